/*
 * Shows a list of packages fetched from the server. Each row has a cover image, a name, prices, a
 * buy count and tags for body parts and efficacy. onCreateView lays out the loading, error and
 * list views, wires the adapter and click listeners, and sends the first request through
 * HttpServer without a progress dialog; the retry button sends it again with one. update takes the
 * HttpBean reply, copies the "pkgs" entries into map by position and refreshes the adapter, or
 * switches to the error layout. The adapter and the item click both read entries from map, and
 * mapnum keeps the row holders built for them.
 */
package com.qualaren.jiferdj.shop.activity.setmeal.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.setmeal.ActivityProjectInfoActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseFragment;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TYfragment extends BaseFragment {
    LinearLayout loadingLayout;

    LinearLayout errorLayout;

    Button btn;

    ListView listView;

    /**
     * Package entries keyed by list position 0..n-1 and filled by update. getCount, getView and
     * the item click all read it, so every key below size() must be present.
     */
    Map<Integer, Map<String, Object>> map = new ArrayMap<Integer, Map<String, Object>>();
    /**
     * Holds the holder built for each position. Keys are positions and it is cleared together with
     * map, so it never outgrows map.
     */
    Map<Integer,Object> mapnum=new HashMap<Integer, Object>();

    /**
     * Raw "pkgs" list from the last reply with code 200; update copies it entry by entry into map.
     */
    List adList = new ArrayList();
    /**
     * Row background images, picked by position modulo 8, so position 9 uses the second image.
     */
    int[] ImgID = {R.mipmap.setmeal_adapter_img_bg1, R.mipmap.setmeal_adapter_img_bg2, R.mipmap.setmeal_adapter_img_bg3,
            R.mipmap.setmeal_adapter_img_bg4, R.mipmap.setmeal_adapter_img_bg5, R.mipmap.setmeal_adapter_img_bg6,
            R.mipmap.setmeal_adapter_img_bg7, R.mipmap.setmeal_adapter_img_bg8};
    /**
     * Backgrounds for efficacy tags, cycling per tag within a row, so the fourth tag reuses the
     * first.
     */
    int[] BgID = {R.mipmap.setmeal_adapter_textc1, R.mipmap.setmeal_adapter_textc2, R.mipmap.setmeal_adapter_textc3};

    /**
     * Only an HttpBean reply changes the views, and closeProgress() runs on every path. An
     * exception anywhere in parsing shows a toast and switches to the error layout.
     */
    @Override
    public void update(Object arg) {
        // Without a network, the reply is not read and the error layout is shown with a toast.
        if (JiferHomeApplication.isNetworkAvailable(getActivity())) {
            try {
                // The exact class comparison means a subclass of HttpBean is not accepted.
                if (arg.getClass() == HttpBean.class) {
                    HttpBean bean = (HttpBean) arg;
                    if ("200".equals(bean.getCode())) {
                        // Both are emptied together so that holders in mapnum never belong to rows
                        // of an earlier reply.
                        map.clear();
                        mapnum.clear();
                        String json = bean.getJson();
                        Log.v("this", "update json == " + json);
                        // Parses with List as the data type. The "pkgs" value must be a list of
                        // maps, one per package; the loop below casts each entry, and a non-map
                        // element throws into the catch branch.
                        Resps<List> resps = Resps.json2Resps(json, List.class);
                        adList = resps.getData().get("pkgs");
                        String ret = resps.getHeader().getRet();
                        // ret "S" in the header marks success; a null ret throws and lands in the
                        // catch branch.
                        if (ret.equals("S")) {
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < adList.size(); i++) {
                                Map<String, Object> map2 = (Map<String, Object>) adList.get(i);
                                map.put(i, map2);
                            }
                            // Notifies only after map is filled, so getCount sees the new size.
                            adapter.notifyDataSetChanged();
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            Log.v("this", "接收数据错误，接口返回的数据, Ret = " + ret);
                        }
                    } else if (bean.getCode() == null) {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        Log.v("this", "http 返回code值为 " + bean.code);
                    }
                }
            } catch (Exception e) {
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        jiferHomeApplication.closeProgress();
    }

    /**
     * Sends the package request with a progress dialog. The fragment is stored in the
     * application's map under its class name, the same string added as the bean's watcher. The
     * bean carries kind 1 and the application's header, and travels to HttpServer as the
     * "Http_Key" extra.
     */
    @Override
    public void startHttpService() {
        jiferHomeApplication.openProgress(getActivity(), "加载中...");
        jiferHomeApplication.map.put(getClass().getName(), this);
        Intent http = new Intent(getActivity(), HttpServer.class);
        Reqst reqst = new Reqst();
        reqst.setHeader(JiferHomeApplication.header);
        HttpBean bean = new HttpBean(MyConfig.SETMEAL_URL_TY, "", JiferHomeApplication.header, "user", null);
        bean.setReqst(reqst);
        bean.setKind(1);
        http.putExtra("Http_Key", bean);
        bean.addWatcher(getClass().getName());
        getActivity().startService(http);
    }


    /**
     * 首次加载：不显示加载框的请求
     */
    public void startHttpServiceOne() {
        // Builds the same bean and watcher as startHttpService, but neither opens the progress
        // dialog nor puts the fragment into the application's map.
        Intent http = new Intent(getActivity(), HttpServer.class);
        Reqst reqst = new Reqst();
        reqst.setHeader(JiferHomeApplication.header);
        HttpBean bean = new HttpBean(MyConfig.SETMEAL_URL_TY, "", JiferHomeApplication.header, "user", null);
        bean.setReqst(reqst);
        bean.setKind(1);
        http.putExtra("Http_Key", bean);
        bean.addWatcher(getClass().getName());
        getActivity().startService(http);
    }


    Button.OnClickListener btnClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Only the retry button sends a request, and it uses the variant that shows a progress
            // dialog.
            if (arg0 == btn) {
                startHttpService();
            }
        }
    };

    AdapterView.OnItemClickListener occl = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.v("thss","occl    "+position);
            Intent intent = new Intent(getActivity(), ActivityProjectInfoActivity.class);
            // Each entry must carry an "id"; a missing id throws NullPointerException here.
            intent.putExtra("storeid", map.get(position).get("id").toString());
            startActivity(intent);
        }
    };

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return map.size();
        }

        @Override
        public Object getItem(int position) {
            return map.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView( final int i, View view1, ViewGroup parent) {
           viewHolder holder=null;
            // In this branch a fresh row is inflated for position i, the recycled view1 is not
            // reused, and the holder is saved in mapnum under i.
            if( mapnum.size()<=map.size()){
                view1 = LayoutInflater.from(getActivity()).inflate(R.layout.activity_setmeal_adapterr, null);
           holder = new viewHolder();
            holder.img1 = (ImageView) view1.findViewById(R.id.img1);
            holder.img2 = (ImageView) view1.findViewById(R.id.img2);
            holder.name = (TextView) view1.findViewById(R.id.name);
            holder.nums = (TextView) view1.findViewById(R.id.nums);
            holder.money = (TextView) view1.findViewById(R.id.money);
            holder.buy = (TextView) view1.findViewById(R.id.buy);
            holder.zhendui = (TextView) view1.findViewById(R.id.zhendui);
            holder.fanjuan = (TextView) view1.findViewById(R.id.fanjuan);
            holder.lastmoney = (TextView) view1.findViewById(R.id.lastmoney);
            holder.gongxiaoll = (LinearLayout) view1.findViewById(R.id.gongxiaoll);
                // Background cycles through ImgID by position; for example, position 10 gets
                // ImgID[2].
                holder.img2.setImageResource(ImgID[i % ImgID.length]);
                //针对的是什么部位

                if (map.get(i).get("parts") == null || map.get(i).get("parts").equals("")) {
                    holder.gongxiaoll.setVisibility(View.GONE);
                } else {
                    holder.gongxiaoll.setVisibility(View.VISIBLE);
                try {
                    String res = map.get(i).get("parts").toString();
                    String[] sres = res.split("#");
                    String text = "针对部位：";
                    for (String sre : sres) {
                        // The prefix is five characters long, so length 5 means no part has been
                        // added yet: "a#b" gives the prefix followed by a、b. An empty first part
                        // keeps the length at 5, so the next part is also added without the
                        // separator.
                        if (text.length() == 5) {
                            text += sre;
                        } else {
                            text += "、" + sre;
                        }
                    }
                    holder.zhendui.setText(text);

                    // Counts tags so that each tag takes the next BgID entry in turn.
                    int index = 0;
                    String result = map.get(i).get("efficacy").toString();
                    String[] ss = result.split("#");
                    for (String s : ss) {
                        TextView textView = new TextView(getActivity());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The 20 px right margin spaces the tags apart inside gongxiaoll.
                        lp.setMargins(0, 0, 20, 0);
                        textView.setLayoutParams(lp);
                        textView.setText(s);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setTextSize(12);
                        textView.setBackgroundResource(BgID[index % BgID.length]);
                        textView.setGravity(Gravity.CENTER);
                        index++;
                        holder.gongxiaoll.addView(textView);
                    }
                } catch (Exception e) {
                }
                }
                mapnum.put(i, holder);
            }else {
                holder = (viewHolder) mapnum.get(i);
            }
            // Height is width / 36 * 19 in integer math, so a 1000 px width gives 27 * 19 = 513 px
            // rather than 527.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels / 36 * 19);
            holder.img1.setLayoutParams(layoutParams);
            // The img value is appended to the image base address and loaded into img1.
            ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + map.get(i).get("img"), holder.img1);

            //项目名称
            holder.name.setText(map.get(i).get("name").toString());

            //简介
            if (map.get(i).get("desIntro") == null || map.get(i).get("desIntro").equals("")) {
                // Hidden when desIntro is null or empty. The toString calls for name and price
                // just above and below need those keys present.
                holder.nums.setVisibility(View.GONE);
            } else {
                holder.nums.setText(map.get(i).get("desIntro").toString());
            }
            //现价
            holder.money.setText(map.get(i).get("price").toString());
            //商家返券
            if (map.get(i).get("saleIntro") == null || map.get(i).get("saleIntro").equals("")) {
                holder.fanjuan.setVisibility(View.GONE);
            } else {
                holder.fanjuan.setText(map.get(i).get("saleIntro").toString());
            }
            //原价
            holder.lastmoney.setText("(原价：" + map.get(i).get("listPrice") + "元)");
            //已购买人数
            if (map.get(i).get("sellCount") == null || map.get(i).get("sellCount").equals("")) {
                // A missing or empty sellCount reads as zero buyers.
                holder.buy.setText("已有0人购买");
            } else {
                holder.buy.setText("已有" + map.get(i).get("sellCount") + "人购买");
            }
            return view1;
        }

        // Views of one row, looked up once when the row is inflated; mapnum keeps one holder per
        // position.
        class viewHolder {
            ImageView img1;
            ImageView img2;
            TextView name;
            TextView nums;
            TextView money;
            TextView lastmoney;
            TextView fanjuan;
            TextView buy;
            TextView zhendui;
            LinearLayout gongxiaoll;
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, hence the InflateParams suppression.
        View view = inflater.inflate(R.layout.fragment_ty, null);
        loadingLayout = (LinearLayout) view.findViewById(R.id.l1);
        errorLayout = (LinearLayout) view.findViewById(R.id.l2);
        btn = (Button) view.findViewById(R.id.btn);
        listView = (ListView) view.findViewById(R.id.lv);
        listView.setSelector(new ColorDrawable(0));
        // The list is 9/11 of the screen height in integer math: 1920 px gives 174 * 9 = 1566 px.
        // The loading and error layouts get the same size below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels / 11 * 9);
        listView.setLayoutParams(params);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels / 11 * 9);
        loadingLayout.setLayoutParams(param);
        errorLayout.setLayoutParams(param);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        btn.setOnClickListener(btnClickListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(occl);
        // The first load is sent only after the adapter and listeners are set, and without a
        // progress dialog.
        startHttpServiceOne();
        return view;
    }
}
