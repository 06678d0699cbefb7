/*
 * Shows a confirmation screen for a package order and lets the user pay for it within a countdown.
 * onCreate binds the views, reads price, rep and PkgId from the starting intent, and calls
 * startHttpService. update handles HttpBean results: kind 1 carries the order and kind 2 carries a
 * WeChat unified-order result. A successful kind 1 reply starts a TimeThread on a one-thread pool
 * that reports remaining seconds to handler, which shows them as mm:ss and closes the screen on
 * message 2. The pay button either passes the Order to PayDemoActivity or builds and signs a
 * WeChat PayReq from the kind 2 reply, and onDestroy and onLowMemory stop the countdown through
 * its flag.
 */
package com.qualaren.jiferdj.shop.activity.setmeal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.entity.Order;
import com.qualaren.jiferdj.base.entity.OrderPkg;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.base.pay.wxpay.UnifiedOrderReturn;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.alipay.PayDemoActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.thread.TimeThread;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivitySetmealComfirm extends BaseActivity {
    TextView cusPhone, cusTime, ServiceName, ServicePrice, realPrice, tvTitle,tvRemaningTime;
    /**
     * l1, l2 and lv act as alternative screen states: update shows lv after a good order reply and
     * l2 after any failure, and hides l1 in both cases.
     */
    LinearLayout backly, l1, l2, lv;
    RadioGroup radioGroup;
    RadioButton zhifubao, weixin;
    Intent intent;
    TimeThread thread;
    /**
     * Minutes and seconds last derived by handler from a remaining-seconds value; they are fields
     * so the what == 2 branch can log them.
     */
    int den, s;
    /**
     * Created fresh on each weixin click and filled by the kind 2 reply before it is passed to
     * MyControl.genAppSign.
     */
    StringBuffer sb;
    Map<String, Object> map = new HashMap<String, Object>();
    Button button, btn;
    /**
     * Starts empty and is replaced by the parsed Order in update; the zhifubao path sends
     * whichever instance is current at click time.
     */
    Order order = new Order();
    String pkgid, price, rep;
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Set back to 1 when a WeChat unified order comes back with a non-SUCCESS code.
     */
    int kind = 1;
    /**
     * A single worker thread, so countdown tasks run one after another off the UI thread;
     * onDestroy shuts it down.
     */
    ExecutorService pool = Executors.newFixedThreadPool(1);
    /**
     * One listener serves backly, btn and button, dispatching on the identity of the clicked view.
     */
    View.OnClickListener ol = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backly) {
                finish();
            } else if (view == btn) {
                startHttpService();
            } else if (view == button) {
                Log.v("this", "button  " + radioGroup.getCheckedRadioButtonId() + "   " + zhifubao.getId() + "  " + weixin.getId());
                // The order travels as a Serializable extra under "order", together with
                // serverType "3" and the price taken from the starting intent.
                if (radioGroup.getCheckedRadioButtonId() == zhifubao.getId()) {
                    intent = new Intent(ActivitySetmealComfirm.this, PayDemoActivity.class);
                    intent.putExtra("serverType", "3");
                    intent.putExtra("projectPrice", price);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", order);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (radioGroup.getCheckedRadioButtonId() == weixin.getId()) {
                    // The app id is registered on every weixin click, before the install and
                    // API-support checks.
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");
                    //检测是否有安装微信客户端
                    boolean isPaySupported = msgApi.isWXAppInstalled();
                    if (!isPaySupported) {
                        Toast.makeText(ActivitySetmealComfirm.this, "没有安装微信", Toast.LENGTH_LONG).show();
                        return;
                    }
                    //检测微信版本是否支持支付api
                    isPaySupported = msgApi.isWXAppSupportAPI();
                    if (!isPaySupported) {
                        Toast.makeText(ActivitySetmealComfirm.this, "当前版本不支持支付功能", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A new buffer per attempt means the kind 2 reply appends prepay_id to an
                    // empty buffer rather than to text from an earlier try.
                    sb = new StringBuffer();
                    startWXService();
                } else {
                    // Reached when neither radio button matches the checked id, for example when
                    // nothing is checked and the group reports -1.
                    Log.v("this", "button  " + radioGroup.getCheckedRadioButtonId() + "   " + zhifubao.getId() + "  " + weixin.getId());
                    Toast.makeText(ActivitySetmealComfirm.this, "请找他人代付", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * TimeThread receives a copy of this boolean, so later changes to flag reach the thread only
     * through setFlag.
     */
    boolean flag = true;
    /**
     * 30 * 60 = 1800 seconds, which handler first shows as "30:00".
     */
    int time = 30 * 60;

    /**
     * Uses only the first package of the order; an empty package list throws here, which update's
     * catch turns into the l2 failure state.
     */
    public void updata() {
        cusPhone.setText(order.getSn());
        cusTime.setText(order.getCrtDate());
        ServiceName.setText(((OrderPkg) order.getPkgs().get(0)).getName() + "×" + ((OrderPkg) order.getPkgs().get(0)).getQuantity());
        tvTitle.setText(((OrderPkg) order.getPkgs().get(0)).getName());
    }

    @Override
    public void update(Object o) {
        // Connectivity is checked before the reply is looked at; when offline, nothing is parsed
        // and l2 is shown.
        if (JiferHomeApplication.isNetworkAvailable(ActivitySetmealComfirm.this)) {
            try {
                // Exact class comparison, so any other object, including a subclass of HttpBean,
                // is ignored apart from closing the progress.
                if (o.getClass() == HttpBean.class) {
                    HttpBean bean = (HttpBean) o;
                    if ("200".equals(bean.getCode())) {
                        if (bean.getKind() == 1) {
                            String json = bean.getJson();
                            Log.v("this", "update json == " + json);
                            // Parses the JSON into a Resps wrapper whose data map holds the Order
                            // under the key "order".
                            Resps<Order> resps = (Resps<Order>) Resps.json2Resps(json, Order.class);
                            order = (Order) resps.getData().get("order");
                            String ret = resps.getHeader().getRet();
                            // Only ret "S" switches to lv and starts the countdown; any other
                            // value is logged and the layouts are left unchanged.
                            if (ret.equals("S")) {
                                thread = new TimeThread(handler, time, flag);
                                thread.setFlag(true);
                                pool.execute(thread);
                                l1.setVisibility(View.GONE);
                                l2.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                                updata();
                            } else {
                                Log.v("this", "接收数据错误，接口返回的数据, Ret = " + ret);
                            }
                        } else if (bean.getKind() == 2) {
                            // A kind 2 reply is only turned into a payment when ret is "S" and
                            // both return_code and result_code are "SUCCESS".
                            Resps<UnifiedOrderReturn> resp = (Resps<UnifiedOrderReturn>) Resps.json2Resps(bean.getJson(), UnifiedOrderReturn.class);
                            String ret = resp.getHeader().getRet();
                            String[] msg = resp.getHeader().getMsg();
                            if (ret.equals("S")) {
                                UnifiedOrderReturn unifiedOrder = (UnifiedOrderReturn) resp.getData().get("unifiedOrder");
                                if (unifiedOrder.getReturn_code().equals("SUCCESS")) {
                                    if (unifiedOrder.getResult_code().equals("SUCCESS")) {
                                        PayReq request = new PayReq();
                                        request.appId = unifiedOrder.getAppid();
                                        request.partnerId = unifiedOrder.getMch_id();
                                        request.prepayId = unifiedOrder.getPrepay_id();
                                        // sb must already exist here; it is created in the weixin
                                        // click path just before startWXService.
                                        sb.append("prepay_id\n" + request.prepayId + "\n\n");
                                        // The same literal goes into the sign parameters, so the
                                        // signed package value matches the one sent.
                                        request.packageValue = "Sign=WXPay";
                                        request.nonceStr = unifiedOrder.getNonce_str();
                                        // The timestamp is computed once and used both in the
                                        // request and in the signature, so the two agree.
                                        request.timeStamp = String.valueOf(MyControl.genTimeStamp());
                                        // Parameters are added in ascending key order: appid,
                                        // noncestr, package, partnerid, prepayid, timestamp.
                                        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                                        signParams.add(new BasicNameValuePair("appid", unifiedOrder.getAppid()));
                                        signParams.add(new BasicNameValuePair("noncestr", unifiedOrder.getNonce_str()));
                                        signParams.add(new BasicNameValuePair("package", request.packageValue));
                                        signParams.add(new BasicNameValuePair("partnerid", unifiedOrder.getMch_id()));
                                        signParams.add(new BasicNameValuePair("prepayid", unifiedOrder.getPrepay_id()));
                                        signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
                                        request.sign = MyControl.genAppSign(sb, signParams);
                                        msgApi.sendReq(request);
                                        jiferHomeApplication.closeProgress();

                                    } else {
                                        kind = 1;
                                        Toast.makeText(ActivitySetmealComfirm.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    kind = 1;
                                    Toast.makeText(ActivitySetmealComfirm.this, "请检查当前网络", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else if (bean.getCode() == null) {
                        l1.setVisibility(View.GONE);
                        l2.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                        Toast.makeText(ActivitySetmealComfirm.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        l1.setVisibility(View.GONE);
                        l2.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                        Log.v("this", "http 返回code值为 " + bean.code);
                    }
                }
            } catch (Exception e) {
                l1.setVisibility(View.GONE);
                l2.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                Toast.makeText(ActivitySetmealComfirm.this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            Toast.makeText(ActivitySetmealComfirm.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        // Runs after every branch, so the progress indicator is closed whatever the outcome.
        jiferHomeApplication.closeProgress();
    }

    @Override
    public void startHttpService() {

    }

    public void startWXService() {

    }

    /**
     * Views must be bound before the listeners are set and before startHttpService, because update
     * uses l1, l2 and lv.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setmeal_comfirmorder);
        cusPhone = (TextView) findViewById(R.id.cusPhone);
        cusTime = (TextView) findViewById(R.id.cusTime);
        ServiceName = (TextView) findViewById(R.id.ServiceName);
        ServicePrice = (TextView) findViewById(R.id.ServicePrice);
        realPrice = (TextView) findViewById(R.id.realPrice);
        backly = (LinearLayout) findViewById(R.id.backly);
        button = (Button) findViewById(R.id.button);
        btn = (Button) findViewById(R.id.btn);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        zhifubao = (RadioButton) findViewById(R.id.zhifubao);
        weixin = (RadioButton) findViewById(R.id.weixin);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRemaningTime = (TextView) findViewById(R.id.tvRemaningTime);
        l1 = (LinearLayout) findViewById(R.id.l1);
        l2 = (LinearLayout) findViewById(R.id.l2);
        lv = (LinearLayout) findViewById(R.id.lv);
        // This local intent hides the intent field that the click handler uses for
        // PayDemoActivity.
        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        rep = intent.getStringExtra("rep");
        pkgid = intent.getStringExtra("PkgId");
        backly.setOnClickListener(ol);
        button.setOnClickListener(ol);
        btn.setOnClickListener(ol);
        startHttpService();
    }

    /**
     * Clearing the flag tells a running countdown to stop; pool.shutdown accepts no new tasks but
     * does not interrupt the running one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
        if (thread != null) {
            thread.setFlag(flag);
        }
        pool.shutdown();
        // Removes this activity's entry from the application-wide map, keyed by its fully
        // qualified class name.
        JiferHomeApplication.getInstance().map.remove(ActivitySetmealComfirm.this.getClass().getName());
    }

    /**
     * Stops the countdown and drops the map entry like onDestroy, but leaves the pool running and
     * the activity open.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        flag = false;
        if (thread != null) {
            thread.setFlag(flag);
        }
        JiferHomeApplication.getInstance().map.remove(ActivitySetmealComfirm.this.getClass().getName());
    }


    // Binds every R.id view to the field of this activity with the same name
    public void reflaceView() {
        // Each static int in R.id is read with getInt; an id with no field of the same name
        // declared directly on this class, or whose view type does not fit the field, throws and
        // is skipped.
        Class c = R.id.class;
        Field[] buttons = c.getFields();
        for (Field filed : buttons) {
            try {
                Class activityClass = this.getClass();
                Field buttonClass = activityClass.getDeclaredField(filed.getName());
                buttonClass.set(this, findViewById(filed.getInt(new R.id())));
            } catch (Exception e) {
            }
        }

    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch the views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is read as remaining seconds, for example 1805 gives den 30 and s 5.
            if (msg.what == 1) {
                den = (int) msg.obj / 60;
                s = (int) msg.obj % 60;
                // The four branches cover every case and pad each part below 10 with a zero: 65
                // seconds shows "01:05", 1805 shows "30:05".
                if (den < 10 && s < 10) {
                    tvRemaningTime.setText("0" + den + ":" + "0" + s);
                } else if (den >= 10 && s < 10) {
                    tvRemaningTime.setText(den + ":" + "0" + s);
                } else if (den >= 10 && s >= 10) {
                    tvRemaningTime.setText(den + ":" + s);
                } else if (den < 10 && s >= 10) {
                    tvRemaningTime.setText("0" + den + ":" + s);
                }
            } else if (msg.what == 2) {
                Log.v("thss", "den  " + "s" + den + "  " + s + "  " + ((int) msg.obj));
                finish();
            }
        }
    };


}
