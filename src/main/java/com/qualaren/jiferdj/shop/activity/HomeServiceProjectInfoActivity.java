/*
 * Shows the details of one home-service project and lets the user book it. onCreate binds the
 * views and three single-column lists, reads the "id" extra and calls startHttpService; the
 * HttpBean result arrives in update, which parses a Resps<ServerRs>, adds the service contents,
 * appointment notes and taboo notes to the three lists, and posts the ServerRs to the handler. The
 * handler fills the image, texts and prices on the thread that created it and refreshes the three
 * adapters. A failed request or a lost network hides the content and shows a retry button, while a
 * server result of "F" closes the screen with result code 11.
 */
package com.qualaren.jiferdj.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.entity.ServerRs;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams") public class HomeServiceProjectInfoActivity extends BaseActivity {
    public ImageView imageView, ivback;
    public TextView tvTitle, tvProjectName, tvSymptoms, tvParts, tvPrice, tvServerTime, tvDes, tvRealPrice;
    public String id;
    public ListView listViewService, listViewReadme, listViewStop;

    /**
     * These three lists back the three adapters below and are filled only by update; each
     * successful update appends one entry to each list, and nothing in this class clears them.
     */
    List<String> listService = new ArrayList<String>();
    List<String> listReadme = new ArrayList<String>();
    List<String> listStop = new ArrayList<String>();
    public Button button;
    LinearLayout ll;
    Button btRefresh;

    int type;
    /**
     * The no-argument Handler binds to the thread that builds the activity, so the view updates in
     * handleMessage run there even when update's data comes from elsewhere.
     */
    Handler handler = new Handler(){
        @Override public void handleMessage(Message msg) {
            if(msg.what == 1){
                ServerRs serverRs = (ServerRs) msg.obj;
                // The image height is derived from the screen width with integer division done
                // first: a width of 1080 gives 1080 / 18 = 60, then 60 * 17 = 1020; a width of
                // 1000 gives 55 * 17 = 935 rather than 944.
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(metrics.widthPixels,metrics.widthPixels / 18 * 17);
                imageView.setLayoutParams(l);
                ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+serverRs.getImg(), imageView);
                imageView.setVisibility(View.VISIBLE);
                Log.v("this", ">>>>>>>>."+MyConfig.IMAGE_ADDRESS+serverRs.getImg());
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(serverRs.getName());

                tvProjectName.setText(serverRs.getName());
                // Both prices get the same currency prefix; tvRealPrice carries the list price,
                // struck through in onCreate.
                tvPrice.setText("￥" + serverRs.getPrice());
                tvParts.setText(serverRs.getParts());
                tvSymptoms.setText(serverRs.getSymptoms());
                tvServerTime.setText(serverRs.getTime() + "分钟");
                tvRealPrice.setText("￥" + serverRs.getListPrice());
                // The lists were already appended in update before this message was sent, so
                // notifying here makes the ListViews pick up the new rows.
                adapterService.notifyDataSetChanged();
                adapteReadme.notifyDataSetChanged();
                adapterStop.notifyDataSetChanged();
            }
        }
    };
    public Intent intent;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (v == ivback) {
                finish();
            } else if(v == button){
                // An index of 0 sends the user to LoginActivity; any other value opens the
                // reservation screen for this project.
                if(JiferHomeApplication.getInstance().index == 0){
                    intent = new Intent(HomeServiceProjectInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    intent = new Intent(HomeServiceProjectInfoActivity.this, HomeServiceReservationOrder.class);
                    // The project id read in onCreate is passed on under the key "serverid", and
                    // may be null if the "id" extra was absent.
                    intent.putExtra("serverid", id);
                    startActivity(intent);
                }

            }else if(v == btRefresh){
                startHttpService();
            }
        }
    };


    /**
     * The three adapters are identical except for their list; each inflates the shared text row
     * only when there is no recycled view, and sets the grey colour and 14sp size on every bind so
     * reused rows look the same.
     */
    MyBaseAdapter<String> adapterService = new MyBaseAdapter<String>(listService) {
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(HomeServiceProjectInfoActivity.this).inflate(R.layout.adapter_project_info_text, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(listService.get(position));
            tv.setTextColor(Color.rgb(119, 119, 119));
            tv.setTextSize(14f);
            return convertView;
        }
    };

    MyBaseAdapter<String> adapteReadme = new MyBaseAdapter<String>(listReadme) {
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(HomeServiceProjectInfoActivity.this).inflate(R.layout.adapter_project_info_text, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(listReadme.get(position));
            tv.setTextColor(Color.rgb(119, 119, 119));
            tv.setTextSize(14f);
            return convertView;
        }
    };

    MyBaseAdapter<String> adapterStop = new MyBaseAdapter<String>(listStop) {
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(HomeServiceProjectInfoActivity.this).inflate(R.layout.adapter_project_info_text, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(listStop.get(position));
            tv.setTextColor(Color.rgb(119, 119, 119));
            tv.setTextSize(14f);
            return convertView;
        }
    };


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info_homeservice);
        ll = (LinearLayout) findViewById(R.id.ll);
        ivback = (ImageView) findViewById(R.id.imageViewBack);
        button = (Button) findViewById(R.id.button);
        ivback.setOnClickListener(onClickListener);
        button.setOnClickListener(onClickListener);
        tvRealPrice = (TextView) findViewById(R.id.tvRealPrice);
        // Strike-through is added to the paint's existing flags. This text shows
        // the list price next to the actual price.
        tvRealPrice.getPaint().setFlags(tvRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvDes = (TextView) findViewById(R.id.tvDes);
        imageView = (ImageView) findViewById(R.id.imageView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvProjectName = (TextView) findViewById(R.id.tvProjectName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvParts = (TextView) findViewById(R.id.tvParts);
        tvSymptoms = (TextView) findViewById(R.id.tvSymptoms);
        tvServerTime = (TextView) findViewById(R.id.tvServerTime);
        listViewService = (ListView) findViewById(R.id.listViewService);
        listViewReadme = (ListView) findViewById(R.id.listViewReadme);
        listViewStop = (ListView) findViewById(R.id.listViewStop);

        listViewService.setFocusable(false);
        listViewService.setDivider(null);
        listViewReadme.setFocusable(false);
        listViewReadme.setDivider(null);
        listViewStop.setFocusable(false);
        listViewStop.setDivider(null);

        listViewService.setAdapter(adapterService);
        listViewReadme.setAdapter(adapteReadme);
        listViewStop.setAdapter(adapterStop);
        btRefresh = (Button) findViewById(R.id.btRefresh);
        btRefresh.setOnClickListener(onClickListener);

        // The id must be read before startHttpService runs, since the booking button later
        // forwards it.
        id = getIntent().getStringExtra("id");
        startHttpService();
    }

    @Override public void startHttpService() {
    }

    /**
     * Handles the HTTP result. Only an object whose class is exactly HttpBean is processed;
     * anything else, including a subclass, falls through to closing the progress dialog with no
     * change to the views.
     */
    @Override public void update(Object data) {
        Log.v("this", "ProjectInfoActivity update");
        if(JiferHomeApplication.isNetworkAvailable(this)){
            try{
                // A null data throws here; the catch below turns that, and any parse failure, into
                // a "request failed" toast.
                if (data.getClass() == HttpBean.class) {
                    HttpBean httpBean = (HttpBean) data;
                    ServerRs serverRs;
                    // The code is compared as the string "200". A null code or any other code
                    // shows the retry button.
                    if ("200".equals(httpBean.getCode())) {
                        ll.setVisibility(View.VISIBLE);
                        btRefresh.setVisibility(View.GONE);
                        String json = httpBean.getJson();
                        Log.v("this", "update json == " + json);
                        Resps<ServerRs> resps = Resps.json2Resps(json, ServerRs.class);
                        // A missing header or a null ret throws and is caught below, showing the
                        // failure toast.
                        String ret = resps.getHeader().getRet();

                        // Server reported failure: show progress, then close with result 11 after a delay
                        if (ret.equals("F")){
                            ll.setVisibility(View.GONE);
                            jiferHomeApplication.openProgress(this,"加载中...");
                            Thread thread=new Thread()
                            {
                                public void run() {
                                    try {
                                        // The worker thread waits 2000 ms, then closes the
                                        // progress, sets result code 11 and finishes the activity.
                                        sleep(2000);
                                        jiferHomeApplication.closeProgress();
                                        setResult(11);
                                        finish();// finish当前Activity
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            thread.start();
                            return;
                        }

                        // The project is read from the data map under the key "server"; if it is
                        // absent, the getImg call that follows throws and the catch shows the
                        // failure toast.
                        serverRs = resps.getData().get("server");
                        String imgAddress = MyConfig.IMAGE_ADDRESS + serverRs.getImg();

                        listService.add(serverRs.getConts());
                        listReadme.add(serverRs.getApptNotes());
                        listStop.add(serverRs.getTabooNotes());
                        // Message code 1 is the only one the handler acts on, and the ServerRs
                        // travels as the message object.
                        handler.obtainMessage(1, serverRs).sendToTarget();
                    } else {
                        ll.setVisibility(View.GONE);
                        btRefresh.setVisibility(View.VISIBLE);
                        Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                Log.e("this", "ProjectInfoActivity update failed", e);
                Toast.makeText(this, "请求数据失败", Toast.LENGTH_SHORT).show();
            }


        }else{
            ll.setVisibility(View.GONE);
            btRefresh.setVisibility(View.VISIBLE);
            Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        // Reached on every path except the "F" early return, so a progress dialog opened before
        // the request is closed whether it succeeded or failed.
        jiferHomeApplication.closeProgress();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the entry keyed by this class's full name from the application's map;
        // onLowMemory does the same.
        JiferHomeApplication.getInstance().map.remove(getClass().getName());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        JiferHomeApplication.getInstance().map.remove(getClass().getName());
    }

}
