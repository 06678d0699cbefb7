/*
 * Shows a store's crowdfunding sales history. The id and share extras go into an IdModel request
 * that HttpServer sends to MyConfig.CROWD_HISTORY, and the reply comes back through update. The
 * same class name is registered in jiferHomeApplication.map and added as the watcher. update turns
 * the response's salesRecords map into one row per date with getList, shows the total from the
 * response var, and switches the l1/l2/l3 panels. The anonymous adapter reads the list field on
 * every call, so reassigning list and calling notifyDataSetChanged is enough to redraw. Tapping a
 * row opens CowdFundingItem for that date.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.IdModel;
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

public class CowdfundingHistory extends BaseActivity {

    LinearLayout login_return;
    /**
     * l1, l2 and l3 are alternative panels: update hides l1 in every branch, shows l2 after any
     * failure and shows l3 only after a successful reply.
     */
    LinearLayout l1,l2;
    RelativeLayout ly1;
    ListView listView;
    TextView money;
    ScrollView l3;
    /**
     * id and share come from the launching intent and are sent as the IdModel's id and
     * userServeId; either is null when its extra was not supplied.
     */
    String id,share;
    Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cowdfunding_history);
        login_return=(LinearLayout)findViewById(R.id.login_return);
        ly1=(RelativeLayout)findViewById(R.id.ly1);
        listView=(ListView)findViewById(R.id.listView);
        money=(TextView)findViewById(R.id.money);
        l1=(LinearLayout)findViewById(R.id.l1);
        l2=(LinearLayout)findViewById(R.id.l2);
        l3=(ScrollView)findViewById(R.id.l3);
        btn = (Button)findViewById(R.id.btn);
        btn.setOnClickListener(clickListener);
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        share=intent.getStringExtra("share");

        ly1.requestFocus();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        login_return.setOnClickListener(clickListener);
        // The first load uses startHttpServiceTwo, which builds the same request as
        // startHttpService but opens no progress dialog; update still calls closeProgress
        // afterwards.
        startHttpServiceTwo();
    }

    /**
     * Rows shown by the adapter, each a Map with date, revenueMoney, expendMoney, gainMoney and
     * storeId. update replaces the whole list instead of filling it, so the adapter must keep
     * reading this field.
     */
    List list=new ArrayList<>();

    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent(CowdfundingHistory.this,CowdFundingItem.class);
            // The row's date is passed on under the key time, and storeId is the value getList
            // copied into every row from the salesRecords map.
            Map<String ,String> map=(Map<String, String>) list.get(position);
            intent.putExtra("time",map.get("date"));
            intent.putExtra("storeId",map.get("storeId"));
            startActivity(intent);
        }
    };
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.login_return:
                    finish();
                    break;
                case R.id.btn:
                    // The button re-sends the same history request, this time with the progress
                    // dialog open.
                    startHttpService();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void startHttpService() {
        jiferHomeApplication.openProgress(this, "加载中...");
        // The class name is used as the map key here and as the watcher name below, pairing this
        // activity with the HttpBean handed to HttpServer.
        jiferHomeApplication.map.put(this.getClass().getName(), this);
        Intent intent = new Intent(this, HttpServer.class);
        IdModel idModel=new IdModel();
        idModel.setId(id);
        idModel.setUserServeId(share);
        Reqst<IdModel> pkg = new Reqst<>();
        pkg.setData(idModel);
        pkg.setHeader(JiferHomeApplication.header);
        HttpBean httpBean = new HttpBean(MyConfig.CROWD_HISTORY, "", JiferHomeApplication.header, "id", null);
        httpBean.setReqst(pkg);
        httpBean.setKind(1);
        intent.putExtra("Http_Key", httpBean);
        httpBean.addWatcher(this.getClass().getName());
        this.startService(intent);
    }
    /**
     * Differs from startHttpService only in opening no progress dialog and not putting this
     * instance into jiferHomeApplication.map.
     */
    public void startHttpServiceTwo() {
        Intent intent = new Intent(this, HttpServer.class);
        IdModel idModel=new IdModel();
        idModel.setId(id);
        idModel.setUserServeId(share);
        Reqst<IdModel> pkg = new Reqst<>();
        pkg.setData(idModel);
        pkg.setHeader(JiferHomeApplication.header);
        HttpBean httpBean = new HttpBean(MyConfig.CROWD_HISTORY, "", JiferHomeApplication.header, "id", null);
        httpBean.setReqst(pkg);
        httpBean.setKind(1);
        intent.putExtra("Http_Key", httpBean);
        httpBean.addWatcher(this.getClass().getName());
        this.startService(intent);
    }

    @Override
    public void update(Object data) {
        if(JiferHomeApplication.isNetworkAvailable(this)){
            try {
                if (data.getClass() != null && (data.getClass() == HttpBean.class)) {
                    HttpBean httpBean = (HttpBean) data;
                    if ("200".equals(httpBean.getCode())) {
                        // Both holders are emptied before parsing, so a reply that fails later in
                        // this block leaves the list empty rather than showing the previous rows.
                        list.clear();
                        map.clear();
                        String json = httpBean.getJson();
                        Log.v("this", " bean.getJson  " + json);
                        Resps<Object> resps = Resps.json2Resps(json, Object.class);
                        if (resps.getHeader().getRet().equals("S")) {
                            // getList expects this map to hold revenueMoney and expendMoney lists,
                            // a gainMoney string and storeId. A missing or empty map closes the
                            // screen with a toast instead of showing an empty history.
                            map=((Map<String, Object>)resps.getData().get("salesRecords"));
                            if(map!=null&&map.size()>0){
                                list=getList(map);
                            }else {
                                // finish does not return, so the total below is still formatted
                                // and the panels switched before the activity closes.
                                finish();
                                Toast.makeText(this,"暂无历史数据",Toast.LENGTH_SHORT).show();
                            }
                            // var is the total as text; for example "1234.5" parses to 1234.5 and
                            // "#0.00" formats it as "1234.50". A var that is not a number throws
                            // into the catch block.
                            DecimalFormat df   = new DecimalFormat("#0.00");
                            String my=df.format(Double.valueOf(resps.getVar()));
                            money.setText(my);
                            adapter.notifyDataSetChanged();
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.GONE);
                            l3.setVisibility(View.VISIBLE);
                        } else {
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.VISIBLE);
                            l3.setVisibility(View.GONE);
                        }
                    }else {
                        l2.setVisibility(View.VISIBLE);
                        l1.setVisibility(View.GONE);
                        l3.setVisibility(View.GONE);
                        Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                l2.setVisibility(View.VISIBLE);
                l1.setVisibility(View.GONE);
                l3.setVisibility(View.GONE);
                Toast.makeText(this, "请求数据失败", Toast.LENGTH_SHORT).show();
            }
        }else{
            l2.setVisibility(View.VISIBLE);
            l1.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
            Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, including after the first load, which opened no dialog.
        jiferHomeApplication.closeProgress();
    }
    /**
     * Last salesRecords map from a response; getList receives it as a parameter rather than
     * reading this field.
     */
    Map<String ,Object> map=new HashMap<>();

    /**
     * Builds one row per entry of the longer of the revenueMoney and expendMoney lists, using the
     * expense list on a tie. Row i gets the i-th part of gainMoney split on "P", and the other
     * amount starts as "0.00" until an entry of the shorter list with an equal date overwrites it.
     * Rows are the response's own maps, changed in place.
     */
    private List getList(Map<String ,Object> map){
        List list=new ArrayList();
        try{
            List incomes=map.containsKey("revenueMoney")?(List)map.get("revenueMoney"):new ArrayList();
            List us=map.containsKey("expendMoney")?(List)map.get("expendMoney"):new ArrayList();
            // For example, gainMoney "10P-5P8" with three revenue entries and one expense dated
            // like the second gives gainMoney 10, -5 and 8, with expendMoney "0.00" on every row
            // except the second. A missing gainMoney, or fewer parts than rows, throws; the catch
            // then returns the rows added so far.
            String[] st=map.get("gainMoney").toString().split("P");
            if(incomes.size()>us.size()){
                for(int i=0;i<incomes.size();i++){
                    Map m=(Map)incomes.get(i);
                    m.put("gainMoney",st[i]);
                    m.put("expendMoney","0.00");
                    m.put("storeId",map.get("storeId"));
                    list.add(m);
                }
                if(us.size()>0){
                    for(int i=0;i<us.size();i++){
                        Map u=(Map)us.get(i);
                        // Every row with an equal date is updated, so duplicate dates all take the
                        // same amount; an entry whose date matches no row is dropped.
                        for(int j=0;j<list.size();j++){
                            Map m=(Map)list.get(j);
                            // The entry's date is compared as an object, so it matches only when
                            // it is a String equal to the row's date text.
                            if(m.get("date").toString().equals(u.get("date"))){
                                m.put("expendMoney",u.get("expendMoney"));
                                list.set(j,m);
                            }
                        }
                    }
                }
            }else{
                for(int i=0;i<us.size();i++){
                    Map u=(Map)us.get(i);
                    u.put("gainMoney",st[i]);
                    u.put("revenueMoney","0.00");
                    u.put("storeId",map.get("storeId"));
                    list.add(u);
                }
                if(incomes.size()>0){
                    for(int i=0;i<incomes.size();i++){
                        Map in=(Map)incomes.get(i);
                        for(int j=0;j<list.size();j++){
                            Map m=(Map)list.get(j);
                            if(m.get("date").toString().equals(in.get("date"))){
                                m.put("revenueMoney",in.get("revenueMoney"));
                                list.set(j,m);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }




    /**
     * Adapter over the list field; each row shows the date and the three amounts formatted by
     * MyControl.getDoubleString.
     */
    BaseAdapter adapter=new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if(view == null){
                // The four TextViews are looked up once per inflated view and cached in its tag;
                // recycled views reuse that holder.
                view=getLayoutInflater().inflate(R.layout.adapter_history,null);
                viewHolder=new ViewHolder();
                viewHolder.time=(TextView)view.findViewById(R.id.time);
                viewHolder.income=(TextView)view.findViewById(R.id.income);
                viewHolder.expenditure=(TextView)view.findViewById(R.id.expenditure);
                viewHolder.earnings=(TextView)view.findViewById(R.id.earnings);
                view.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)view.getTag();
            }
            Map<String ,Object> map=(Map<String,Object>) list.get(position);
            viewHolder.time.setText(map.get("date").toString());
            // A missing or non-numeric amount throws here, and the amount fields after it in this
            // row are not updated.
            try {
                viewHolder.income.setText(MyControl.getDoubleString(Double.valueOf(map.get("revenueMoney").toString())));
                viewHolder.expenditure.setText(MyControl.getDoubleString(Double.valueOf(map.get("expendMoney").toString())));
                viewHolder.earnings.setText(MyControl.getDoubleString(Double.valueOf(map.get("gainMoney").toString())));
            }catch (Exception e){
                e.printStackTrace();
            }
            return view;
        }
        class ViewHolder{
            TextView time;
            TextView income;
            TextView expenditure;
            TextView earnings;
        }
    };
}
