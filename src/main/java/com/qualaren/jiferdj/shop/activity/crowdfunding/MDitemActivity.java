/*
 * Lists the individual sales records of one store for one period. The storeId extra and a time
 * form a SalesRecordModel request that HttpServer sends to MyConfig.CROWD_DETAIL_DAY; the time is
 * the month extra, or MyControl's current time when no month is given. The reply arrives in
 * update, which splits the response var into the total amount and the record count, loads
 * storeSalesRecord into list and redraws the adapter. Views are bound by reflaceView, so layout
 * ids and field names must match. Pulling the scroll view down or pressing btn re-sends the same
 * request.
 */
package com.qualaren.jiferdj.shop.activity.crowdfunding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MDitemActivity extends BaseActivity implements View.OnClickListener{


    /**
     * l1 is shown from onCreate until the first response, l2 after a failure, and l3, the
     * pull-to-refresh container, after success.
     */
    LinearLayout l1,l2,login_return;
    PullToRefreshScrollView l3;
    MyListView listView;
    TextView tittle, money, nums;
    RelativeLayout rl;
    Button btn;
    /**
     * time is the text passed as month, or MyControl.getNowTime() when the intent has no month
     * extra; it is sent unchanged as the request's time.
     */
    String storeId, time;
    /**
     * Created before the adapter is attached. update may replace it with the response's list, and
     * the adapter reads this field on each call.
     */
    List list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cowfunding_mtiem);
        // Must run right after setContentView and before any view field such as tittle is used,
        // since those fields are filled only by this reflection.
        reflaceView();
        list = new ArrayList();
        Intent intent = getIntent();
        if (intent.hasExtra("month")) {
            tittle.setText(intent.getStringExtra("month"));
            storeId = intent.getStringExtra("storeId");
            time = intent.getStringExtra("month");
        }else {
            // Without a month extra the title comes from the today extra instead; storeId is read
            // the same way in both branches.
            tittle.setText(intent.getStringExtra("today"));
            storeId = intent.getStringExtra("storeId");
            time= MyControl.getNowTime();
        }

        l1.setVisibility(View.VISIBLE);
        l2.setVisibility(View.GONE);
        l3.setVisibility(View.GONE);
        rl.requestFocus();
        login_return.setOnClickListener(this);
        listView.setAdapter(adapter);
        l3.setOnRefreshListener(refreshListener);
        btn.setOnClickListener(this);
        startHttpService();
    }
    // Assigns each field whose name matches an R.id entry the view with that id.
    public void reflaceView(){
        // R.id's fields are static ints, so the instance passed to getInt is ignored, and
        // getDeclaredField sees only fields declared in this class. Ids with no same-named field,
        // and fields whose type does not fit the view, throw and are skipped silently, so a
        // misspelt field stays null.
        Field[] fields=R.id.class.getFields();
        for(Field f:fields){
            try {
                Field mf=getClass().getDeclaredField(f.getName());
                mf.set(this, findViewById(f.getInt(new R.id())));
            }catch (Exception e){
            }
        }
    }
    PullToRefreshBase.OnRefreshListener2 refreshListener=new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down sends the same storeId and time again; update ends the refresh animation
            // through onRefreshComplete.
            startHttpService();
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        }
    };

    @Override
    public void startHttpService() {
        // The class name is both the map key here and the watcher name on the HttpBean below. No
        // progress dialog is opened, though update still calls closeProgress.
        jiferHomeApplication.map.put(this.getClass().getName(), this);
        Intent intent = new Intent(this, HttpServer.class);
        SalesRecordModel salesRecordModel = new SalesRecordModel();
        salesRecordModel.setStoreId(storeId);
        salesRecordModel.setTime(time);
        Reqst<SalesRecordModel> pkg = new Reqst<>();
        pkg.setData(salesRecordModel);
        pkg.setHeader(JiferHomeApplication.header);
        HttpBean httpBean = new HttpBean(MyConfig.CROWD_DETAIL_DAY, "", JiferHomeApplication.header, "id", null);
        httpBean.setReqst(pkg);
        httpBean.setKind(1);
        intent.putExtra("Http_Key", httpBean);
        httpBean.addWatcher(this.getClass().getName());
        this.startService(intent);
    }

    @Override
    public void update(Object data) {
        if (JiferHomeApplication.isNetworkAvailable(this)) {
            try {
                if (data.getClass() != null && (data.getClass() == HttpBean.class)) {
                    HttpBean httpBean = (HttpBean) data;
                    if ("200".equals(httpBean.getCode())) {
                        String json = httpBean.getJson();
                        Log.v("this", " bean.getJson  " + json);
                        Resps<Object> resps = Resps.json2Resps(json, Object.class);
                        if (resps.getHeader().getRet().equals("S")) {
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.GONE);
                            l3.setVisibility(View.VISIBLE);
                            // var holds the amount, then P, then the count. For example "256.8P4"
                            // shows 4 in nums and 256.8 formatted by getDoubleString in money. A
                            // var without P, or a non-numeric amount, throws into the catch.
                            String[] st = resps.getVar().split("P");
                            nums.setText(st[1]);
                            money.setText(MyControl.getDoubleString(Double.valueOf(st[0])));
                            // An empty record list closes the screen with a toast, while a missing
                            // one is replaced by an empty list so getCount never reads null.
                            list = (List) resps.getData().get("storeSalesRecord");
                            if(list!=null){
                                if(list.size()==0){
                                    finish();
                                    Toast.makeText(this, "抱歉！暂时没有订单~！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                list = new ArrayList();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.VISIBLE);
                            l3.setVisibility(View.GONE);
                        }
                    } else {
                        l2.setVisibility(View.VISIBLE);
                        l1.setVisibility(View.GONE);
                        l3.setVisibility(View.GONE);
                        Toast.makeText(this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                l2.setVisibility(View.VISIBLE);
                l1.setVisibility(View.GONE);
                l3.setVisibility(View.GONE);
                Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            l2.setVisibility(View.VISIBLE);
            l1.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
            Toast.makeText(this, "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, so the pull-to-refresh indicator stops whether the reply succeeded
        // or not.
        l3.onRefreshComplete();
        jiferHomeApplication.closeProgress();
    }

    BaseAdapter adapter = new BaseAdapter() {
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
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.adapter_md_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.time = (TextView) view.findViewById(R.id.time);
                viewHolder.money = (TextView) view.findViewById(R.id.money);
                viewHolder.img = (ImageView) view.findViewById(R.id.img);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Each record must carry serve, time and amountMoney; a missing one throws from
            // getView, which catches nothing.
            Map<String, Object> map = (Map<String, Object>) list.get(position);
            viewHolder.name.setText(map.get("serve").toString());
            viewHolder.time.setText(map.get("time").toString());
            viewHolder.money.setText(map.get("amountMoney").toString());
            // When src is present it is appended to MyConfig.IMAGE_ADDRESS to form the image URL;
            // without it the bare base address is requested.
            if(map.containsKey("src"))
                ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS + map.get("src").toString(), viewHolder.img);
            else
                ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS, viewHolder.img);
            return view;
        }

        class ViewHolder {
            TextView name;
            ImageView img;
            TextView time;
            TextView money;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_return:
                finish();
                break;
            case R.id.btn:
                startHttpService();
                break;
            default:
                break;
        }
    }
}
