/*
 * Shows one crowdfunding order's income and expense records for the store and time passed in by
 * the launching Intent. onCreate binds the views, reads the "time" and "storeId" extras and sends
 * a CROWD_DETAIL request through the HttpServer service. The result comes back through update,
 * which fills the two totals and stores the response's "crowdfIe" map. Three fields are shared:
 * map, list and type. The tab handlers in ol swap list between the map's "storeIncome" and
 * "storeExpense" entries, and the adapter ba formats each row according to type. The btn handler
 * sends the same request again with a progress dialog.
 */
package com.qualaren.jiferdj.shop.activity.crowdfunding;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.SalesRecordModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的众筹 –> 订单详情Activity
 */
public class CowdFundingItem extends BaseActivity {
    ListView listView;
    LinearLayout login_return, l1, l2, l3, ly1, ly2;
    Button btn;
    ImageView img1, img2;
    TextView tv1, tv2, bg1, bg2;
    /**
     * Rows the adapter shows; each element is read as a Map with "date" plus "dayIncome" or
     * "dayExpense". update and the tab handlers replace this list rather than fill it, so ba must
     * be notified after each swap.
     */
    List list = new ArrayList();

    @Override
    public void startHttpService() {
        jiferHomeApplication.openProgress(CowdFundingItem.this, "加载中...");
        jiferHomeApplication.map.put(getClass().getName(), this);
        Intent intent = new Intent(this, HttpServer.class);
        SalesRecordModel salesRecordModel = new SalesRecordModel();
        salesRecordModel.setStoreId(storeId);
        salesRecordModel.setTime(time);
        Reqst<SalesRecordModel> reqst = new Reqst<>();
        reqst.setData(salesRecordModel);
        reqst.setHeader(JiferHomeApplication.header);
        HttpBean bean = new HttpBean(MyConfig.CROWD_DETAIL, "", JiferHomeApplication.header, "id", null);
        bean.setReqst(reqst);
        bean.setKind(1);
        intent.putExtra("Http_Key", bean);
        bean.addWatcher(getClass().getName());
        startService(intent);
    }

    /**
     * Sends the same CROWD_DETAIL request as startHttpService, but opens no progress dialog and
     * adds no application map entry; onCreate uses it for the first load.
     */
    public void startHttpServiceTwo() {
        Intent intent = new Intent(this, HttpServer.class);
        SalesRecordModel salesRecordModel = new SalesRecordModel();
        salesRecordModel.setStoreId(storeId);
        salesRecordModel.setTime(time);
        Reqst<SalesRecordModel> reqst = new Reqst<>();
        reqst.setData(salesRecordModel);
        reqst.setHeader(JiferHomeApplication.header);
        HttpBean bean = new HttpBean(MyConfig.CROWD_DETAIL, "", JiferHomeApplication.header, "id", null);
        bean.setReqst(reqst);
        bean.setKind(1);
        intent.putExtra("Http_Key", bean);
        bean.addWatcher(getClass().getName());
        startService(intent);
    }

    /**
     * Copied from the launch Intent in onCreate; both stay null if the extras are absent and are
     * sent as they are.
     */
    String time, storeId;

    @Override
    public void update(Object o) {
        if (jiferHomeApplication.isNetworkAvailable(this)) {
            try {
                if (o.getClass() != null && o.getClass() == HttpBean.class) {
                    HttpBean bean = (HttpBean) o;
                    if ("200".equals(bean.getCode())) {
                        String json = bean.getJson();
                        Log.v("this", " bean.getJson  " + json);
                        Resps<Object> resps = Resps.json2Resps(json, Object.class);
                        if (resps.getHeader().getRet().equals("S")) {
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.GONE);
                            l3.setVisibility(View.VISIBLE);
                            // 取总收入和总消费
                            list.clear();
                            map.clear();
                            // This replaces the field the tab handlers read, so tab switches later
                            // pick storeIncome or storeExpense from the latest response. If
                            // "crowdfIe" is absent, map becomes an empty HashMap.
                            map = (Map) resps.getData().get("crowdfIe");
                            if (map == null) {
                                map = new HashMap();
                            }
                            // A response without the current tab's list shows an empty list
                            // instead of keeping the old rows.
                            String key = type == 0 ? "storeIncome" : "storeExpense";
                            if(map.containsKey(key)){
                                list = (List) map.get(key);
                            }else{
                                list = new ArrayList();
                            }

                            // var joins the totals with "P": for "120.5P30", vars[0] is "120.5"
                            // (total income) and vars[1] is "30" (total expense). Fewer than two
                            // parts, or a part that is not a number, throws and lands in the
                            // catch.
                            String[] vars = resps.getVar().split("P");
                            tv1.setText("总收入：" + MyControl.getDoubleString(Double.valueOf(vars[0])) + "元");
                            tv2.setText("总支出：" + MyControl.getDoubleString(Double.valueOf(vars[1])) + "元");
                            ba.notifyDataSetChanged();
                        } else {
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.VISIBLE);
                            l3.setVisibility(View.GONE);
                        }
                    } else {
                        // A null code and any other non-200 code are handled here.
                        l2.setVisibility(View.VISIBLE);
                        l1.setVisibility(View.GONE);
                        l3.setVisibility(View.GONE);
                        Toast.makeText(CowdFundingItem.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                l2.setVisibility(View.VISIBLE);
                l1.setVisibility(View.GONE);
                l3.setVisibility(View.GONE);
                Toast.makeText(CowdFundingItem.this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
                // list may already have been swapped when the failure happened, so the adapter is
                // refreshed here too.
                ba.notifyDataSetChanged();
            }
        } else {
            l2.setVisibility(View.VISIBLE);
            l1.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
            Toast.makeText(CowdFundingItem.this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
        }

        // Closes the dialog opened by startHttpService; this line is reached on every path,
        // including when o is not an HttpBean.
        jiferHomeApplication.closeProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cowdfunding_item);
        listView = (ListView) findViewById(R.id.listView);

        login_return = (LinearLayout) findViewById(R.id.login_return);
        l1 = (LinearLayout) findViewById(R.id.l1);
        l2 = (LinearLayout) findViewById(R.id.l2);
        l3 = (LinearLayout) findViewById(R.id.l3);
        btn = (Button) findViewById(R.id.btn);
        ly1 = (LinearLayout) findViewById(R.id.ly1);
        ly2 = (LinearLayout) findViewById(R.id.ly2);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        bg1 = (TextView) findViewById(R.id.bg1);
        bg2 = (TextView) findViewById(R.id.bg2);
        btn.setOnClickListener(ol);
        ly1.setOnClickListener(ol);
        ly2.setOnClickListener(ol);
        Intent intent = getIntent();
        // These extras feed both request methods, so they are read before startHttpServiceTwo
        // below sends the first request.
        time = intent.getStringExtra("time");
        storeId = intent.getStringExtra("storeId");
        login_return.setOnClickListener(ol);
        // A transparent selector removes the pressed highlight on rows.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(ba);
        startHttpServiceTwo();
    }

    /**
     * Chooses both which list in map the tabs and update load and how ba formats each row; it
     * starts on income to match the first load.
     */
    int type = 0;//0  收入    1 支出

    /**
     * Shared by btn, the two tabs and the back button. A tab click restyles the icons, text colors
     * and underline backgrounds, sets type, then takes the matching list from the last response's
     * map. Before any response, map is empty, so the list becomes empty.
     */
    View.OnClickListener ol = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_return:
                    CowdFundingItem.this.finish();
                    break;
                case R.id.btn:
                    startHttpService();
                    break;
                case R.id.ly1:
                    img1.setImageResource(R.mipmap.earning2);
                    img2.setImageResource(R.mipmap.pay1);
                    tv1.setTextColor(getResources().getColor(R.color.earning));
                    tv2.setTextColor(getResources().getColor(R.color.text_color2));
                    bg1.setBackgroundColor(getResources().getColor(R.color.earning_bg));
                    bg2.setBackgroundColor(Color.TRANSPARENT);
                    type = 0;
                    if(map.containsKey("storeIncome")){
                        list = (List) map.get("storeIncome");
                    }else{
                        list = new ArrayList();
                    }
                    ba.notifyDataSetChanged();
                    break;
                case R.id.ly2:
                    img1.setImageResource(R.mipmap.earning1);
                    img2.setImageResource(R.mipmap.pay2);
                    tv2.setTextColor(getResources().getColor(R.color.earning));
                    tv1.setTextColor(getResources().getColor(R.color.text_color2));
                    bg2.setBackgroundColor(getResources().getColor(R.color.earning_bg));
                    bg1.setBackgroundColor(Color.TRANSPARENT);
                    type = 1;
                    if(map.containsKey("storeExpense")){
                        list = (List) map.get("storeExpense");
                    }else{
                        list = new ArrayList();
                    }
                    ba.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Holds the "crowdfIe" object of the latest successful response; it starts empty so tab clicks
     * before the first response find no key.
     */
    Map map = new HashMap();
    BaseAdapter ba = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.adapter_cowdfunding_item, null);
                holder = new ViewHolder();
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.money = (TextView) view.findViewById(R.id.money);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Map map = (Map) list.get(i);
            switch (type) {
                case 0:
                    holder.name.setText("产品服务总收入");
                    // The (double) cast unboxes only a Double, so an Integer or a missing value
                    // throws here. "#0.00" always keeps two decimals and a leading zero: 0.5
                    // becomes "0.50" and 12 becomes "12.00".
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String my = df.format((double) map.get("dayIncome")) + "元";
                    holder.money.setText(my);
                    break;
                case 1:
                    if(map.containsKey("name")) {
                        holder.name.setText(map.get("name").toString());
                    } else {
                        holder.name.setText("购买产品总支出");
                    }
                    DecimalFormat dfss = new DecimalFormat("#0.00");
                    String mym = dfss.format((double) map.get("dayExpense")) + "元";
                    holder.money.setText(mym);
                    break;
            }
            // Every row needs a "date" entry; a missing one throws on toString.
            holder.time.setText(map.get("date").toString());
            return view;
        }

        class ViewHolder {
            TextView time, name, money;
        }
    };
}
