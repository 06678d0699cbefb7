/*
 * Home screen fragment: a pull-to-refresh list whose header holds four shortcut buttons and an
 * auto-scrolling ad banner, and whose rows show activity images. onCreateView wires the views and
 * calls startHttpService. That call registers the fragment in the application's map, shows a
 * progress dialog and hands a kind-100 HttpBean to the HttpServer service. update handles the
 * result bean: it refills activityImages (the row adapter's data) and the banner lists, then
 * schedules the end of the refresh animation and closes the progress dialog. A pull-down stops the
 * banner timer and repeats the same request.
 */
package com.qualaren.jiferdj.shop.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.servicehome.HomeServiceActivity;
import com.qualaren.jiferdj.shop.activity.setmeal.SetmealActivity;
import com.qualaren.jiferdj.shop.activity.store.StoreInfo;
import com.qualaren.jiferdj.shop.activity.store.StoreShowIndex;
import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseFragment;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.customview.MyDialogSix;
import com.qualaren.jiferdj.shop.customview.banner.CircleFlowIndicator;
import com.qualaren.jiferdj.shop.customview.banner.ImagePagerAdapter;
import com.qualaren.jiferdj.shop.customview.banner.ViewFlow;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshBase;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshListView;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
@SuppressLint({"ValidFragment", "InflateParams", "HandlerLeak"})
public class IndexFragment extends BaseFragment {

    View headerView;
    PullToRefreshListView listView;

    /* 首页头部功能栏*/
    ImageButton funcService, funcOrder, funcBeau, funcProduct;

    /*广告*/
    List<ImageView> imageviews = new ArrayList<>();
    ViewFlow mViewFlow;
    CircleFlowIndicator mFlowIndicator;// 指示标志
    public boolean Flag = true;

    // Raw lists read from the response's "ads" and "acts" entries; update casts each element to a
    // map.
    List adList;
    List acList;
    // Full banner image URLs, IMAGE_ADDRESS plus each ad's img, kept at the same indexes as the ad
    // maps in mapinfo; both go to the banner adapter.
    List<String> binnerImages = new ArrayList<>();
    // Backing list of the row adapter; update clears and refills it, and the item listener indexes
    // it by position minus 2.
    List<Map<String, Object>> activityImages = new ArrayList<>();
    List<Map<String, Object>> mapinfo = new ArrayList<>();

    Intent intent;
    MyDialogSix myDialogSix = null;

    Activity activity;

    // 刷新成功要执行的事件
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is posted from TimerRefresh's timer thread. Handling it here runs
            // onRefreshComplete on the looper of the thread that constructed the fragment.
            switch (msg.what) {
                case 1:// 结束下拉刷新
                    listView.onRefreshComplete();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public IndexFragment() {

    }

    public IndexFragment(Activity activity) {
        this.activity = activity;
    }

    // Rows are built from activityImages. Each image is sized to full screen width with a 5:12
    // height: 1080 px wide gives 1080 / 12 * 5 = 450 px, since the integer division happens before
    // the multiply.
    MyBaseAdapter<Map<String, Object>> adapter = new MyBaseAdapter<Map<String, Object>>(activityImages) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_listview, null);
            }

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels / 12 * 5);
            iv.setLayoutParams(params);
            // The literal string "null" for img means no picture, so a bundled placeholder is
            // shown instead of loading IMAGE_ADDRESS + img.
            if (activityImages.get(position).get("img").equals("null")) {
                iv.setImageResource(R.mipmap.anniversary_img);
            } else {
                ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + activityImages.get(position).get("img"), iv);
            }
            return convertView;
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are matched by identity against the header fields, so this listener only
            // works once onCreateView has assigned them.
            if (v == funcService) {
                Log.v("this", "gohomeF   " + jiferHomeApplication.gohomeF);
                // gohomeF on the application object gates the home service screen; when it is
                // false, a non-cancelable MyDialogSix is shown instead.
                if (jiferHomeApplication.gohomeF) {
                    intent = new Intent(getActivity(), HomeServiceActivity.class);
                    startActivity(intent);
                } else {
                    myDialogSix = new MyDialogSix(getActivity());
                    myDialogSix.setCancelable(false);
                    myDialogSix.show();
                }
            } else if (v == funcOrder) {
                intent = new Intent(getActivity(), StoreShowIndex.class);
                startActivity(intent);
            } else if (v == funcBeau) {
                // The schedule button only logs and opens nothing.
                Log.v("thss", "美丽日程页面");

            } else if (v == funcProduct) {
                intent = new Intent(getActivity(), SetmealActivity.class);
                startActivity(intent);
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The banner timer is stopped before reloading; initBanner restarts it only if the new
            // response has at least one ad.
            mViewFlow.stopAutoFlowTimer();// 停止定时器
            startHttpService();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    // Acts only on HttpBean results with code "200" and kind 100; other kinds fall through the
    // switch. On every path, including no network or a caught exception, it ends by scheduling the
    // refresh-complete message and closing the progress dialog.
    @Override
    public void update(Object obj) {
        Log.v("this", "IndexFragment update");
        Resps<List> res;
        if (JiferHomeApplication.isNetworkAvailable(this.getActivity())) {
            try {
                if (obj.getClass() == HttpBean.class) {
                    HttpBean bean = (HttpBean) obj;
                    if ("200".equals(bean.getCode())) {
                        switch (bean.getKind()) {
                            case 100:
                                // All lists are cleared and the adapter is notified before
                                // parsing, so a ret other than "S" or an exception leaves the rows
                                // empty rather than stale.
                                binnerImages.clear();
                                imageviews.clear();
                                activityImages.clear();
                                mapinfo.clear();
                                adapter.notifyDataSetChanged();
                                String json = bean.getJson();
                                Log.v("this", "update json == " + json);
                                // Any exception from parsing, casting or a missing "ads"/"acts"
                                // entry is caught below and shows the "too frequent" toast.
                                res = (Resps<List>) Resps.json2Resps(json, List.class);
                                adList = (List) res.getData().get("ads");
                                acList = (List) res.getData().get("acts");
                                String ret = res.getHeader().getRet();
                                if (ret.equals("S")) {

                                    for (int i = 0; i < acList.size(); i++) {
                                        Map<String, Object> map = (Map<String, Object>) acList.get(i);
                                        activityImages.add(map);
                                    }
                                    adapter.notifyDataSetChanged();

                                    for (int i = 0; i < adList.size(); i++) {
                                        Map<String, Object> map = (Map<String, Object>) adList.get(i);
                                        // Each ad adds one map to mapinfo and one absolute URL to
                                        // binnerImages at the same index.
                                        String imageURL = map.get("img").toString();
                                        mapinfo.add(map);
                                        Log.v("thss", "url   " + MyConfig.IMAGE_ADDRESS + imageURL);
                                        binnerImages.add(MyConfig.IMAGE_ADDRESS + imageURL);
                                    }
                                    // With no ads, initBanner and its auto-play timer are skipped.
                                    if (binnerImages.size() > 0) {
                                        initBanner(binnerImages);
                                    }
                                } else {
                                    Log.v("this", "接收数据错误，接口返回的数据, Ret = " + ret);
                                }
                                break;
                        }
                    } else {
                        // A null code gets a "server busy" toast; any other non-200 code is only
                        // logged.
                        if (bean.getCode() == null) {
                            Toast.makeText(getActivity(), "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.v("this", "http 返回code值为 " + bean.code);
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        TimerRefresh();
        jiferHomeApplication.closeProgress();
    }

    // Each call creates a new Timer whose task posts message 1 to handler 2000 ms later. The post
    // is needed because the task runs on the Timer's own thread, not the UI thread.
    public void TimerRefresh() {
        /** 定时器 **/
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                handler.obtainMessage(1).sendToTarget();
            }
        };
        timer.schedule(task, 2000); // 2000 毫秒后结束刷新
    }

    // 初始化轮播图
    private void initBanner(List<String> imageUrlList) {
        // mapinfo is passed alongside the URL list, so update must have filled both in the same
        // order.
        mViewFlow.setAdapter(new ImagePagerAdapter(getActivity(), imageUrlList, mapinfo).setInfiniteLoop(true));
        mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(4500); // 滚动时间间隔
        // The start position is a multiple of the image count; for example, 3 images give 3000.
        mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
        mViewFlow.startAutoFlowTimer(); // 启动自动播放
        FrameLayout.LayoutParams framely;
        // The indicator width is the circle separation, truncated to int, times (count − 1) plus
        // 24 px, with 5 px more on screens at least 1080 px wide. For example, separation 20 and 4
        // images give 20 * 3 + 24 = 84, or 89 on a wide screen.
        if (metrics.widthPixels >= 1080) {

            framely = new FrameLayout.LayoutParams(((int) mFlowIndicator.getCircleSeparation() * ((int) (imageUrlList.size() - 1)) + 12 * 2) + 3 + 2, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            framely = new FrameLayout.LayoutParams(((int) mFlowIndicator.getCircleSeparation() * ((int) (imageUrlList.size() - 1)) + 12 * 2), FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        framely.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mFlowIndicator.setLayoutParams(framely);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index, null);
        // headerView holds the shortcut buttons and the banner and is added to the inner ListView
        // as a header. For this reason, list positions do not line up with activityImages indexes.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_headerview, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        ListView listView1 = listView.getRefreshableView();
        // 首页功能选框
        funcService = (ImageButton) headerView.findViewById(R.id.funcService);
        funcOrder = (ImageButton) headerView.findViewById(R.id.funcOrder); // 店铺预约
        funcBeau = (ImageButton) headerView.findViewById(R.id.funcBeau); // 美丽日程
        funcProduct = (ImageButton) headerView.findViewById(R.id.funcProduct);
        // 设置点击事件
        funcService.setOnClickListener(onClickListener);
        funcOrder.setOnClickListener(onClickListener);
        funcBeau.setOnClickListener(onClickListener);
        funcProduct.setOnClickListener(onClickListener);

        listView1.setDivider(null); // 消除listview分界线
        // 在listView中插入顶部复合元素
        listView1.addHeaderView(headerView);
        // 轮播广告
        mViewFlow = (ViewFlow) headerView.findViewById(R.id.viewPager);
        mFlowIndicator = (CircleFlowIndicator) headerView.findViewById(R.id.viewflowindic);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		listView.setOnRefreshListener(onRefreshListener);
        // The first load starts as soon as the view exists; update later fills the adapter and the
        // banner.
        startHttpService();
        return view;
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The first two positions are not activity rows. Position − 2 indexes activityImages,
            // so position 2 opens entry 0, passing its "url" value as the "id" extra and huodong =
            // "yes".
            if (position < 2) {
                return;
            }
            Intent intent = new Intent(getActivity(), StoreInfo.class);
            intent.putExtra("id", activityImages.get(position - 2).get("url").toString());
            intent.putExtra("huodong", "yes");
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Flag = false;
        // The map entry is removed only if it still points at this instance, so a newer
        // IndexFragment registered under the same class-name key stays registered.
        if (JiferHomeApplication.getInstance().map.get(getClass().getName()) == this) {
            JiferHomeApplication.getInstance().map.remove(getClass().getName());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Flag = false;
        // Unlike onDestroy, this removes the entry without checking which instance it holds.
        JiferHomeApplication.getInstance().map.remove(getClass().getName());
    }


    @Override
    public void startHttpService() {
        jiferHomeApplication.openProgress(getActivity(), "加载中...");
        // The same class-name key is added below as the bean's watcher; onDestroy and onLowMemory
        // remove it from the map.
        JiferHomeApplication.getInstance().map.put(getClass().getName(), this);
        Intent intent = new Intent(getActivity(), HttpServer.class);
        Reqst reqst = new Reqst();

        reqst.setHeader(JiferHomeApplication.header);
        HttpBean bean = new HttpBean(MyConfig.IMAGE_INDEX_ADDRESS, "", JiferHomeApplication.header, "id", null);

        bean.setReqst(reqst);
        // Kind 100 is the only kind update acts on.
        bean.setKind(100);
        intent.putExtra("Http_Key", bean);
        bean.addWatcher(getClass().getName());
        getActivity().startService(intent);
    }
}
