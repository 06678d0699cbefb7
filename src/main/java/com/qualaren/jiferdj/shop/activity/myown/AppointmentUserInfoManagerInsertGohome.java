/*
 * Collects a new customer's name, phone, sex, city, village and address on a form and submits them
 * as an add request through the HttpServer service. Tapping the button copies the views into the
 * string fields, then startHttpService wraps them in a CustModel inside a Reqst. It also registers
 * this activity under its class name, both in the application map and as the bean's watcher. The
 * reply arrives in update, which on "S" finishes with CUST_ADD_RESUTCODE. The village comes back
 * from ChooseAddressActivity through onActivityResult, which also sets or clears the coordinates.
 */
package com.qualaren.jiferdj.shop.activity.myown;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.CustModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.base.util.JsonUtil;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.ChooseAddressActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.customview.MyAlertDailog;
import com.qualaren.jiferdj.shop.customview.MyCityDailog;
import com.qualaren.jiferdj.shop.service.HttpServer;

/**
 * 增加预约用户信息
 */
public class AppointmentUserInfoManagerInsertGohome extends BaseActivity {

    LinearLayout ivback;
    EditText username, phonenum, userAddress;
    TextView usersex, userCity, userVillage;
    Button button;
    ImageButton choice1, choice2;

    JiferHomeApplication application;
    SQLiteDatabase database;
    /**
     * Snapshot of the form taken on each submit tap; startHttpService reads these rather than the
     * views, and rewrites sex into its code form.
     */
    String name = "", phone = "", sex = "", city = "", village = "", address = "";
    int sum;
    String sql;
    /**
     * Null until an address result with code 30 supplies them; startHttpService sends them as text
     * in the request.
     */
    Double Lng, Lat;
    Intent intent;

    @Override
    public void update(Object arg) {
        // Any exception here, such as an unparsable reply or a missing header, is shown as the
        // connection error toast, and the catch block closes the progress.
        try {
            if (arg.getClass() != null) {
                if (arg.getClass() == HttpBean.class) {
                    HttpBean httpBean = (HttpBean) arg;
                    // Only an HTTP code of "200" goes on to parse the body; any other code shows
                    // the connection error toast.
                    if ("200".equals(httpBean.getCode())) {
                        Resps response = JsonUtil.toObject(
                                httpBean.getJson(), Resps.class);
                        String ret = response.getHeader().getRet();
                        // A ret of "S" ends the activity with the add result code; "F" keeps the
                        // form open so the user can correct it; any other value shows nothing.
                        if (ret.equals("S")) {
                            Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT)
                                    .show();
                            setResult(MyResutCode.CUST_ADD_RESUTCODE);
                            finish();
                        } else if (ret.equals("F")) {
                            Toast.makeText(this,
                                    "添加失败,请检查名字长度，以及手机号码是否正确", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        Toast.makeText(this, "服务器连接异常", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached on every path without an exception, including an arg that is not an
                // HttpBean, so the progress opened in startHttpService is closed.
                JiferHomeApplication.getInstance().closeProgress();
            }
        } catch (Exception e) {
            JiferHomeApplication.getInstance().closeProgress();
            Toast.makeText(this, "服务器连接异常", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointmentuserinfomanager_insert);
        // 获取用户数据库
        database = JiferHomeApplication.getInstance().database;

        ivback = (LinearLayout) findViewById(R.id.imageView);
        username = (EditText) findViewById(R.id.etUsername);
        phonenum = (EditText) findViewById(R.id.etPhonenum);
        usersex = (TextView) findViewById(R.id.tvSex);
        userCity = (TextView) findViewById(R.id.city);
        userVillage = (TextView) findViewById(R.id.village);
        userAddress = (EditText) findViewById(R.id.address);
        button = (Button) findViewById(R.id.button);
        choice1 = (ImageButton) findViewById(R.id.choice1);
        choice2 = (ImageButton) findViewById(R.id.choice2);

        // The city starts as the application's current city, so the village picker can open
        // without the user choosing a city first.
        userCity.setText(JiferHomeApplication.getInstance().city);
        // Default sex shown; the submit check only requires this text to be non-empty.
        usersex.setText("女");
        button.setOnClickListener(ocl);
        usersex.setOnClickListener(ocl);
        userCity.setOnClickListener(ocl);
        userVillage.setOnClickListener(ocl);
        ivback.setOnClickListener(ocl);
        choice1.setOnClickListener(ocl);
        choice2.setOnClickListener(ocl);
    }

    View.OnClickListener ocl = new View.OnClickListener() {

        public void onClick(View view) {
            // One listener serves every clickable view and branches on view identity; choice1
            // shares the sex branch and choice2 the village branch.
            if (view == button) {
                name = username.getText().toString();
                phone = phonenum.getText().toString();
                sex = usersex.getText().toString();
                city = userCity.getText().toString();
                village = userVillage.getText().toString();
                address = userAddress.getText().toString();
                // Only name, phone and sex are required; city, village and address may be empty
                // and are sent as given.
                if (!name.equals("") && !phone.equals("") && !sex.equals("")) {
                    startHttpService();
                } else {
                    Toast.makeText(AppointmentUserInfoManagerInsertGohome.this, "请至少填写手机号、名字、性别之后在完成", Toast.LENGTH_LONG).show();
                }
            } else if (view == usersex || view == choice1) {

                MyAlertDailog myAlertDailog = new MyAlertDailog(
                        AppointmentUserInfoManagerInsertGohome.this,
                        new MyAlertDailog.OnCustomDialogListener() {

                            @Override
                            public void back(String str) {
                                usersex.setText(str);

                            }

                        }
                );
                myAlertDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so the dialog closes only through its own controls or callback.
                myAlertDailog.setCancelable(false);
                myAlertDailog.show();
            } else if (view == userVillage || view == choice2) {


                // The picker receives the current city text, so an empty city is refused here
                // instead of opening it.
                if (!"".equals(userCity.getText().toString())) {
                    intent = new Intent(AppointmentUserInfoManagerInsertGohome.this, ChooseAddressActivity.class);
                    intent.putExtra("city", userCity.getText().toString());
                    // onActivityResult branches on the result code alone, comparing it with this
                    // same constant.
                    startActivityForResult(intent, MyResutCode.CUST_ADD_CITY_RESUTCODE);
                } else {
                    Toast.makeText(AppointmentUserInfoManagerInsertGohome.this, "请先填写城市", Toast.LENGTH_SHORT).show();
                }
            } else if (view == ivback) {
                finish();
            } else if (view == userCity) {

                MyCityDailog myCityDailog = new MyCityDailog(
                        AppointmentUserInfoManagerInsertGohome.this,
                        new MyCityDailog.OnCustomDialogListener() {
                            @Override
                            public void back(String str) {
                                userCity.setText(str);
                            }
                        }
                );
                myCityDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myCityDailog.setCancelable(false);
                myCityDailog.show();
            }
        }
    };

    @Override
    public void startHttpService() {
        jiferHomeApplication.openProgress(this, "加载中...");
        // The same class name is used here and in addWatcher below; onDestroy and onLowMemory
        // remove the entry by that key.
        jiferHomeApplication.map.put(getClass().getName(), this);

        Intent intent = new Intent(this, HttpServer.class);
        ReqstInfo info = new ReqstInfo();
        info.setUserId(JiferHomeApplication.getInstance().id);
        CustModel contentUser = new CustModel();
        contentUser.setName(name);
        // Converts the displayed label into the request code: "男" becomes "0" and every other
        // label, e.g. "女", becomes "1". The field is overwritten, but the next submit tap re-reads
        // the view first.
        if (sex.equals("男"))
            sex = "0";
        else
            sex = "1";
        contentUser.setSex(sex);
        contentUser.setCity(city);
        contentUser.setVillage(village);
        contentUser.setAddr(address);
        contentUser.setMobile(phone);
        // When no coordinates were picked, Lat and Lng are null and String.valueOf(Object) gives
        // the text "null".
        contentUser.setLat(String.valueOf(Lat));
        contentUser.setLng(String.valueOf(Lng));
        Reqst<CustModel> reqst = new Reqst<CustModel>();
        reqst.setHeader(JiferHomeApplication.header);
        reqst.setData(contentUser);
        reqst.setInfo(info);
        HttpBean bean = new HttpBean(MyConfig.ADD_USER_INFO, "", JiferHomeApplication.header, "id", null);
        bean.setReqst(reqst);
        bean.setKind(1);
        intent.putExtra("Http_Key", bean);
        // The watcher name must match the map key put above.
        bean.addWatcher(getClass().getName());
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the key drops the application map's reference to this destroyed activity.
        JiferHomeApplication.getInstance().map.remove(getClass().getName());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Same removal as in onDestroy, done when the system reports low memory.
        JiferHomeApplication.getInstance().map.remove(getClass().getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 30 carries an address plus coordinates, each defaulting to 0.0 when absent;
        // this branch expects data to be non-null.
        if (resultCode == 30) {
            village = data.getStringExtra("address");
            Lng = data.getDoubleExtra("Lng", 0.0);
            Lat = data.getDoubleExtra("Lat", 0.0);
            userVillage.setText(village);
        } else if (resultCode == MyResutCode.CUST_ADD_CITY_RESUTCODE) {

            // This result carries only a name, so Lng and Lat from an earlier code-30 result are
            // cleared.
            village = data.getStringExtra("addressName");
            Lng = null;
            Lat = null;

            userVillage.setText(village);

        }
    }
}
