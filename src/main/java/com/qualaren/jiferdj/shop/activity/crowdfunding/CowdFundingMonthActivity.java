/*
 * Shows a store's crowdfunding income for the current month as rows of maps with "date",
 * "dayIncome" and "amount", and opens a row's details when it is tapped. onCreate binds the views
 * by reflection, reads the "storeId" extra, sets time to MyControl.getNowMonth() and sends a
 * CROWD_DETAIL_MONTH request; pull-down refresh and btn send the same request again. update fills
 * the count and money totals and replaces list with the response's "storeIncome" rows, which the
 * adapter ba and the item click handler both index. An empty or absent list closes the screen with
 * a toast.
 */
package com.qualaren.jiferdj.shop.activity.crowdfunding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshBase;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshScrollView;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.qualaren.jiferdj.shop.widget.MyListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的众筹  –>  订单详情Activity
 */
public class CowdFundingMonthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Registers this activity in the application's map under its class name, then sends storeId
     * and time to the HttpServer service; the result arrives in update. No progress dialog is
     * opened here, although update closes one.
     */
    @Override
    public void startHttpService() {
        jiferHomeApplication.map.put(getClass().getName(), this);
        Intent intent = new Intent(this, HttpServer.class);
        SalesRecordModel salesRecordModel = new SalesRecordModel();
        salesRecordModel.setStoreId(storeId);
        salesRecordModel.setTime(time);
        Reqst<SalesRecordModel> reqst = new Reqst<>();
        reqst.setData(salesRecordModel);
        reqst.setHeader(JiferHomeApplication.header);
        HttpBean bean = new HttpBean(MyConfig.CROWD_DETAIL_MONTH, "", JiferHomeApplication.header, "id", null);
        bean.setReqst(reqst);
        bean.setKind(1);
        intent.putExtra("Http_Key", bean);
        bean.addWatcher(getClass().getName());
        startService(intent);
    }

    /**
     * storeId comes from the launch Intent; time is always the current month from
     * MyControl.getNowMonth().
     */
    String time, storeId;
    /**
     * Created in onCreate before listView gets the adapter, then replaced by the response's list;
     * the adapter and the item clicks both read it.
     */
    List list;
    /**
     * These field names match view ids, and reflaceView fills them by name, so renaming one leaves
     * it null.
     */
    LinearLayout login_return,l1,l2;
    PullToRefreshScrollView l3;
    RelativeLayout rl;
    Button btn;
    TextView nums,money;
    MyListView listView;

    /**
     * Pull-down sends the month request again; update ends the refresh through onRefreshComplete.
     */
    PullToRefreshBase.OnRefreshListener2 orl=new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            startHttpService();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        }
    };


    @Override
    public void update(Object o) {

        if (jiferHomeApplication.isNetworkAvailable(this)) {
            try {
                if (o.getClass() != null && o.getClass() == HttpBean.class) {
                    HttpBean bean = (HttpBean) o;
                    if("200".equals(bean.getCode())){
                        String json = bean.getJson();
                        Log.v("this", " bean.getJson  " + json);
                        Resps<Object> resps = Resps.json2Resps(json, Object.class);
                        String ret = resps.getHeader().getRet();
                        list.clear();
                        ba.notifyDataSetChanged();
                        if (ret.equals("S")) {
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.GONE);
                            l3.setVisibility(View.VISIBLE);
                            String str=resps.getVar();
                            // var joins the totals with "P": for "150P0P3", money shows 150
                            // formatted by MyControl.getDoubleString and nums shows "3"; vars[1]
                            // is not read. Fewer than three parts throws and lands in the catch.
                            String[] vars = str.split("P");
                            nums.setText(vars[2]);
                            money.setText(MyControl.getDoubleString(Double.valueOf(vars[0])));
                            // A missing "crowdfIe", a missing "storeIncome" or an empty list each
                            // finish the activity with the no-orders toast; in the empty case the
                            // adapter is still notified.
                            if(resps.getData().get("crowdfIe")!=null){
                                Map map=(Map)resps.getData().get("crowdfIe");
                                if(map.containsKey("storeIncome")){
                                    list=(List)map.get("storeIncome");
                                    if(list.size()==0){
                                        finish();
                                        Toast.makeText(CowdFundingMonthActivity.this, "抱歉！还没有订单~", Toast.LENGTH_SHORT).show();
                                    }
                                    ba.notifyDataSetChanged();
                                }else{
                                    finish();
                                    Toast.makeText(CowdFundingMonthActivity.this, "抱歉！还没有订单~", Toast.LENGTH_SHORT).show();
                                }

                            }else{
                                finish();
                                Toast.makeText(CowdFundingMonthActivity.this, "抱歉！还没有订单~", Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.VISIBLE);
                            l3.setVisibility(View.GONE);
                        }
                    }else{
                        l2.setVisibility(View.VISIBLE);
                        l1.setVisibility(View.GONE);
                        l3.setVisibility(View.GONE);
                        Toast.makeText(CowdFundingMonthActivity.this,"服务器繁忙，请稍候再试",Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                l2.setVisibility(View.VISIBLE);
                l1.setVisibility(View.GONE);
                l3.setVisibility(View.GONE);
                Toast.makeText(CowdFundingMonthActivity.this,"操作过于频繁，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        }else{
            l2.setVisibility(View.VISIBLE);
            l1.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
            Toast.makeText(CowdFundingMonthActivity.this,"请求数据失败,请检查网络",Toast.LENGTH_SHORT).show();
        }
        jiferHomeApplication.closeProgress();
        // Stops the pull-to-refresh indicator on every path, because a pull-down request also ends
        // here.
        l3.onRefreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cowdfunding_month);
        // Must run before anything below, which uses the fields it fills.
        reflaceView();
        // l1 is shown while the first request is pending; update hides it once any result arrives.
        l1.setVisibility(View.VISIBLE);
        l2.setVisibility(View.GONE);
        l3.setVisibility(View.GONE);
        list=new ArrayList();
        storeId=getIntent().getStringExtra("storeId");
        time=MyControl.getNowMonth();
        rl.requestFocus();
        login_return.setOnClickListener(this);
        listView.setAdapter(ba);
        listView.setOnItemClickListener(ocol);
        btn.setOnClickListener(this);
        l3.setOnRefreshListener(orl);
        startHttpService();
    }

    AdapterView.OnItemClickListener ocol=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Log.v("thss", "ocol   " + i);
            Map map = (Map) list.get(i);
            Intent intent = new Intent(CowdFundingMonthActivity.this, MDitemActivity.class);
            intent.putExtra("month", map.get("date").toString());
            intent.putExtra("storeId", map.get("storeId").toString());//门店ID
            startActivity(intent);
        }
    };

    /**
     * Binds views by matching each public field name of R.id to a field declared in this class and
     * assigning it the result of findViewById for that id. Ids with no matching field, fields
     * whose type does not fit the view, and any other failure are caught and skipped, so those
     * fields stay null. Only this class's own fields are matched, not inherited ones.
     */
    public void reflaceView() {
        Field[] buttons = R.id.class.getFields();
        for (Field filed : buttons) {
            try {
                Field buttonClass = this.getClass().getDeclaredField(filed.getName());
                // getInt reads a static field, so the R.id instance passed in is ignored.
                buttonClass.set(this,this.findViewById(filed.getInt(new R.id())));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_return:
                finish();
                break;
            case R.id.btn:
                startHttpService();
                break;
        }
    }


    BaseAdapter ba=new BaseAdapter() {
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
            ViewHolder holder=null;
            if(view==null){
                view=getLayoutInflater().inflate(R.layout.activity_cowdfunding_mba,null);
                holder=new ViewHolder();
                holder.num=(TextView)view.findViewById(R.id.num);
                holder.money=(TextView)view.findViewById(R.id.money);
                holder.time=(TextView)view.findViewById(R.id.time);
                view.setTag(holder);
            }else {
                holder=(ViewHolder)view.getTag();
            }
            Map map=(Map)list.get(i);
            holder.time.setText(map.get("date").toString());
            holder.money.setText(MyControl.getDoubleString(Double.valueOf(map.get("dayIncome").toString())));
            holder.num.setText(map.get("amount").toString());
            return view;
        }
        class ViewHolder {
            TextView time,money,num;
        }
    };

}
