package com.qualaren.jiferdj.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.qualaren.jiferdj.base.entity.Cust;
import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.bean.UserInfoBean;
import com.qualaren.jiferdj.shop.custormview.CustDeleteAlertDialog;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.util.ArrayList;
import java.util.List;

public class AppointmentUserInfoManager extends BaseActivity {

    ListView listView;
    TextView tvName;
    TextView tvPhonenum;
    TextView tvAddress;
    ImageView ivback;
    Intent intent;

    Button btAddAddress;
    List<UserInfoBean> userlist = new ArrayList<UserInfoBean>();
    List<Cust> list = new ArrayList<Cust>();
    MyBaseAdapter<Cust> adapter = new MyBaseAdapter<Cust>(list) {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(AppointmentUserInfoManager.this).inflate(
                    R.layout.adapter_appointmentuserinfomanager, null);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPhonenum = (TextView) view.findViewById(R.id.tvPhonenum);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);

            Cust cust = list.get(position);
            tvName.setText(cust.getName());
            tvPhonenum.setText(String.valueOf(cust.getMobile()));
            tvAddress.setText("[" + cust.getCity() + "]" + cust.getVillage() + cust.getAddr());

            UserInfoBean userInfoBean = new UserInfoBean();
            userInfoBean.setId(list.get(position).getId());
            userInfoBean.setName(tvName.getText().toString());
            userInfoBean.setPhone(tvPhonenum.getText().toString());
            userInfoBean.setAddress(tvAddress.getText().toString());
            userlist.add(userInfoBean);

            // 修改地址
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
            ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    intent = new Intent(AppointmentUserInfoManager.this,
                            AppointmentUserInfoUpdate.class);
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("username", list.get(position).getName());
                    intent.putExtra("phone", list.get(position).getMobile());
                    intent.putExtra("usersex", String.valueOf(list.get(position).getSex()));
                    intent.putExtra("servercity", list.get(position).getCity());
                    intent.putExtra("servervillage", list.get(position).getVillage());
                    intent.putExtra("serveraddress", list.get(position).getAddr());
                    startActivityForResult(intent, 47);
                }
            });

            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointmentuserinfomanager);

        ivback = (ImageView) this.findViewById(R.id.imageView);
        listView = (ListView) this.findViewById(R.id.listView);
        btAddAddress = (Button) this.findViewById(R.id.btAddAddress);
        btAddAddress.setOnClickListener(ocl);

        ivback.setOnClickListener(ocl);

        listView.setAdapter(adapter);

        list.clear();
        userlist.clear();
        startHttpService();

        listView.setOnItemClickListener(oicl);
        listView.setOnItemLongClickListener(oilcl);
    }

    View.OnClickListener ocl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btAddAddress) {
                intent = new Intent(AppointmentUserInfoManager.this,
                        AppointmentUserInfoManagerInsert.class);
                startActivityForResult(intent, 40);
            } else if (v == ivback) {
                finish();
            }
        }
    };

    AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String from = getIntent().getStringExtra("from");
            if ("personcenter".equals(from)) {
                Intent intent = new Intent(AppointmentUserInfoManager.this,
                        AppointmentUserInfoDetail.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("username", list.get(position).getName());
                intent.putExtra("phone", list.get(position).getMobile());
                intent.putExtra("usersex", String.valueOf(list.get(position).getSex()));
                intent.putExtra("servercity", list.get(position).getCity());
                intent.putExtra("servervillage", list.get(position).getVillage());
                intent.putExtra("serveraddress", list.get(position).getAddr());
                startActivity(intent);
            } else {
                // Hand the chosen contact back to the caller
                UserInfoBean bean = userlist.get(position);
                Intent in = new Intent();
                in.putExtra("name", bean.getName());
                in.putExtra("phone", bean.getPhone());
                in.putExtra("address", bean.getAddress());
                setResult(6, in);
                finish();
            }
        }
    };

    String cusId;
    AdapterView.OnItemLongClickListener oilcl = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            final CustDeleteAlertDialog dialog = new CustDeleteAlertDialog(
                    AppointmentUserInfoManager.this, new CustDeleteAlertDialog.OnCustomAlertListener() {

                        @Override
                        public void back(String result) {

                            if ("delete".equals(result)) {
                                cusId = list.get(position).getId();
                                list.remove(list.get(position));
                                startDeleteHttpService();
                            }
                        }
                    }, list.get(position).getName(), list.get(position).getMobile());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 禁止用户手动取消
            dialog.setCancelable(false);

            dialog.show();
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 40) {
            startHttpService();
        } else if (resultCode == 47) {
            startHttpService();
        }
    }

    @Override
    public void startHttpService() {
        Intent intent = new Intent(this, HttpServer.class);
        // 发起联网
        ReqstHeader header = new ReqstHeader();
        header.setOs(JiferHomeApplication.getInstance().getVersion());
        HttpBean bean = new HttpBean("http://api.homeservice.example:9100/cust/list", "", header, "user",
                null);
        bean.addWatcher(this.getClass().getName());

        IdModel model = new IdModel();
        model.setHeader(JsonUtil.toJson(header));
        model.setId(JiferHomeApplication.getInstance().id);
        intent.putExtra("HttpObject", model);
        intent.putExtra("Http_Key", bean);

        startService(intent);
        list.clear();
    }

    public void startDeleteHttpService() {
        Intent intent = new Intent(this, HttpServer.class);
        // 发起联网
        ReqstHeader header = new ReqstHeader();
        header.setOs(JiferHomeApplication.getInstance().getVersion());
        HttpBean bean = new HttpBean("http://api.homeservice.example:9100/cust/del", "", header, "user",
                null);
        bean.addWatcher(this.getClass().getName());

        IdModel model = new IdModel();
        model.setHeader(JsonUtil.toJson(header));
        model.setId(cusId);
        intent.putExtra("HttpObject", model);
        intent.putExtra("Http_Key", bean);

        startService(intent);
    }

    @Override
    public void update(Object data) {
        adapter.notifyDataSetChanged();
        Log.v("this", "update AppointmentUserInfoManager");
        if (data.getClass() != null && data.getClass() == HttpBean.class) {
            HttpBean bean = (HttpBean) data;
            if ("200".equals(bean.getCode())) {
                String c = bean.getJson();
                Resps resp = JsonUtil.toObject(c, Resps.class);
                String ret = resp.getHeader().getRet();
                if (ret.equals("S")) {
                    Resps<Cust[]> resps = Resps.json2Resps(bean.getJson(), Cust[].class);
                    Cust[] cu = resps.getData().get("custs");

                    for (int i = 0; i < cu.length; i++) {
                        list.add(cu[i]);
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    if (ret.equals("F")) {
                        jiferHomeApplication.openProgress(this, "加载中...");
                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    sleep(2000);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(AppointmentUserInfoManager.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                                            jiferHomeApplication.closeProgress();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        thread.start();
                    }
                }
            } else {
                Toast.makeText(this, "服务器连接异常", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
