/*
 * Screen for booking a service package. It shows the package details passed in by the caller and
 * lets the user pick one of the next seven days, a half-hour slot, a store and contact data, then
 * submits the booking. onCreate binds views by reflection, fills the day strip from getMonthandDay
 * and sends a kind-2 request for stores. update receives both that reply and the kind-1 booking
 * reply and branches on the kind. The fields num, text, storeId, custId and stores are shared by
 * the click handlers, the Handler, both adapters and the two request builders, so the complete
 * button submits only after a slot and contact data are in place.
 */
package com.qualaren.jiferdj.shop.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.BoughtModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.activity.myown.AppointmentUserInfoManager;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.customview.MyDialogTwo;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@SuppressLint("HandlerLeak")
public class OrderAppt extends BaseActivity {
    /**
     * update hides l1 on every outcome, shows l3 when the store list loads and shows l2 on any
     * failure.
     */
    LinearLayout l1, l2;
    ScrollView l3;
    Button btn;
    TextView servicetime, userinfo, userinfoadd, servicename, dec, price, tvadd, storename;
    RelativeLayout inputInfo;
    LinearLayout storeInfo, si, timely1, timely2, tvly1, tvly2, tvly3, tvly4, tvly5, tvly6, tvly7;
    TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tvtime1, tvtime2, tvtime3, tvtime4, tvtime5, tvtime6, tvtime7;
    /**
     * Twenty-four half-hour slot labels, one per grid cell; adapter.getCount returns 24, so each
     * cell index maps to one entry here.
     */
    String[] text = {"10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30", "14:00", "14:30", "15:00",
            "15:30", "16:00", "16:30", "17:00", "17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30", "21:00",
            "21:30",};
    GridView gridView;
    LinearLayout imageView;
    ImageView img;
    LinearLayout ly1, ly2, ly3;
    TextView ftv, storeName;
    Button complete;
    MyDialogTwo tdialog;

    /**
     * Created once with the activity and never advanced, so every getMonthandDay call reads the
     * same instant, the moment this object was built, in the GMT+8 zone set there.
     */
    Calendar c = Calendar.getInstance();
    String mYear, mMonth, mDay, mWay;
    /**
     * Index 0 to 6 of the selected day in the seven-day strip; it picks the row of getMonthandDay
     * used when a slot is chosen, and starts at 0 to match the first day highlighted in onCreate.
     */
    int num = 0;

    /**
     * Filled from the contact screen's result; custId goes into the booking request.
     */
    String phone, name, address, custId;

    /**
     * Package data from the launching intent, read by keys such as servePkgId, servePkgName or
     * servePkgType.
     */
    Map<String, String> map;

    /**
     * Store the booking is sent for; starts from the intent extra and is replaced when a store is
     * picked in the dialog.
     */
    String storeId;
    /**
     * Raw list of store maps shown by ba2, refilled nearest first by each successful kind-2 reply.
     */
    List stores = new ArrayList();

    /**
     * Sent as the id of the kind-2 store request.
     */
    String serverId;
    /**
     * The "xq" extra; "order" or "item" chooses the result code set after a successful booking.
     */
    String index;
    @Override
    public void startHttpService() {
        jiferHomeApplication.openProgress(this, "加载中...");
        jiferHomeApplication.map.put(getClass().getName(), this);
        Intent intent = new Intent(OrderAppt.this, HttpServer.class);
        BoughtModel bm = new BoughtModel();
        if (map.containsKey("servePkgId")) {
              bm.setId(map.get("servePkgId"));
        }
        bm.setApptTime(servicetime.getText().toString());
        bm.setCustId(custId);
        bm.setUserId(storeId);
        Reqst<BoughtModel> ru = new Reqst();
        ru.setData(bm);
        ru.setHeader(jiferHomeApplication.header);
        HttpBean hb = new HttpBean(MyConfig.ORDER_BOUGHT_RESERVE, "",
                jiferHomeApplication.header, "id", null);
        hb.setReqst(ru);
        hb.setKind(1);
        intent.putExtra("Http_Key", hb);
        hb.addWatcher(getClass().getName());
        startService(intent);
    }

    /**
     * Sends serverId as the id of a kind-2 request whose reply update reads as a stores list. No
     * progress dialog opens here, though update still calls closeProgress.
     */
    public void startHttpServiceTwo() {
        jiferHomeApplication.map.put(getClass().getName(), this);
        Intent intent = new Intent(OrderAppt.this, HttpServer.class);
        BoughtModel bm = new BoughtModel();
        bm.setId(serverId);
        Reqst<BoughtModel> ru = new Reqst();
        ru.setData(bm);
        ru.setHeader(jiferHomeApplication.header);
        HttpBean hb = new HttpBean(MyConfig.ORDER_OPEN_BOUGHT_RESERVE, "",
                jiferHomeApplication.header, "id", null);
        hb.setReqst(ru);
        hb.setKind(2);
        intent.putExtra("Http_Key", hb);
        hb.addWatcher(getClass().getName());
        startService(intent);
    }

    @Override
    public void update(Object o) {
        if (jiferHomeApplication.isNetworkAvailable(this)) {
            try {
                // A reply of any other class skips all handling; only the final closeProgress
                // runs.
                if (o.getClass() == HttpBean.class) {
                    HttpBean hb = (HttpBean) o;
                    if ("200".equals(hb.getCode())) {
                        String json = hb.getJson();
                        Log.v("this", "update json == "+json);
                        Resps<Object> res = Resps
                                .json2Resps(json, Object.class);
                        // ret selects the branch; if the header has no ret, equals throws and the
                        // catch takes over.
                        String ret = res.getHeader().getRet();
                        if (hb.getKind() == 1) {
                            if (ret.equals("S")) {
                                jiferHomeApplication.closeProgress();
                                // A value of index other than "order" or "item" finishes the
                                // screen without setting a result code.
                                if (index.equals("order")) {
                                    setResult(MyResutCode.INDEX_FMTWO_ITEM_RESUTCODE);
                                }else if (index.equals("item")) {
                                    setResult(MyResutCode.INDEX_FMTWO_BOUGHT_RESUTCODE);
                                }
                                finish();
                            } else {
                                // The first code of the message array, or else of the error array,
                                // is looked up in both the message and validation maps of the
                                // application. Each map that holds it shows its own toast, so two
                                // toasts can appear, and an unknown code shows none.
                                if (res.getHeader().getMsg() != null) {
                                    String[] str = res.getHeader().getMsg();
                                    if (jiferHomeApplication.getInstance().message.containsKey(str[0])) {
                                        Toast.makeText(this,
                                                jiferHomeApplication.getInstance().message.get(str[0]),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    if (jiferHomeApplication.getInstance().validation.containsKey(str[0])) {
                                        Toast.makeText(this,
                                                jiferHomeApplication.getInstance().validation.get(str[0]),
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else if (res.getHeader().getErr() != null) {
                                    String[] str = res.getHeader().getErr();
                                    if (jiferHomeApplication.getInstance().message.containsKey(str[0])) {
                                        Toast.makeText(this,
                                                jiferHomeApplication.getInstance().message.get(str[0]),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    if (jiferHomeApplication.getInstance().validation.containsKey(str[0])) {
                                        Toast.makeText(this,
                                                jiferHomeApplication.getInstance().validation.get(str[0]),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }else if (hb.getKind() == 2) {
                            if (ret.equals("S")) {
                                // Clears the list in place so ba2, which reads the field, sees the
                                // change.
                                if (stores != null) {
                                    stores.clear();
                                }
                                List<Map<String,String>> list = (List<Map<String, String>>) res.getData().get("stores");
                                if (list != null && list.size() > 0) {
                                    // stores keyed by rounded distance, then listed nearest first
                                    Map<Double,List<Map<String,String>>> map = new HashMap<Double,List<Map<String,String>>>();
                                    // b3 holds each store's distance from the device position as
                                    // given by MyControl.getDistanceFromXtoY, in the unit ba2
                                    // labels km; arr keeps one entry per store in input order.
                                    double b3 = 0;
                                    double[] arr = new double[list.size()];
                                    for (int i = 0; i < list.size(); i++) {
                                        // Each store must carry numeric lat and lng strings; a
                                        // missing or malformed one throws and the whole list is
                                        // dropped through the catch.
                                        double lat = Double.parseDouble(list.get(i).get("lat"));
                                        double lng = Double.parseDouble(list.get(i).get("lng"));
                                        b3 = MyControl.getDistanceFromXtoY(jiferHomeApplication.latitude, jiferHomeApplication.longitude, lat, lng);
                                        // Rounds to one decimal so near-equal distances share a
                                        // key: 3.46 times 10 is 34.6, rounds to 35, and divides
                                        // back to 3.5. ba2 applies the same rounding, so the list
                                        // shows the key value.
                                        b3 = (double) Math.round(b3 * 10) / 10;
                                        arr[i] = b3;
                                        // Stores at the same rounded distance share one bucket,
                                        // kept in input order.
                                        if (!map.containsKey(b3)) {
                                            map.put(b3, new ArrayList<Map<String,String>>());
                                        }
                                        map.get(b3).add(list.get(i));
                                    }
                                    // Sorts the distances ascending. Each distance then takes the next
                                    // store kept under it in the map to rebuild stores nearest first.
                                    bubble(arr);
                                    for (int i = 0; i < arr.length; i++) {
                                        // arr holds each key once per store, so every remove(0)
                                        // finds an entry. Two stores at 0.5 give arr [0.5, 0.5]
                                        // and a two-item bucket, which empties in input order.
                                        stores.add(map.get(arr[i]).remove(0));
                                    }
                                }else {
                                    // An empty or missing list replaces the field with a fresh
                                    // empty list; ba2 reads the field on each call, so the dialog
                                    // then shows no rows.
                                    stores = new ArrayList();
                                }
                                // Refreshes the store dialog adapter even when the dialog is not
                                // open, then shows the l3 panel.
                                ba2.notifyDataSetChanged();
                                l1.setVisibility(View.GONE);
                                l2.setVisibility(View.GONE);
                                l3.setVisibility(View.VISIBLE);
                            }else {
                                // A failed store lookup shows the l2 panel, then runs the same
                                // toast lookup as the booking branch.
                                l1.setVisibility(View.GONE);
                                l2.setVisibility(View.VISIBLE);
                                l3.setVisibility(View.GONE);
                                if (res.getHeader().getMsg() != null) {
                                    String[] str = res.getHeader().getMsg();
                                    if (jiferHomeApplication.getInstance().message.containsKey(str[0])) {
                                        Toast.makeText(this,
                                                jiferHomeApplication.getInstance().message.get(str[0]),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    if (jiferHomeApplication.getInstance().validation.containsKey(str[0])) {
                                        Toast.makeText(this,
                                                jiferHomeApplication.getInstance().validation.get(str[0]),
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else if (res.getHeader().getErr() != null) {
                                    String[] str = res.getHeader().getErr();
                                    if (jiferHomeApplication.getInstance().message.containsKey(str[0])) {
                                        Toast.makeText(this,
                                                jiferHomeApplication.getInstance().message.get(str[0]),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    if (jiferHomeApplication.getInstance().validation.containsKey(str[0])) {
                                        Toast.makeText(this,
                                                jiferHomeApplication.getInstance().validation.get(str[0]),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-200 code shows the l2 panel and a server-busy toast.
                        l2.setVisibility(View.VISIBLE);
                        l1.setVisibility(View.GONE);
                        l3.setVisibility(View.GONE);
                        Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } catch (Exception e) {
                l2.setVisibility(View.VISIBLE);
                l1.setVisibility(View.GONE);
                l3.setVisibility(View.GONE);
                Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT)
                        .show();
            }

        } else {
            // With no network nothing in o is read; only the l2 panel and a connection toast
            // appear.
            l2.setVisibility(View.VISIBLE);
            l1.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
            Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        jiferHomeApplication.closeProgress();
    }
    /**
     * Sorts in place, ascending; after pass i the largest i+1 values sit at the end, so the inner
     * bound shrinks by one each pass. [1.2, 0.5, 0.9] is already [0.5, 0.9, 1.2] after the first
     * pass, and equal values never swap.
     */
    public void bubble(double arr[]) {
        for (int i = 0; i < arr.length; i ++) {
            for (int j = 0; j < arr.length - 1 - i; j ++) {
                if (arr[j] > arr[j + 1]) {
                    double temp = arr[j];
                    arr[j] = arr[j+1];
                    arr[j+1] = temp;
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before reflaceView binds fields by id, and TvSet
        // needs those bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_appt);
        reflaceView();
        TvSet();
        // Reassigns text to the same 24 slot labels, from 10:00 to 21:30.
        text = new String[] { "10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30", "14:00", "14:30", "15:00",
                "15:30", "16:00", "16:30", "17:00", "17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30", "21:00",
                "21:30",};
        num = 0;
        // This empty map is replaced a few lines later by the one in the intent bundle.
        map = new HashMap<>();

        Intent intent = getIntent();
        serverId = intent.getStringExtra("serverId");
        storeId = intent.getStringExtra("storeId");
        Bundle bundle = intent.getBundleExtra("bundle");
        // The intent must carry a "bundle" extra with a "map" entry, since the following lines
        // call methods on this map directly.
        map = (Map<String, String>) bundle.get("map");
        index = intent.getStringExtra("xq");
        if (map.containsKey("servePkgImg")) {
            // With no image key, the base image address alone is requested.
            ImageLoader.getInstance().displayImage(
                    MyConfig.IMAGE_ADDRESS + map.get("servePkgImg"),img);
        }else {
            ImageLoader.getInstance().displayImage(
                    MyConfig.IMAGE_ADDRESS,img);
        }
        if (map.containsKey("servePkgName")) {
            servicename.setText(map.get("servePkgName"));
        }else {
            servicename.setVisibility(View.GONE);
        }
        // The value is a "#"-separated list joined back with "、": "a#b#c" shows as "a、b、c", and a
        // single item shows unchanged.
        if (map.containsKey("servePkgEddicacy")) {
            if (map.get("servePkgEddicacy") != null) {
                String str = map.get("servePkgEddicacy");
                String[] strn = str.split("#");
                String str1 = "";
                for (int i = 0; i < strn.length; i ++) {
                    if (i == strn.length - 1) {
                        str1 += strn[i];
                    }else {
                        str1 += strn[i] + "、";
                    }
                }
                dec.setText(str1);
            }else {
                dec.setVisibility(View.GONE);
            }
        }else {
            dec.setVisibility(View.GONE);
        }
        if (map.containsKey("servePkgPrice")) {
            price.setText((String) map.get("servePkgPrice"));
        }else {
            price.setText("");
        }
        // With servePkgTypeQb present, all three rows are hidden first; "1" then shows ly3, and
        // "0" lets servePkgType decide, "ss" showing ly1 with the store name and "rs" showing ly2.
        // Without servePkgTypeQb, servePkgType alone decides and the rows otherwise keep their
        // layout visibility. servePkgType must be present in those cases because equals is called
        // on it.
        if (map.containsKey("servePkgTypeQb")) {
            ly1.setVisibility(View.GONE);
            ly2.setVisibility(View.GONE);
            ly3.setVisibility(View.GONE);
            if (map.get("servePkgTypeQb").equals("0")) {
                if (map.get("servePkgType").equals("ss")) {
                    storename.setText("" + map.get("servePkgStoreName"));
                    ly1.setVisibility(View.VISIBLE);
                }else if (map.get("servePkgType").equals("rs")) {
                    ly2.setVisibility(View.VISIBLE);
                }
            }else if (map.get("servePkgTypeQb").equals("1")) {
                ly3.setVisibility(View.VISIBLE);
            }
        }else {
            if (map.get("servePkgType").equals("ss")) {
                storename.setText("" + map.get("servePkgStoreName"));
                ly1.setVisibility(View.VISIBLE);
            }else if (map.get("servePkgType").equals("rs")) {
                ly2.setVisibility(View.VISIBLE);
            }
        }


        // The timely1 tag holds the open state of the slot grid: 1 shows timely2 and hides si,
        // anything else does the reverse. The tag is turned into a string before parsing, so
        // either a String tag from the layout or the Integer the click handler stores parses the
        // same way.
        if (Integer.valueOf(timely1.getTag() + "") == 1) {
            timely2.setVisibility(View.VISIBLE);
            si.setVisibility(View.GONE);
        }else {
            timely2.setVisibility(View.GONE);
            si.setVisibility(View.VISIBLE);
        }
        // The store picker row only shows when the application's order flag is 0.
        if (jiferHomeApplication.order == 0) {
            storeInfo.setVisibility(View.VISIBLE);
        }else {
            storeInfo.setVisibility(View.GONE);
        }
        // Re-binds gridView, which reflaceView may already have set, and attaches the 24-slot
        // adapter.
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        ftv.requestFocus();
        // The first day starts highlighted, matching num = 0.
        tv1.setTextColor(Color.parseColor("#ffffff"));
        tvtime1.setTextColor(Color.parseColor("#ffffff"));
        imageView.setOnClickListener(ol);
        timely1.setOnClickListener(ol);
        tvly1.setOnClickListener(ol);
        tvly2.setOnClickListener(ol);
        tvly3.setOnClickListener(ol);
        tvly4.setOnClickListener(ol);
        tvly5.setOnClickListener(ol);
        tvly6.setOnClickListener(ol);
        tvly7.setOnClickListener(ol);
        inputInfo.setOnClickListener(ol);
        complete.setOnClickListener(ol);
        storeInfo.setOnClickListener(ol);
        // The store list is requested last, after the views and listeners that update uses are
        // ready.
        startHttpServiceTwo();

    }
    /**
     * Resets all seven day cells to the unselected background and grey text; each day click calls
     * it before highlighting its own cell.
     */
    public void tvlybg(){
        tvly1.setBackgroundResource(R.mipmap.order_time_choosebgno);
        tvly2.setBackgroundResource(R.mipmap.order_time_choosebgno);
        tvly3.setBackgroundResource(R.mipmap.order_time_choosebgno);
        tvly4.setBackgroundResource(R.mipmap.order_time_choosebgno);
        tvly5.setBackgroundResource(R.mipmap.order_time_choosebgno);
        tvly6.setBackgroundResource(R.mipmap.order_time_choosebgno);
        tvly7.setBackgroundResource(R.mipmap.order_time_choosebgno);

        tv1.setTextColor(Color.parseColor("#4d4d4d"));
        tv2.setTextColor(Color.parseColor("#4d4d4d"));
        tv3.setTextColor(Color.parseColor("#4d4d4d"));
        tv4.setTextColor(Color.parseColor("#4d4d4d"));
        tv5.setTextColor(Color.parseColor("#4d4d4d"));
        tv6.setTextColor(Color.parseColor("#4d4d4d"));
        tv7.setTextColor(Color.parseColor("#4d4d4d"));

        tvtime1.setTextColor(Color.parseColor("#4d4d4d"));
        tvtime2.setTextColor(Color.parseColor("#4d4d4d"));
        tvtime3.setTextColor(Color.parseColor("#4d4d4d"));
        tvtime4.setTextColor(Color.parseColor("#4d4d4d"));
        tvtime5.setTextColor(Color.parseColor("#4d4d4d"));
        tvtime6.setTextColor(Color.parseColor("#4d4d4d"));
        tvtime7.setTextColor(Color.parseColor("#4d4d4d"));
    }

    /**
     * Opens a bottom-left dialog listing ba2's stores, with taps going to ocol. Height is 55% of
     * metrics.heightPixels and width is metrics.widthPixels, both applied after show.
     */
    public void onDialog() {
        View login = getLayoutInflater().inflate(R.layout.popup_store_menu,
                null);
        ListView listView = (ListView) login.findViewById(R.id.listView2);
        listView.setSelector(new ColorDrawable(0));
        listView.setAdapter(ba2);
        listView.setOnItemClickListener(ocol);
        tdialog = new MyDialogTwo(this, login, R.style.custom_dialog);
        WindowManager.LayoutParams params = tdialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.x = metrics.widthPixels;
        params.y = 0;
        int mWidth = getWindowManager().getDefaultDisplay().getWidth();
        login.setMinimumWidth(mWidth - metrics.widthPixels);
        tdialog.onWindowAttributesChanged(params);
        tdialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The later setCanceledOnTouchOutside(true) overrides this, so touching outside does close
        // the dialog.
        tdialog.setCanceledOnTouchOutside(false);
        tdialog.setCancelable(true);
        tdialog.setCanceledOnTouchOutside(true);
        tdialog.setContentView(login);// 设置布局
        tdialog.show();
        Window dialogWindow = tdialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, a screen 2000 pixels high gives a dialog 1100 pixels high.
        p.height = (int) (metrics.heightPixels * 0.55); // 高度设置为屏幕的0.55
        p.width = metrics.widthPixels;
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contact screen returns name, phone, address and custId; message 2 shows them and
        // hides tvadd, which the complete button requires. A result code of 20 submits the booking
        // directly.
        if (resultCode == MyResutCode.CUST_RESUTCODE) {
            name = data.getStringExtra("name");
            phone = data.getStringExtra("phone");
            address = data.getStringExtra("address");
            custId = data.getStringExtra("custId");
            handler.obtainMessage(2).sendToTarget();
        }else if (resultCode == 20) {
            startHttpService();
        }
    }


    /**
     * One listener serves all clickable views, dispatched by view id.
     */
    View.OnClickListener ol = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView:
                    finish();
                    break;

                // Day cells 1 to 7 set num to 0 to 6; the time already shown in servicetime is not
                // rebuilt until another slot is picked.
                case R.id.tvly1:
                    tvlybg();
                    tvly1.setBackgroundResource(R.mipmap.order_time_choosebg);
                    tv1.setTextColor(Color.parseColor("#ffffff"));
                    tvtime1.setTextColor(Color.parseColor("#ffffff"));
                    num = 0;
                    break;
                case R.id.tvly2:
                    tvlybg();
                    tvly2.setBackgroundResource(R.mipmap.order_time_choosebg);
                    tv2.setTextColor(Color.parseColor("#ffffff"));
                    tvtime2.setTextColor(Color.parseColor("#ffffff"));
                    num = 1;
                    break;
                case R.id.tvly3:
                    tvlybg();
                    tvly3.setBackgroundResource(R.mipmap.order_time_choosebg);
                    tv3.setTextColor(Color.parseColor("#ffffff"));
                    tvtime3.setTextColor(Color.parseColor("#ffffff"));
                    num = 2;
                    break;
                case R.id.tvly4:
                    tvlybg();
                    tvly4.setBackgroundResource(R.mipmap.order_time_choosebg);
                    tv4.setTextColor(Color.parseColor("#ffffff"));
                    tvtime4.setTextColor(Color.parseColor("#ffffff"));
                    num = 3;
                    break;
                case R.id.tvly5:
                    tvlybg();
                    tvly5.setBackgroundResource(R.mipmap.order_time_choosebg);
                    tv5.setTextColor(Color.parseColor("#ffffff"));
                    tvtime5.setTextColor(Color.parseColor("#ffffff"));
                    num = 4;
                    break;
                case R.id.tvly6:
                    tvlybg();
                    tvly6.setBackgroundResource(R.mipmap.order_time_choosebg);
                    tv6.setTextColor(Color.parseColor("#ffffff"));
                    tvtime6.setTextColor(Color.parseColor("#ffffff"));
                    num = 5;
                    break;
                case R.id.tvly7:
                    tvlybg();
                    tvly7.setBackgroundResource(R.mipmap.order_time_choosebg);
                    tv7.setTextColor(Color.parseColor("#ffffff"));
                    tvtime7.setTextColor(Color.parseColor("#ffffff"));
                    num = 6;
                    break;

                // Toggles the slot grid open or closed and stores the new state as an Integer tag.
                case R.id.timely1:
                    if (Integer.valueOf(timely1.getTag()+"") == 1) {
                        timely2.setVisibility(View.GONE);
                        si.setVisibility(View.VISIBLE);
                        timely1.setTag(0);
                    }else {
                        timely2.setVisibility(View.VISIBLE);
                        si.setVisibility(View.GONE);
                        timely1.setTag(1);
                    }
                    break;

                case R.id.storeInfo:
                    onDialog();
                    break;

                // Submits only when tvadd is hidden, which happens once contact data has arrived,
                // and servicetime no longer shows its placeholder prompt.
                case R.id.complete:
                    if (tvadd.getVisibility() == View.GONE) {
                        if (!servicetime.getText().equals("请选择服务时间")) {
                            startHttpService();
                        }else {
                            Toast.makeText(OrderAppt.this, "请选择服务时间", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(OrderAppt.this, "请添加服务地址", Toast.LENGTH_SHORT).show();
                    }

                    break;

                // Application index 1 opens the contact picker for a result, 0 opens login
                // instead, and other values do nothing.
                case R.id.inputInfo:
                    if (jiferHomeApplication.getInstance().index == 1) {
                        Intent intent = new Intent(OrderAppt.this, AppointmentUserInfoManager.class);
                        startActivityForResult(intent, MyResutCode.CUST_RESUTCODE);
                    }else if (jiferHomeApplication.getInstance().index == 0) {
                        Intent intent = new Intent(OrderAppt.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handler方便Message传值
     */
    Handler handler = new Handler() {
        // Message 1 carries a slot label and writes servicetime as year-month-day from row num,
        // three spaces and the label, for example "<year>-<month>-<day>   10:30" with zero-padded
        // month and day. Message 2 shows the contact data held in the fields.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String[][] strs = getMonthandDay();
                String text = (String) msg.obj;
                String a3 = strs[num][2] + "-" + strs[num][3] + "-" + strs[num][4] + "   " + text;
                servicetime.setText(a3);
            } else if (msg.what == 2) {
                userinfo.setText(name + "    " + phone);
                userinfoadd.setText(address);
                userinfo.setVisibility(View.VISIBLE);
                userinfoadd.setVisibility(View.VISIBLE);
                tvadd.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Always reports 24 cells; getItem and getItemId carry no content. Each cell's RelativeLayout
     * holds its slot index as a tag.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(OrderAppt.this, R.layout.activity_order_appt_adapter, null);

                //calculate expected size of each item view
                AbsListView.LayoutParams para = new AbsListView.LayoutParams(metrics.widthPixels / 6 - 1,
                        metrics.widthPixels / 6 - 1);
                // On a 1080-pixel-wide screen each cell is 1080 / 6 - 1 = 179 pixels square.
                convertView.setLayoutParams(para);
                viewHolder = new ViewHolder();
                viewHolder.tv1 = (TextView) convertView
                        .findViewById(R.id.tv1);
                viewHolder.tv2 = (TextView) convertView
                        .findViewById(R.id.tv2);
                viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);

                // Created once per inflated view but reads the index from the tag at click time,
                // so a recycled view posts the label of the slot it now shows. Picking a slot also
                // closes the grid.
                viewHolder.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timely2.setVisibility(View.GONE);
                        si.setVisibility(View.VISIBLE);
                        timely1.setTag(0);
                        handler.obtainMessage(1, text[(Integer) v.getTag()]).sendToTarget();
                    }
                });

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv1.setText(text[i]);
            // Must be set on every bind, including recycled views, because the click listener
            // reads it.
            viewHolder.rl.setTag(i);


            return convertView;
        }

        class ViewHolder {
            TextView tv1, tv2;
            RelativeLayout rl;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 24;
        }
    };


    /**
     * Store list adapter over stores; the distance is recomputed here with the same one-decimal
     * rounding as the sort in update.
     */
    BaseAdapter ba2 = new BaseAdapter() {
        @Override
        public int getCount() {
            return stores.size();
        }

        @Override
        public Object getItem(int position) {
            return stores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder t = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderAppt.this).inflate(
                        R.layout.store_index_adapter, null);
                t = new viewHolder();
                t.img = (ImageView) convertView.findViewById(R.id.img);
                t.name = (TextView) convertView.findViewById(R.id.name);
                t.km = (TextView) convertView.findViewById(R.id.km);
                t.storePhone = (TextView) convertView.findViewById(R.id.storePhone);
                t.addr = (TextView) convertView.findViewById(R.id.addr);
                convertView.setTag(t);
            } else {
                t = (viewHolder) convertView.getTag();
            }
            Map<String,String> map = (Map<String, String>) stores.get(position);
            ImageLoader.getInstance().displayImage(
                MyConfig.IMAGE_ADDRESS+map.get("img"),t.img);
            t.name.setText(map.get("name"));
            // When the application's city holds the location-failure text, that text replaces the
            // distance.
            if (jiferHomeApplication.city.equals("定位失败")) {
                t.km.setText("定位失败");
            }else {
                double b1 = Double.parseDouble(map.get("lat"));
                double b2 = Double.parseDouble(map.get("lng"));
                double b3 = MyControl.getDistanceFromXtoY(jiferHomeApplication.latitude, jiferHomeApplication.longitude, b1, b2);
                b3 = (double) Math.round(b3 * 10) / 10;
                t.km.setText(b3 + "km");
            }
            t.name.setText(map.get("name"));
            t.storePhone.setText(map.get("tel"));
            t.addr.setText("地址：" + map.get("addr"));
            return convertView;
        }

        class viewHolder {
            ImageView img;
            TextView name, storePhone, km, addr;
        }
    };

    /**
     * A picked store replaces storeId for the next booking and its name is shown; the dialog
     * closes if it is still open.
     */
    AdapterView.OnItemClickListener ocol = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String,String> map = (Map<String, String>) stores.get(position);
            storeName.setText("店铺更改为："+map.get("name"));
            storeId = map.get("id");
            if (tdialog != null && tdialog.isShowing()) {
                tdialog.dismiss();
            }
        }
    };

    /**
     * Rows 0 to 6 of getMonthandDay give the MM/dd text for all seven cells and the weekday name
     * for cells 3 to 7; tv1 and tv2 keep their layout text.
     */
    public void TvSet() {
        String[][] mons = getMonthandDay();
        tv3.setText(mons[2][1]);
        tv4.setText(mons[3][1]);
        tv5.setText(mons[4][1]);
        tv6.setText(mons[5][1]);
        tv7.setText(mons[6][1]);
        tvtime1.setText(mons[0][0]);
        tvtime2.setText(mons[1][0]);
        tvtime3.setText(mons[2][0]);
        tvtime4.setText(mons[3][0]);
        tvtime5.setText(mons[4][0]);
        tvtime6.setText(mons[5][0]);
        tvtime7.setText(mons[6][0]);
    }

    /**
     * Builds seven rows starting today. The day number is today plus i; past the month length it
     * wraps into the next month, and in December into January of the next year. Months 1, 3, 5, 7,
     * 8, 10 and 12 wrap after 31, months 4, 6, 9 and 11 after 30, and February after 28 in years
     * not divisible by 4. Example: day 29 of a 30-day month with i = 3 gives 32, which becomes day
     * 2 of the following month.
     */
    public String[][] getMonthandDay() {
        String way = null;
        String[][] mon = null;
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
        mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
        mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        // per day: [0] MM/dd, [1] weekday, [2] year, [3] month, [4] day
        mon = new String[7][5];

        for (int i = 0; i < 7; i++) {
            int ms = Integer.valueOf(mDay) + i;
            int mo = Integer.valueOf(mMonth);
            // s is Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, so (s + i) % 7
            // cycles through 0 to 6, where 0 stands for Saturday.
            int s = Integer.valueOf(mWay);
            int mY = Integer.valueOf(mYear);
            if (Integer.valueOf(mMonth) == 1 || Integer.valueOf(mMonth) == 3
                    || Integer.valueOf(mMonth) == 5
                    || Integer.valueOf(mMonth) == 7
                    || Integer.valueOf(mMonth) == 8
                    || Integer.valueOf(mMonth) == 10) {
                String ss = (s + i) % 7 + "";
                way = getWay(ss);
                if (ms > 31) {
                    ms -= 31;
                    mo += 1;
                }
            } else if ((Integer.valueOf(mMonth) == 4)
                    || (Integer.valueOf(mMonth) == 6)
                    || (Integer.valueOf(mMonth) == 9)
                    || (Integer.valueOf(mMonth) == 11)) {
                if (ms > 30) {
                    ms -= 30;
                    mo += 1;
                }
                String ss = (s + i) % 7 + "";
                way = getWay(ss);
            } else if (Integer.valueOf(mMonth) == 2) {
                if (Integer.valueOf(mYear) % 4 == 0) {
                    if (ms > 29) {
                        ms -= 29;
                        mo += 1;
                    }
                    if (Integer.valueOf(mYear) % 100 == 0) {
                        if (Integer.valueOf(mYear) % 400 == 0) {
                            if (ms > 29) {
                                ms -= 29;
                                mo += 1;
                            }
                        } else {
                            if (ms > 28) {
                                ms -= 28;
                                mo += 1;
                            }
                        }
                    }
                    String ss = (s + i) % 7 + "";
                    way = getWay(ss);
                } else {
                    if (ms > 28) {
                        ms -= 28;
                        mo += 1;
                    }
                    String ss = (s + i) % 7 + "";
                    way = getWay(ss);
                }
            }else if (Integer.valueOf(mMonth) == 12) {
                if (ms > 31) {
                    ms -= 31;
                    mY += 1;
                    mo = 1;
                }
                String ss = (s + i) % 7 + "";
                way = getWay(ss);
            }

            // Month and day are zero-padded to two digits in all three forms: month 9 and day 7
            // give "09/07" in column 0, "09" in column 3 and "07" in column 4.
            if (mo < 10 && ms >= 10) {
                mon[i][0] = "0" + mo + "/" + ms;
                mon[i][3] = "0" + mo;
                mon[i][4] = ms + "";
            } else if (mo >= 10 && ms < 10) {
                mon[i][0] = mo + "/0" + ms;
                mon[i][3] = mo + "";
                mon[i][4] = "0" + ms;
            } else if (mo < 10 && ms < 10) {
                mon[i][0] = "0" + mo + "/0" + ms;
                mon[i][3] = "0" + mo;
                mon[i][4] = "0" + ms;
            } else {
                mon[i][0] = mo + "/" + ms;
                mon[i][3] = mo + "";
                mon[i][4] = ms + "";
            }
            mon[i][1] = way;
            mon[i][2] = mY + "";
        }
        return mon;
    }

    /**
     * Maps (DAY_OF_WEEK + offset) % 7 to a Chinese weekday label: 1 to 6 become Sunday to Friday
     * and 0 becomes Saturday. A Thursday, value 5, with i = 3 gives 8 % 7 = 1, Sunday. Any other
     * string comes back unchanged.
     */
    public String getWay(String str) {
        if ("1".equals(str)) {
            str = "周日";
        } else if ("2".equals(str)) {
            str = "周一";
        } else if ("3".equals(str)) {
            str = "周二";
        } else if ("4".equals(str)) {
            str = "周三";
        } else if ("5".equals(str)) {
            str = "周四";
        } else if ("6".equals(str)) {
            str = "周五";
        } else if ("0".equals(str)) {
            str = "周六";
        }
        return str;
    }

    // binds every field whose name matches an R.id entry to the view with that id
    public void reflaceView() {
        // For each public static id in R.id with a same-named field declared in the runtime class
        // itself, that field gets findViewById of the id; inherited fields are not bound. Ids with
        // no matching field throw and are skipped by the empty catch, as are fields whose type
        // does not fit the view. An id absent from this layout sets its field to null.
        Field[] buttons = R.id.class.getFields();
        for (Field filed : buttons) {
            try {
                Field buttonClass = getClass().getDeclaredField(
                        filed.getName());
                // R.id fields are static, so the instance passed to getInt does not affect the
                // value read.
                buttonClass.set(this, findViewById(filed.getInt(new R.id())));

            } catch (Exception e) {

            }
        }
    }
}
