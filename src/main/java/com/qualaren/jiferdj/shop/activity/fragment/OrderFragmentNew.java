/*
 * Shows the user's bought service packages in a pull-to-refresh list, split into three status
 * tabs, and lets a row be cancelled, booked or rated. Requests go to the HttpServer service as an
 * HttpBean, and the reply comes back in update. The bean's kind tells update what to do: 1 means a
 * list load and 2 means a cancel. A list load sorts packages by servePkgType into gostore, gohome
 * and setmeal. CallBack picks one of these by the application's order value. SeeList then sorts
 * that list by status into the three tab lists and copies the selected tab (num) into orderList,
 * which is the only list the adapter reads. A cancel that succeeds triggers a fresh list load, as
 * do the two broadcast receivers and a returning child screen.
 */
package com.qualaren.jiferdj.shop.activity.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.BoughtModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.order.OrderAppt;
import com.qualaren.jiferdj.shop.activity.order.OrderIndex;
import com.qualaren.jiferdj.shop.activity.order.OrderItem;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseFragment;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshBase;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshScrollView;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The handler and the listeners are anonymous inner classes that keep a reference to the fragment,
 * and layouts are inflated with a null parent, which is why these two lint checks are suppressed.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class OrderFragmentNew extends BaseFragment{
    // ll1 to ll3 are the three tab buttons (running, finished, and the 55/60 group). lly is the
    // tab bar, which is hidden when set-meal packages are shown.
    LinearLayout ll1,ll2,ll3,lly;
    // Tab labels, recoloured in the click listener to mark the active tab.
    TextView tv1,tv2,tv3;
    ListView listView;
    //布局
    LinearLayout.LayoutParams params,params2;
    // Backing list of the adapter. It is only ever replaced in place, through getlist or CallBack,
    // so notifyDataSetChanged must follow each change.
    List orderList = new ArrayList();
    // The three tab lists are rebuilt by SeeList on every load. listcancel gets statuses 55 and
    // 60, listfinish gets every status other than 20, 55, 60 and 80, and listrunning gets 20.
    List listrunning = new ArrayList();
    List listfinish = new ArrayList();
    List listcancel = new ArrayList();
    List<Map<Integer,Object>> maps = new ArrayList<Map<Integer, Object>>();
    Map<Integer,Object> map = new HashMap<Integer, Object>();
    Map<Integer,Integer> mapnum = new HashMap<Integer, Integer>();
    // Packages from the last list load, split by servePkgType: "ss" goes to gostore, "rs" goes to
    // gohome, and anything else goes to setmeal.
    List gostore = new ArrayList();
    List gohome = new ArrayList();
    List setmeal = new ArrayList();
    // Selected tab (0, 1 or 2). SeeList uses it to reopen the same tab after a reload, and getView
    // uses it to choose the row icons.
    int num = 0;
    int index = 0;
    PullToRefreshScrollView scrollView;
    // Created with the no-argument constructor, so it runs on the looper of the thread that builds
    // the fragment, not on the sleeping worker thread. Message 50 starts the silent reload used by
    // pull-down refresh.
    Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 50:
                        // The screen may have been left during the wait.
                        if (isAdded()) {
                            startHttpServiceThree();
                        }
                        break;
                }
            };
        };
    // Only pull-down does anything. It reloads through the handler, and update ends the refresh
    // with onRefreshComplete.
    PullToRefreshBase.OnRefreshListener2 ol2 = new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The worker sleeps 1.5 s and then posts message 50. If it is interrupted, the
                // trace is printed and no message is sent.
                Thread thread = new  Thread(){
                        public void run(){
                            try{
                                sleep(1500);
                                handler.obtainMessage(50).sendToTarget(); }
                                catch(InterruptedException e){
                                    e.printStackTrace();        }
                        }
                    };
                thread.start();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        };
    // Reloads on the "com.qualaren.jiferdj.shop.order" broadcast, but only while the application's
    // index is 1. It is registered in onCreateView and unregistered in onDestroyView.
    BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("thss", "order 刷新");
                if (jiferHomeApplication.index == 1) {
                    startHttpService();
                }
            }
        };
    // Same reload as receiver, triggered by the "order.list" action.
    BroadcastReceiver receiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("thss", "order1 刷新");
                if (jiferHomeApplication.index == 1) {
                    startHttpService();
                }
            }
        };
    // Opens the detail screen for the tapped row and passes its status and id when the row map has
    // them.
    AdapterView.OnItemClickListener ocol = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity() ,OrderItem.class);
                // The position indexes orderList directly, because the adapter is backed by that
                // same list.
                Map<String, String> mp = (Map<String, String>) orderList.get(i);
                if (mp.containsKey("servePkgStat")) {
                    intent.putExtra("stat", mp.get("servePkgStat"));
                }
                if (mp.containsKey("servePkgId")) {
                    intent.putExtra("id", mp.get("servePkgId"));
                }
                // Any child that finishes with this same code as its result code triggers a reload
                // in onActivityResult.
                startActivityForResult(intent, MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE);
            }
        };
    // Tab switch. All labels are first reset to grey, then the chosen tab is highlighted, its list
    // is copied into orderList, and num is updated so later reloads stay on this tab.
    View.OnClickListener ol = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setcolor();
                if (v == ll1) {
                    getlist(listrunning);
                    tv1.setTextColor(Color.parseColor("#ff3e80"));
                    num = 0;
                }else if (v == ll2) {
                    getlist(listfinish);
                    tv2.setTextColor(Color.parseColor("#ff3e80"));
                    num = 1;
                }else if (v == ll3) {
                    getlist(listcancel);
                    tv3.setTextColor(Color.parseColor("#ff3e80"));
                    num = 2;
                }
                // Needed because getlist changes orderList in place, so the ListView would
                // otherwise show stale rows.
                adapter.notifyDataSetChanged();
            }
        };
    // Shows the result of a list load. It empties the tab lists and orderList first, so a reload
    // never appends to old rows, then fills them from the list chosen by the application's order
    // value.
    public void CallBack(){
        listrunning.clear();
        listcancel.clear();
        listfinish.clear();
        lly.setVisibility(View.VISIBLE);
        orderList.clear();
        // Orders 0 and 1 use the tabbed view with the shorter layout params. Any other value
        // leaves the list empty.
        switch (JiferHomeApplication.getInstance().order) {
            case 0:
                scrollView.setLayoutParams(params);
                SeeList(gostore);
                break;
            case 1:
                scrollView.setLayoutParams(params);
                SeeList(gohome);
                break;
            // Set meals are shown whole, without status tabs. The tab bar is hidden and the taller
            // params2 is used. num keeps its old value, which still drives the row icons.
            case 2:
                lly.setVisibility(View.GONE);
                scrollView.setLayoutParams(params2);
                orderList.addAll(setmeal);
                adapter.notifyDataSetChanged();
                break;
        }
    }
    // Sorts one package list into the three tab lists by servePkgStat, then shows the tab chosen
    // by num. Example: statuses 20, 30, 55 and 80 put 20 in running, 30 in finished, 55 in
    // listcancel, and drop 80.
    public void SeeList(List list){
        for (int i = 0; i < list.size(); i++) {
            // A row without servePkgStat makes this String switch throw NullPointerException. That
            // exception reaches update's catch block, because this code runs only from there.
            switch (((Map<String, String>) list.get(i)).get("servePkgStat")){
                case "20":
                    listrunning.add(list.get(i)); /** 正在进行的订单*/
                    break;
                case "80": /** 不放入任何列表*/
                    break;
                case "55": /**待评价*/
                    listcancel.add(list.get(i));
                    break;
                case "60": /**已评价*/
                    listcancel.add(list.get(i));
                    break;
                default:
                    listfinish.add(list.get(i));
                    break;
            }
        }
        // Re-applies the current tab, so a refresh on tab 2 still shows listcancel.
        switch (num) {
            case 0:
                getlist(listrunning);
                break;
            case 1:
                getlist(listfinish);
                break;
            case 2:
                getlist(listcancel);
                break;
        }
        adapter.notifyDataSetChanged();
    }
/**list End*/
    String orderid;
    // Full list load with a progress dialog. The fragment is stored in the application's map under
    // its class name, and the bean names the same key as its watcher. Kind 1 tells update to treat
    // the reply as the package list.
    @Override
    public void startHttpService(){
        jiferHomeApplication.openProgress(getActivity(), "加载中...");
        jiferHomeApplication.map.put(getClass().getName(), this);
        Intent httpIntent = new Intent(getActivity(), HttpServer.class);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(JiferHomeApplication.getInstance().id);
        Reqst reqst = new Reqst<>();
        reqst.setHeader(JiferHomeApplication.header);
        reqst.setInfo(reqstInfo);
        // The bought-list URL, with the user id placed in the request info rather than in the
        // data.
        HttpBean httpBean = new HttpBean(MyConfig.BOUGHT_URL, "", JiferHomeApplication.header, "id", null);
        httpBean.setReqst(reqst);
        httpBean.setKind(1);
        httpIntent.putExtra("Http_Key", httpBean);
        httpBean.addWatcher(getClass().getName());
        getActivity().startService(httpIntent);
    }
    // Cancels the package whose id is in orderid. Kind 2 makes update reload the list when the
    // result is "S".
    public void startHttpServiceTwo(){
        jiferHomeApplication.openProgress(getActivity(), "加载中...");
        jiferHomeApplication.map.put(getClass().getName(), this);
        Intent httpIntent = new Intent(getActivity(), HttpServer.class);
        BoughtModel boughtModel = new BoughtModel();
        // orderid is written by a row's cancel button just before this call. If that row had no
        // servePkgId, the id from the previous cancel is reused.
        boughtModel.setId(orderid);
        Reqst reqst = new Reqst<>();
        reqst.setHeader(JiferHomeApplication.header);
        reqst.setData(boughtModel);
        HttpBean httpBean = new HttpBean(MyConfig.ORDER_BOUGHT_CANCEL, "", JiferHomeApplication.header, "id", null);
        httpBean.setReqst(reqst);
        httpBean.setKind(2);
        httpIntent.putExtra("Http_Key", httpBean);
        httpBean.addWatcher(getClass().getName());
        getActivity().startService(httpIntent);
    }
    // Same request as startHttpService, but without the progress dialog and without the map
    // registration. It is used by pull-down refresh.
    public void startHttpServiceThree(){
        Intent httpIntent = new Intent(getActivity(), HttpServer.class);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(JiferHomeApplication.getInstance().id);
        Reqst reqst = new Reqst<>();
        reqst.setHeader(JiferHomeApplication.header);
        reqst.setInfo(reqstInfo);
        HttpBean httpBean = new HttpBean(MyConfig.BOUGHT_URL, "", JiferHomeApplication.header, "id", null);
        httpBean.setReqst(reqst);
        httpBean.setKind(1);
        httpIntent.putExtra("Http_Key", httpBean);
        httpBean.addWatcher(getClass().getName());
        getActivity().startService(httpIntent);
    }

    // Handles every finished request. Each path, whether success, error, no network or exception,
    // ends by completing the pull refresh and closing the progress dialog.
    @Override
    public void update(Object o) {
        String JSON = "";
        // Without a network connection, only a toast is shown and the reply is ignored.
        if (JiferHomeApplication.isNetworkAvailable(getActivity())) {
            try {
                // An exact class check, so a subclass of HttpBean is ignored.
                if (o.getClass() == HttpBean.class) {
                    HttpBean httpBean = (HttpBean) o;
                    if ("200".equals(httpBean.getCode())) {
                        // The three type lists are rebuilt from servePkgs before ret is checked,
                        // but only a ret of "S" pushes them to the screen through CallBack.
                        if (httpBean.getKind() == 1) {
/*更新数据*/                      gostore.clear();
                            gohome.clear();
                            setmeal.clear();
                            JSON = httpBean.getJson();
                            Log.v("this", "update json == " + JSON);
                            Resps<Object> resps = Resps.json2Resps(JSON, Object.class);
                            String  ret = resps.getHeader().getRet();
                            List list = (List) resps.getData().get("servePkgs");
                            // Example: types "ss", "rs" and "tc" go to gostore, gohome and setmeal
                            // respectively. A row without servePkgType throws here, and the catch
                            // block shows the retry toast.
                            for (int i = 0; i < list.size(); i++) {
                                Map<String ,String> m = (Map<String, String>) list.get(i);
                                if (m.get("servePkgType").equals("ss")) {
                                    gostore.add(list.get(i));
                                }else if (m.get("servePkgType").equals("rs")) {
                                    gohome.add(list.get(i));
                                }else {
                                    setmeal.add(list.get(i));
                                }
                            }
                            if (ret.equals("S")) {
/*CallBack*/                        CallBack();
                            }else if (resps.getHeader().getMsg() != null) {      //msg错误编码
                                // Only the first code is looked up. A code found in both the
                                // message and validation tables shows two toasts.
                                String msg[] = resps.getHeader().getMsg();
                                if (JiferHomeApplication.getInstance().message.containsKey(msg[0])) {
                                    Toast.makeText(getActivity(), JiferHomeApplication.getInstance().message.get(msg[0]), Toast.LENGTH_LONG).show();
                                }
                                if (JiferHomeApplication.getInstance().validation.containsKey(msg[0])) {
                                    Toast.makeText(getActivity(), JiferHomeApplication.getInstance().validation.get(msg[0]), Toast.LENGTH_LONG).show();
                                }
                            }else if (resps.getHeader().getErr() != null) {      //err错误编码
                                String err[] = resps.getHeader().getErr();
                                if (JiferHomeApplication.getInstance().message.containsKey(err[0])) {
                                    Toast.makeText(getActivity(), JiferHomeApplication.getInstance().message.get(err[0]), Toast.LENGTH_LONG).show();
                                }
                                if (JiferHomeApplication.getInstance().validation.containsKey(err[0])) {
                                    Toast.makeText(getActivity(), JiferHomeApplication.getInstance().validation.get(err[0]), Toast.LENGTH_LONG).show();
                                }
                            }
                        }else if (httpBean.getKind() == 2) {
                            // Cancel reply. On "S", the list is reloaded. Otherwise the first msg
                            // or err code is shown, just as for list loads.
                            JSON = httpBean.getJson();
                            Log.v("this", "update json == " + JSON);
                            Resps<Object> resps = Resps.json2Resps(JSON, Object.class);
                            String  ret = resps.getHeader().getRet();
                            if (ret.equals("S")) {
                                jiferHomeApplication.closeProgress();
                                startHttpService();
                            }else if (resps.getHeader().getMsg() != null) {      //msg错误编码
                                String msg[] = resps.getHeader().getMsg();
                                if (JiferHomeApplication.getInstance().message.containsKey(msg[0])) {
                                    Toast.makeText(getActivity(), JiferHomeApplication.getInstance().message.get(msg[0]), Toast.LENGTH_LONG).show();
                                }
                                if (JiferHomeApplication.getInstance().validation.containsKey(msg[0])) {
                                    Toast.makeText(getActivity(), JiferHomeApplication.getInstance().validation.get(msg[0]), Toast.LENGTH_LONG).show();
                                }
                            }else if (resps.getHeader().getErr() != null) {      //err错误编码
                                String err[] = resps.getHeader().getErr();
                                if (JiferHomeApplication.getInstance().message.containsKey(err[0])) {
                                    Toast.makeText(getActivity(), JiferHomeApplication.getInstance().message.get(err[0]), Toast.LENGTH_LONG).show();
                                }
                                if (JiferHomeApplication.getInstance().validation.containsKey(err[0])) {
                                    Toast.makeText(getActivity(), JiferHomeApplication.getInstance().validation.get(err[0]), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }else {
                            // Any HTTP code other than "200" shows a server-busy toast, and the
                            // lists are left untouched.
                            Log.v("this", "http 返回code值为 " + httpBean.getCode());
                            Toast.makeText(getActivity(), "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show(); }
                    }
                    } catch (Exception e) {
                        // Every exception in parsing or display lands here and shows the same
                        // short retry toast.
                        Toast.makeText(getActivity(), "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
        }else {
            Toast.makeText(getActivity(), "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        // Runs even on failure, so the pull-to-refresh spinner always stops once a reply arrives.
        scrollView.onRefreshComplete();
        jiferHomeApplication.closeProgress();/*dismiss*/
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from the scroll view params
        // set below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ordernew, null);
        ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        ll3 = (LinearLayout) view.findViewById(R.id.ll3);
        lly = (LinearLayout) view.findViewById(R.id.lly);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        listView = (ListView) view.findViewById(R.id.listView);
        // Example with a screen height of 1920: 1920/11 is 174 in integer division, so params is
        // 8*174-16 = 1376 and params2 is 9*174-40 = 1526.
        params =  new LinearLayout.LayoutParams(metrics.widthPixels, 8*(metrics.heightPixels / 11)-2*8);
        params2 =  new LinearLayout.LayoutParams(metrics.widthPixels, 9*(metrics.heightPixels / 11)-40);
        scrollView.setLayoutParams(params);
        scrollView.setOnRefreshListener(ol2);
        // A transparent selector, so tapped rows show no highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(ocol);
        ll1.setOnClickListener(ol);
        ll2.setOnClickListener(ol);
        ll3.setOnClickListener(ol);
        // The first load only happens when the application's index is 1. Otherwise the list stays
        // empty until a broadcast or a returning child triggers a load.
        if (jiferHomeApplication.index == 1) {
            startHttpService();
        }
        // Both receivers are registered on the activity, so they must be removed in onDestroyView,
        // or they would outlive this view.
        IntentFilter filter = new IntentFilter("com.qualaren.jiferdj.shop.order");
        getActivity().registerReceiver(receiver, filter);
        IntentFilter filter1 = new IntentFilter("order.list");
        getActivity().registerReceiver(receiver1, filter1);
        return view;
    }
    @Override
    public void onDestroyView() {
        // Mirrors the two registrations in onCreateView. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(receiver1);
        super.onDestroyView();
    }
    // Resets all three tab labels to the unselected grey before one is highlighted.
    public void setcolor(){
        tv1.setTextColor(Color.parseColor("#4d4d4d"));
        tv2.setTextColor(Color.parseColor("#4d4d4d"));
        tv3.setTextColor(Color.parseColor("#4d4d4d"));
    }
    // Renders orderList. Each row is a package map with string values keyed by the servePkg*
    // names.
    public BaseAdapter adapter =   new BaseAdapter() {
        // Caches the row's child views, so recycled rows skip findViewById.
        class ViewHolder {
            LinearLayout ly1,ly2,ly3;
            LinearLayout ll1,ll2,ll3;
            LinearLayout setmealtype;
            ImageView tbimg1,tbimg2,tbimg3,img;
            TextView tbtv1,tbtv2,tbtv3,bgtv,name,servicename,dec,price,now,nowcancel,rated,tvbg;
        }
        @Override
        public int getCount() {
            return orderList.size();
        }
        @Override
        public Object getItem(int i) {
            return orderList.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means no row is being recycled, so it is inflated and its holder is
            // stored as the tag. Otherwise the cached holder is reused.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_order_list_new, null);
                holder = new ViewHolder();
                holder.ly1 = (LinearLayout) view.findViewById(R.id.ly1);
                holder.ly2 = (LinearLayout) view.findViewById(R.id.ly2);
                holder.ly3 = (LinearLayout) view.findViewById(R.id.ly3);
                holder.ll1 = (LinearLayout) view.findViewById(R.id.ll1);
                holder.ll2 = (LinearLayout) view.findViewById(R.id.ll2);
                holder.ll3 = (LinearLayout) view.findViewById(R.id.ll3);
                holder.setmealtype = (LinearLayout) view.findViewById(R.id.setmealtype);
                holder.tbimg1 = (ImageView) view.findViewById(R.id.tbimg1);
                holder.tbimg2 = (ImageView) view.findViewById(R.id.tbimg2);
                holder.tbimg3 = (ImageView) view.findViewById(R.id.tbimg3);
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.tbtv1 = (TextView) view.findViewById(R.id.tbtv1);
                holder.tbtv2 = (TextView) view.findViewById(R.id.tbtv2);
                holder.tbtv3 = (TextView) view.findViewById(R.id.tbtv3);
                holder.bgtv = (TextView) view.findViewById(R.id.bgtv);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.servicename = (TextView) view.findViewById(R.id.servicename);
                holder.dec = (TextView) view.findViewById(R.id.dec);
                holder.price = (TextView) view.findViewById(R.id.price);
                holder.now = (TextView) view.findViewById(R.id.now);
                holder.nowcancel = (TextView) view.findViewById(R.id.nowcancel);
                holder.rated = (TextView) view.findViewById(R.id.rated);
                holder.tvbg = (TextView) view.findViewById(R.id.tvbg);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            // Only the first row shows tvbg, and it is hidden explicitly on other rows because
            // recycled views keep it.
            if (i == 0) {
                holder.tvbg.setVisibility(View.VISIBLE);
            }else {
                holder.tvbg.setVisibility(View.GONE);
            }
            // Final, so the click listeners below capture this position's map. They are reattached
            // on every bind, because a recycled view would otherwise act on its old row.
            final Map<String,String> mp = (Map<String, String>) orderList.get(i);
            // Cancel button. It records this row's id in the shared orderid, then sends the cancel
            // request.
            holder.nowcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mp.containsKey("servePkgId")) {
                            orderid = mp.get("servePkgId");
                        }
                        startHttpServiceTwo();
                    }
                });
            // Booking button. It passes the whole row map in a bundle, plus the serve and store
            // ids, to the appointment screen.
            holder.now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),OrderAppt.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("map",(Serializable)mp);
                        intent.putExtra("bundle",bundle);
                        intent.putExtra("xq", "order");
                        intent.putExtra("serverId", mp.get("servePkgServeId"));
                        intent.putExtra("storeId", mp.get("servePkgStoreId"));
                        startActivityForResult(intent, MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE);
                    }
                });
            // Rating button. It passes the order id and the numeric status, so the rating screen
            // can tell status 55 from 60.
            holder.rated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),OrderIndex.class);
                    intent.putExtra("orderId",mp.get("servePkgId"));
                    // A status that is missing or not numeric makes Integer.valueOf throw here,
                    // when the button is tapped.
                    intent.putExtra("code",Integer.valueOf(mp.get("servePkgStat")));
                    startActivityForResult(intent, MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE);
                }
            });
/*ImageLoader*/ ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + mp.get("servePkgImg"), holder.img);
            holder.servicename.setText(mp.get("servePkgName"));// 设置所订服务名称
            if (mp.containsKey("servePkgEddicacy")) {
                // Effects are stored joined by "#" and shown joined by "、". Example: "a#b#c"
                // becomes "a、b、c", and a missing key clears the field.
                String []dec = mp.get("servePkgEddicacy").split("#");
                String text = "";
                for (int j = 0; j < dec.length; j++) {
                    if (j == dec.length - 1) {
                        text += dec[j];
                    }else {
                        text += dec[j] + "、";
                    }
                }
                holder.dec.setText(text);//功效；
            }else {
                holder.dec.setText("");//功效；
            }
            // The price is shown exactly as given, with no formatting.
            if (mp.containsKey("servePkgPrice")) {
                holder.price.setText(mp.get("servePkgPrice"));//服务总计；
            }else {
                holder.price.setText("");//服务总计
            }
            /**特殊状态*/
            holder.ly1.setVisibility(View.GONE);
            // All three header variants and the booking button are hidden first, because a
            // recycled row may still show another order type's layout.
            holder.ly2.setVisibility(View.GONE);
            holder.ly3.setVisibility(View.GONE);
            holder.now.setVisibility(View.GONE);
            // Store orders (0) show the store name, the first header and the booking button. Home
            // orders (1) show the second header and the booking button. Set meals (2) hide the
            // type block and show the third header.
            if (JiferHomeApplication.getInstance().order == 0) {
                holder.name.setText(mp.get("servePkgStoreName"));
                holder.ly1.setVisibility(View.VISIBLE);
                holder.now.setVisibility(View.VISIBLE);
            }else if (JiferHomeApplication.getInstance().order == 1) {
                holder.ly2.setVisibility(View.VISIBLE);
                holder.now.setVisibility(View.VISIBLE);
            }else if (JiferHomeApplication.getInstance().order == 2) { //order套餐
                // This block is only ever hidden here and is never shown again in this adapter.
                holder.setmealtype.setVisibility(View.GONE);
                holder.ly3.setVisibility(View.VISIBLE);
            }
            /**StatusList*/
            if (mp.containsKey("servePkgStat") && // 状态
                JiferHomeApplication.getInstance().item.containsKey("userServeStat")) {
                    // The status label comes from the application's userServeStat table. A status
                    // missing from that table gives a null label.
                    holder.tbtv1.setText(JiferHomeApplication.getInstance().item.get("userServeStat").get(mp.get("servePkgStat")));
                    holder.tbtv2.setText(JiferHomeApplication.getInstance().item.get("userServeStat").get(mp.get("servePkgStat")));
                    holder.tbtv3.setText(JiferHomeApplication.getInstance().item.get("userServeStat").get(mp.get("servePkgStat")));
                    String val = mp.get("servePkgStat");
                    Map<String, String> m = JiferHomeApplication.getInstance().item.get("userServeStat");
                    String str = JiferHomeApplication.getInstance().item.get("userServeStat").get(val);
                    // Every action block is hidden first, so at most one is shown for the status
                    // below.
                    holder.ll1.setVisibility(View.GONE);
                    holder.ll2.setVisibility(View.GONE);
                    holder.ll3.setVisibility(View.GONE);
                    holder.bgtv.setVisibility(View.VISIBLE);
                    // 20 shows the first action block and 30 the second. 55 shows the rating block
                    // with the rate-now text, and 60 the same block with the view-rating text. Any
                    // other status also hides bgtv.
                    if (Integer.valueOf(mp.get("servePkgStat")) == 20)
                        holder.ll1.setVisibility(View.VISIBLE);
                    else if (Integer.valueOf(mp.get("servePkgStat")) == 30)
                        holder.ll2.setVisibility(View.VISIBLE);
                    else if (Integer.valueOf(mp.get("servePkgStat")) == 55) {
                        holder.ll3.setVisibility(View.VISIBLE);
                        holder.rated.setText("立即评价");
                    }else if(Integer.valueOf(mp.get("servePkgStat")) == 60) {
                        holder.ll3.setVisibility(View.VISIBLE);
                        holder.rated.setText("查看评价");
                    }else
                        holder.bgtv.setVisibility(View.GONE);
            }else {
                    holder.tbtv1.setText("");
                    holder.tbtv2.setText("");
                    holder.tbtv3.setText("");
            }
            /**StatusList*/
            if (num == 0) {
                // Row icons follow the selected tab, not the row's own status.
                holder.tbimg1.setImageResource(R.mipmap.order_adapter_w);
                holder.tbimg2.setImageResource(R.mipmap.order_adapter_w);
                holder.tbimg3.setImageResource(R.mipmap.order_adapter_w);
            }else if (num == 1) {
                holder.tbimg1.setImageResource(R.mipmap.order_adapter_ing);
                holder.tbimg2.setImageResource(R.mipmap.order_adapter_ing);
                holder.tbimg3.setImageResource(R.mipmap.order_adapter_ing);
            }
            else if (num == 2) {
                holder.tbimg1.setImageResource(R.mipmap.order_adapter_s);
                holder.tbimg2.setImageResource(R.mipmap.order_adapter_s);
                holder.tbimg3.setImageResource(R.mipmap.order_adapter_s);
            }
            return view;
        }
    };

    // Replaces the adapter's contents in place. The caller must call notifyDataSetChanged
    // afterwards.
    public void getlist(List list){
        orderList.clear();
        orderList.addAll(list);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any child screen returning this code reloads the
        // list, whatever request started it.
        if (resultCode == MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE) {
            startHttpService();
        }
    }
}
