/*
 * Shows the signed-in user's anniversary combo orders as a pull-to-refresh list and lets each row
 * start a deposit or final-payment screen. startHttpService hands a request to the HttpServer
 * service and registers this activity under its class name; update then receives the reply, swaps
 * in the returned order list and starts a BaThread on a one-worker pool. Integer messages sent to
 * handler are formatted into countdownText, which every row shows, and the adapter is refreshed.
 * The three panels l1, l2 and l3 are the loading, error and content states: pull-down shows l1,
 * failures show l2, and a successful reply shows l3. Back, the back key and onDestroy clear the
 * thread's flag before the screen goes away.
 */
package com.qualaren.jiferdj.shop.activity.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.customview.AnniversaryTwo;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshBase;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshListView;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.qualaren.jiferdj.shop.thread.BaThread;
import com.qualaren.jiferdj.shop.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MySetmealActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout back;
    Button btn;
    // Views are assigned by reflaceView, matched to R.id field names
    LinearLayout l1, l2, l3;
    /**
     * Rows shown by the adapter; replaced, not refilled, by the list inside a successful reply, so
     * the adapter always reads this field fresh.
     */
    List<Map<String, Object>> list;
    PullToRefreshListView listView;
    /**
     * Created with one worker in onCreate, so at most one countdown task runs at a time and later
     * ones queue behind it.
     */
    ExecutorService pool;
    BaThread thread;
    /**
     * Scratch values overwritten on every countdown message; only countdownText, built from them,
     * is read elsewhere.
     */
    int days, hours, minutes, seconds;
    /**
     * Created as a field of the activity, so it binds to the main thread's looper and
     * handleMessage can touch the adapter directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj is read as a count of seconds, e.g. 90061 gives days = 1, hours =
                    // 3661 / 3600 = 1, minutes = 61 / 60 = 1.
                    days = (Integer) msg.obj / 86400;// 天
                    hours = ((Integer) msg.obj - days * 3600 * 24) / 3600;// 时
                    minutes = ((Integer) msg.obj - days * 3600 * 24 - hours * 3600) / 60;// 分
                    // The days term is left out here, but days * 86400 is a multiple of 60, so the
                    // % 60 still yields the right value; 90061 - 3600 - 60 = 86401, and 86401 % 60
                    // = 1.
                    seconds = ((Integer) msg.obj - hours * 3600 - minutes * 60) % 60;// 秒
                    // Only the two largest nonzero units are shown, zero-padded; with 90061
                    // seconds this branch gives "剩余：1天01时", and under an hour it falls through to
                    // minutes and seconds.
                    if (days > 0) {
                        if (hours >= 10) {
                            countdownText = "剩余：" + days + "天" + hours
                                    + "时";
                        } else if (hours < 10) {
                            countdownText = "剩余：" + days + "天0" + hours
                                    + "时";
                        }
                    } else {
                        if (hours >= 10) {
                            if (minutes >= 10) {
                                countdownText = "剩余：" + hours + "时" + minutes
                                        + "分";
                            } else if (minutes < 10) {
                                countdownText = "剩余：" + hours + "时0" + minutes
                                        + "分";
                            }
                        } else {
                            if (hours > 0 && hours < 10) {
                                if (minutes >= 10) {
                                    countdownText = "剩余：0" + hours + "时"
                                            + minutes + "分";
                                } else if (minutes < 10) {
                                    countdownText = "剩余：0" + hours + "时0"
                                            + minutes + "分";
                                }
                            } else {
                                if (minutes >= 10) {
                                    if (seconds >= 10) {
                                        countdownText = "剩余：" + minutes + "分"
                                                + seconds + "秒";
                                    } else if (seconds < 10) {
                                        countdownText = "剩余：" + minutes
                                                + "分0" + seconds + "秒";
                                    }
                                } else if (minutes >= 0 && minutes < 10) {
                                    if (seconds >= 10) {
                                        countdownText = "剩余：0" + minutes + "分"
                                                + seconds + "秒";
                                    } else if (seconds < 10) {
                                        countdownText = "剩余：0" + minutes
                                                + "分0" + seconds + "秒";
                                    }
                                }
                            }
                        }
                    }
                    // All rows read the shared countdownText in getView, so a full refresh is what
                    // pushes the new text into each row's btn2.
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    // Any message other than 1 replaces the countdown with a prompt to pull down
                    // and refresh.
                    countdownText = "请下拉刷新界面";
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The pool has one worker, so the countdown task queued by the next reply waits until
            // the current one returns; its flag is cleared before the new request goes out.
            if (thread != null) {
                thread.setFlag(false);
            }
            // l1 stays visible until update switches to l2 (error) or l3 (a reply whose header ret
            // is S).
            l1.setVisibility(View.VISIBLE);
            l2.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
            startHttpService();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }

    };

    @Override
    public void startHttpService() {
        // The activity is stored under its class name, the same key given to addWatcher below, so
        // the reply can be routed back to update.
        jiferHomeApplication.map.put(getClass().getName(), this);
        Intent intent = new Intent(this, HttpServer.class);
        ReqstInfo info = new ReqstInfo();// 请求信息集合
        info.setUserId(JiferHomeApplication.getInstance().id);// 表中id

        Reqst reqst = new Reqst();// 请求集合
        reqst.setInfo(info);
        reqst.setHeader(JiferHomeApplication.header);

        // The request carries only the user id and the shared header; setKind(1) and the Http_Key
        // extra are how the bean reaches HttpServer.
        HttpBean bean = new HttpBean(MyConfig.ANNIVERSARY_ORDER_LIST, "",
                JiferHomeApplication.header, "id", null);
        bean.setReqst(reqst);
        // 请求类型
        bean.setKind(1);
        intent.putExtra("Http_Key", bean);
        bean.addWatcher(getClass().getName());
        startService(intent);
    }

    String countdownText;

    @SuppressWarnings("unchecked")
    @Override
    public void update(Object data) {
        // Network availability is checked again when the reply arrives; if it is down, the error
        // panel and a toast are shown whatever the reply holds.
        if (JiferHomeApplication.isNetworkAvailable(this)) {
            try {
                if (data.getClass() != null
                        && data.getClass() == HttpBean.class) {
                    HttpBean bean = (HttpBean) data;

                    if ("200".equals(bean.getCode())) {
                        String json = bean.getJson();
                        Log.v("this", "Json  " + json);
                        Resps<Object> resps = Resps.json2Resps(json, Object.class);

                        String ret = resps.getHeader().getRet();
                        // The old rows are cleared before ret is checked, so a reply whose ret is
                        // not S leaves an empty list.
                        if (list != null) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (ret.equals("S")) {
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.GONE);
                            l3.setVisibility(View.VISIBLE);
                            try {
                                // The list is assigned before get(0), so an empty orderDemoAlls
                                // still becomes the shown list; get(0) then throws and the catch
                                // starts a fallback countdown from MyControl.getTime().
                                list = (List<Map<String, Object>>) resps.getData()
                                        .get("orderDemoAlls");
                                Map<String, Object> m2 = (Map<String, Object>) list
                                        .get(0).get("combo");
                                adapter.notifyDataSetChanged();

                                // Only the first order's combo drives the single countdown:
                                // comboTimeDp when it is above zero, otherwise comboTimeFp. Both
                                // are parsed from their string form, so a non-numeric value also
                                // ends in the catch below.
                                if (Integer.valueOf(m2.get(
                                        "comboTimeDp").toString()) > 0) {
                                    thread = new BaThread(
                                            handler,
                                            Integer.valueOf(m2.get(
                                                    "comboTimeDp").toString()), true);
                                } else {
                                    thread = new BaThread(
                                            handler,
                                            Integer.valueOf(m2.get(
                                                    "comboTimeFp").toString()), true);
                                }

                                // Setting the flag before execute makes sure the task sees it on
                                // when it starts on the pool worker.
                                thread.setFlag(true);
                                pool.execute(thread);
                            } catch (Exception e) {
                                thread = new BaThread(
                                        handler,
                                        (int) MyControl.getTime(), true);
                                thread.setFlag(true);
                                pool.execute(thread);
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Any code other than "200" is treated as a server-busy failure and shows
                        // the error panel.
                        l1.setVisibility(View.GONE);
                        l2.setVisibility(View.VISIBLE);
                        l3.setVisibility(View.GONE);
                        Toast.makeText(MySetmealActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                l1.setVisibility(View.GONE);
                l2.setVisibility(View.VISIBLE);
                l3.setVisibility(View.GONE);
                Toast.makeText(MySetmealActivity.this, "服务器繁忙，请稍候再试",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.VISIBLE);
            l3.setVisibility(View.GONE);
            Toast.makeText(MySetmealActivity.this, "请求数据失败,请检查网络",
                    Toast.LENGTH_SHORT).show();
        }
        // The pull-to-refresh indicator and the progress dialog are closed on every path, success
        // or failure.
        listView.onRefreshComplete();
        jiferHomeApplication.closeProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // reflaceView must run right after setContentView, because back, btn and listView stay
        // null until it fills them from the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysetmeal_ac);
        reflaceView();
        // list and pool must exist before startHttpService, since update clears the list and
        // submits the countdown to the pool.
        list = new ArrayList<Map<String, Object>>();
        pool = Executors.newFixedThreadPool(1);
        back.setOnClickListener(this);
        btn.setOnClickListener(this);
        ListView listView1 = listView.getRefreshableView();
        // A color of 0 is fully transparent ARGB, so rows show no highlight when pressed.
        listView1.setSelector(new ColorDrawable(0));
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        startHttpService();
    }

    /**
     * Chooses middle1 when nameMoney is 2000 or more, otherwise middle2. The int cast applies to
     * the difference before it is multiplied, so nameMoney "2500", middle1 "120.5", basicprice
     * "100" and comboQuantity "3" give (int) 20.5 = 20, times 3, returned as "60". Any argument
     * that does not parse throws NumberFormatException.
     */
    public String sub(String nameMoney, String basicprice, String middle1,
                      String middle2, String comboQuantity) {
        String subtractionPrice;
        if (Double.valueOf(nameMoney) >= 2000) {
            subtractionPrice = String.valueOf((int) (Double
                    .valueOf(middle1) - Double.valueOf(basicprice)) * Integer
                    .valueOf(comboQuantity));
        } else {
            subtractionPrice = String.valueOf((int) (Double
                    .valueOf(middle2) - Double.valueOf(basicprice)) * Integer
                    .valueOf(comboQuantity));
        }
        return subtractionPrice;
    }

    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflated rows keep their ViewHolder in the tag, so a recycled convertView skips the
            // findViewById lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.adapter_anniversary, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.state = (TextView) convertView
                        .findViewById(R.id.state);
                viewHolder.money = (TextView) convertView
                        .findViewById(R.id.money);
                viewHolder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
                viewHolder.btn2 = (TextView) convertView.findViewById(R.id.btn2);
                viewHolder.btn3 = (TextView) convertView.findViewById(R.id.btn3);
                viewHolder.aftermoney3 = (TextView) convertView
                        .findViewById(R.id.aftermoney3);
                viewHolder.aftermoney2 = (TextView) convertView
                        .findViewById(R.id.aftermoney2);
                viewHolder.aftermoney = (TextView) convertView
                        .findViewById(R.id.aftermoney);
                viewHolder.stateImg = (ImageView) convertView
                        .findViewById(R.id.stateImg);
                viewHolder.anniImg = (AnniversaryTwo) convertView
                        .findViewById(R.id.anniImg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // These two maps are final so the click listeners below bind to this position's order;
            // listeners are set again on every call because recycled rows would otherwise keep the
            // previous order's handlers.
            final Map<String, Object> mp1 = list.get(position);
            final Map<String, Object> mp2 = (Map<String, Object>) mp1
                    .get("combo");
            final ViewHolder holder = viewHolder;
            viewHolder.btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A deposit can be paid only while the order is at state 10 and its combo at
                    // state 1; other combo states only explain, through a toast, why nothing
                    // happens.
                    if (mp1.get("orderState").toString().equals("10") && mp2.get("comboState").toString().equals("1")) {
                        Intent intent = new Intent(MySetmealActivity.this,
                                WXPayEntryActivity.class);
                        intent.putExtra("anniversary", "yes");
                        intent.putExtra("comboId", mp2.get("comboId").toString());
                        intent.putExtra("quaSntity", mp1.get("quaSntity")
                                .toString());
                        intent.putExtra("lastPrice", mp2.get("comboCostPrice")
                                .toString());
                        // The amount passed on is the text already shown in money, that is
                        // quaSntity times comboSub as formatted below.
                        intent.putExtra("money", holder.money.getText()
                                .toString());
                        intent.putExtra("name", mp2.get("comboName").toString());
                        intent.putExtra("orderId", mp1.get("orderId").toString());
                        intent.putExtra("comfir", "定金总额：");
                        intent.putExtra("type", "3");
                        startActivity(intent);
                    } else if (mp2.get("comboState").toString().equals("2")) {
                        Toast.makeText(MySetmealActivity.this, "定金支付已经结束", Toast.LENGTH_SHORT).show();
                    } else if (mp2.get("comboState").toString().equals("0")) {
                        Toast.makeText(MySetmealActivity.this, "活动未开始", Toast.LENGTH_SHORT).show();
                    } else if (mp2.get("comboState").toString().equals("3")) {
                        Toast.makeText(MySetmealActivity.this, "活动已经结束", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            viewHolder.btn3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The final payment opens only for an order at state 50 whose combo is at
                    // state 2; money2 carries the bp value that the combo-state block below writes
                    // into aftermoney2.
                    if (mp1.get("orderState").toString().equals("50") && mp2.get("comboState").toString().equals("2")) {
                        Intent intent = new Intent(MySetmealActivity.this,
                                WXPayEntryActivity.class);
                        intent.putExtra("anniversary", "yes");
                        intent.putExtra("comboId", mp2.get("comboId").toString());
                        intent.putExtra("quaSntity", mp1.get("quaSntity")
                                .toString());
                        intent.putExtra("lastPrice", mp2.get("comboCostPrice")
                                .toString());
                        intent.putExtra("money", holder.money.getText()
                                .toString());
                        intent.putExtra("money2", holder.aftermoney2.getText().toString());
                        intent.putExtra("name", mp2.get("comboName").toString());
                        intent.putExtra("orderId", mp1.get("orderId").toString());
                        intent.putExtra("comfir", "剩余尾款总额：");
                        intent.putExtra("type", "3");
                        startActivity(intent);
                    } else if (mp2.get("comboState").toString().equals("3")) {
                        Toast.makeText(MySetmealActivity.this, "活动已经结束", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            /**  通用部分  */

            viewHolder.name.setText(mp2.get("comboName").toString());
            // 服务办结中的订单状态的显示
            viewHolder.state.setText(jiferHomeApplication.item.get("comboStatus")
                    .get(mp1.get("orderState").toString()));
            // Both values are parsed as doubles, so a quaSntity of 2 and a comboSub of 50 show
            // "100.0".
            viewHolder.money.setText(String.valueOf(Double
                    .valueOf(mp1.get("quaSntity").toString())
                    * Double.valueOf(mp2.get("comboSub").toString())));
            // These defaults are reset on every call because a recycled row keeps the visibility
            // and colour set for whatever order it showed before.
            viewHolder.aftermoney.setText("活动未结束待确定");
            viewHolder.btn2.setVisibility(View.VISIBLE);
            viewHolder.btn3.setVisibility(View.GONE);
            viewHolder.aftermoney.setVisibility(View.VISIBLE);
            viewHolder.aftermoney2.setVisibility(View.GONE);
            viewHolder.aftermoney3.setVisibility(View.GONE);
            viewHolder.state.setTextColor(getResources().getColor(R.color.red));

            viewHolder.btn2.setText(countdownText);

            // Each order-state code also sets the progress of anniImg to the same number, e.g.
            // state 50 gives progress 50 across the screen width; state 50 is the only one where
            // btn3 is still an open payment action.
            switch (mp1.get("orderState").toString()) {
                case "10":
                    viewHolder.stateImg.setImageResource(R.mipmap.running);
                    viewHolder.anniImg.setProgress(10, metrics.widthPixels);
                    viewHolder.btn1.setBackgroundResource(R.drawable.bg_fe);
                    viewHolder.btn2.setBackgroundResource(R.drawable.bg_c5);
                    viewHolder.btn1.setText("支付定金");
                    break;

                case "30":
                    viewHolder.stateImg.setImageResource(R.mipmap.end);
                    viewHolder.anniImg.setProgress(30, metrics.widthPixels);
                    viewHolder.btn1.setBackgroundResource(R.drawable.bg_23);
                    viewHolder.btn2.setBackgroundResource(R.drawable.bg_c5);
                    viewHolder.btn1.setText("已付定金");
                    break;

                case "50":
                    viewHolder.stateImg.setImageResource(R.mipmap.running);
                    viewHolder.anniImg.setProgress(50, metrics.widthPixels);
                    viewHolder.btn1.setBackgroundResource(R.drawable.bg_23);
                    viewHolder.btn2.setBackgroundResource(R.drawable.bg_fe);
                    viewHolder.btn1.setText("已付定金");
                    viewHolder.btn3.setText("待付尾款");
                    viewHolder.btn2.setVisibility(View.GONE);
                    viewHolder.btn3.setVisibility(View.VISIBLE);
                    break;

                case "70":
                    viewHolder.stateImg.setImageResource(R.mipmap.end);
                    viewHolder.anniImg.setProgress(70, metrics.widthPixels);
                    viewHolder.btn1.setBackgroundResource(R.drawable.bg_23);
                    viewHolder.btn2.setBackgroundResource(R.drawable.bg_23);
                    viewHolder.btn1.setText("已付定金");
                    viewHolder.btn2.setVisibility(View.GONE);
                    viewHolder.btn3.setVisibility(View.VISIBLE);
                    viewHolder.btn3.setText("已付尾款");

                    break;

                case "90":
                    viewHolder.stateImg.setImageResource(R.mipmap.end);
                    viewHolder.anniImg.setProgress(90, metrics.widthPixels);
                    viewHolder.btn1.setBackgroundResource(R.drawable.bg_23);
                    viewHolder.btn2.setBackgroundResource(R.drawable.bg_23);
                    viewHolder.btn1.setText("已付定金");
                    viewHolder.btn2.setVisibility(View.GONE);
                    viewHolder.btn3.setVisibility(View.VISIBLE);
                    viewHolder.btn3.setText("交易成功");
                    break;
            }
            // Combo states 0 and 1 keep the "not ended" text; any other state swaps it for the bp
            // value and the extra aftermoney3 line.
            if (!mp2.get("comboState").toString().equals("1")) {
                if (mp2.get("comboState").toString().equals("0")) {
                } else {
                    viewHolder.aftermoney.setVisibility(View.GONE);
                    viewHolder.aftermoney2.setVisibility(View.VISIBLE);
                    viewHolder.aftermoney3.setVisibility(View.VISIBLE);
                    viewHolder.aftermoney2.setText(mp1.get("bp").toString());
                }
            }
            // 未支付定金 并且 活动已经结束是关闭时间显示
            if (!mp2.get("comboState").toString().equals("1") && mp1.get("orderState").toString().equals("10")) {
                viewHolder.state.setText("交易失败");
                viewHolder.state.setTextColor(getResources().getColor(R.color.gray));
                viewHolder.stateImg.setImageResource(R.mipmap.false_img);
                viewHolder.btn2.setText("交易失败");
                viewHolder.btn2.setVisibility(View.GONE);
            }
            // Runs after the failed-deposit check, so for a state 10 order with combo state 3 it
            // overwrites the state text and image with the ended versions, while btn2 stays hidden
            // from the step before.
            if (mp2.get("comboState").toString().equals("3") &&
                    !mp1.get("orderState").toString().equals("70") && !mp1.get("orderState").toString().equals("90")) {
                viewHolder.state.setText("活动结束");
                viewHolder.state.setTextColor(getResources().getColor(R.color.gray));
                viewHolder.stateImg.setImageResource(R.mipmap.ending);
                viewHolder.btn2.setText("活动已经结束");
            }

            return convertView;
        }

        class ViewHolder {
            TextView name, state, btn1, btn2, btn3, money, aftermoney,
                    aftermoney2, aftermoney3;
            ImageView stateImg;
            AnniversaryTwo anniImg;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since the rows carry no id of their own here.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    };

    /**
     * Every public id in R.id is tried against a same-named field of this class, and each failure
     * is swallowed, so ids without a matching field are simply skipped. Renaming a view field or
     * its layout id without the other leaves that field null and fails later, e.g. at the
     * setOnClickListener calls in onCreate.
     */
    public void reflaceView() {
        Field[] buttons = R.id.class.getFields();
        for (Field filed : buttons) {
            try {
                Class<?> activityClass = getClass();
                Field buttonClass = activityClass.getDeclaredField(filed
                        .getName());
                // The ids are static fields, so the R.id instance passed to getInt is ignored.
                buttonClass.set(this, findViewById(filed.getInt(new R.id())));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The countdown flag is cleared before finishing so the task can stop updating the
                // handler.
                if (thread != null) {
                    thread.setFlag(false);
                }
                finish();
                break;

            case R.id.btn:
                // Retries the request from the error panel without resetting the panels or
                // stopping the current countdown.
                startHttpService();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After stopping the countdown and finishing, the event is still passed to super, which
        // handles the back key in its own way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (thread != null) {
                thread.setFlag(false);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (thread != null) {
            thread.setFlag(false);
        }
        // shutdownNow interrupts the worker in case the countdown task is still running after its
        // flag is cleared.
        pool.shutdownNow();
        // Messages already queued by the countdown are dropped, so handleMessage cannot refresh
        // the adapter once the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
