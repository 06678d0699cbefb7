/*
 * Edits an existing customer record. onCreate fills the shared form layout from the launching
 * intent's extras, and submitting sends an update request carrying the original id through the
 * HttpServer service. The submit tap copies the views into the string fields and checks the phone
 * number before calling startHttpService. That method registers this activity under its class
 * name, both in the application map and as the bean's watcher. update handles the reply and, on
 * "S", finishes with CUST_UPD_RESUTCODE, while the village is chosen in ChooseAddressActivity and
 * returned to onActivityResult.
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
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.base.util.JsonUtil;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.ChooseAddressActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.customview.MyAlertDailog;
import com.qualaren.jiferdj.shop.customview.MyCityDailog;
import com.qualaren.jiferdj.shop.service.HttpServer;

/**
 * 修改预约用户资料
 */
public class AppointmentUserInfoUpdate extends BaseActivity{

	LinearLayout ivback;
	EditText username, phonenum, userAddress;
	TextView usersex, userCity, userVillage, title;
	Button button;
	JiferHomeApplication application;
	SQLiteDatabase database;
	/**
	 * The I-prefixed fields hold the record as passed in by the caller; only Iid is read again
	 * later, as the id of the record to update.
	 */
	String name = "", phone = "", sex = "", city = "", village = "", address = "",
			Iid = "", Iusername = "", Iphone = "", Iusersex = "", Iservercity = "",
			Iservervillage = "", Iserveraddress = "";
    ImageButton choice1, choice2;
	int sum;
	Intent intent;
	Double Lng, Lat;

	@Override
	public void update(Object arg) {
		// Any exception, such as an unparsable reply, shows the server error toast and closes the
		// progress dialog.
		try {
			if (arg.getClass() != null) {
				if (arg.getClass() == HttpBean.class) {
					HttpBean httpBean = (HttpBean) arg;
					// Only an HTTP code of "200" leads to parsing; other codes show the connection
					// error toast.
					if ("200".equals(httpBean.getCode())) {
						Resps response = JsonUtil.toObject(
								httpBean.getJson(), Resps.class);
						String ret = response.getHeader().getRet();
						// "S" returns CUST_UPD_RESUTCODE to the caller and closes; "F" keeps the
						// form open for another try; any other value shows nothing.
						if (ret.equals("S")) {
							Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT)
									.show();
							setResult(MyResutCode.CUST_UPD_RESUTCODE);
							finish();
						} else if (ret.equals("F")) {
							Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(this, "服务器连接异常", Toast.LENGTH_SHORT)
								.show();
					}
				}
				// Runs on every path without an exception, also when arg is not an HttpBean, so
				// the progress dialog always closes there.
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
		// Uses the same layout as the add form; the title is overwritten below to mark edit mode.
		setContentView(R.layout.activity_appointmentuserinfomanager_insert);

		// 获取用户数据库
		database = JiferHomeApplication.getInstance().database;

		title = (TextView) findViewById(R.id.title);
		title.setText("修改");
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
		
		intent = getIntent();
		Iid = intent.getStringExtra("id");
		Iusername = intent.getStringExtra("username");
		Iphone = intent.getStringExtra("phone");
		Iusersex = intent.getStringExtra("usersex");
		// The extra holds a code: "0" shows as "男" and any other value as "女". The usersex extra
		// must be present, because equals is called on it.
		if (Iusersex.equals("0")) {
			Iusersex = "男";
		} else {
			Iusersex = "女";
		}
		Iservercity = intent.getStringExtra("servercity");
		Iservervillage = intent.getStringExtra("servervillage");
		Iserveraddress = intent.getStringExtra("serveraddress");
		username.setText(Iusername);
		phonenum.setText(Iphone);
		usersex.setText(Iusersex);
		userCity.setText(Iservercity);
		// These prefilled values are what a submit sends if the user changes nothing.
		userVillage.setText(Iservervillage);
		userAddress.setText(Iserveraddress);
		button.setOnClickListener(ocl);
		usersex.setOnClickListener(ocl);
		userCity.setOnClickListener(ocl);
		ivback.setOnClickListener(ocl);
		userVillage.setOnClickListener(ocl);
		choice1.setOnClickListener(ocl);
		choice2.setOnClickListener(ocl);
	}

	View.OnClickListener ocl = new View.OnClickListener() {

		public void onClick(View view) {
			if (view == button) {
				name = username.getText().toString();
				phone = phonenum.getText().toString();
				sex = usersex.getText().toString();
				city = userCity.getText().toString();
				village = userVillage.getText().toString();
				address = userAddress.getText().toString();
				// Name, phone and sex must be non-empty, and the phone must also pass
				// MyControl.isMobileNO before anything is sent.
				if (!name.equals("") && !phone.equals("") && !sex.equals("")) {
					if(MyControl.isMobileNO(phone)){
						startHttpService();						
					}else{
						Toast.makeText(AppointmentUserInfoUpdate.this, "请填写正确的手机号码", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(AppointmentUserInfoUpdate.this, "请至少填写手机号、名字、性别", Toast.LENGTH_LONG).show();
				}
			} else if (view == usersex || view == choice1){

                MyAlertDailog myAlertDailog = new MyAlertDailog(
                        AppointmentUserInfoUpdate.this,
                        new MyAlertDailog.OnCustomDialogListener() {

                            @Override
                            public void back(String str) {
                                usersex.setText(str);

                            }

                        }
                );
                myAlertDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so the dialog closes only through its own controls.
                myAlertDailog.setCancelable(false);
                myAlertDailog.show();
            } else if (view == userVillage || view == choice2){
				// Opens the picker with whatever city text is shown, even when it is empty.
				intent = new Intent(AppointmentUserInfoUpdate.this, ChooseAddressActivity.class);
				intent.putExtra("city", userCity.getText().toString());
				startActivityForResult(intent, MyResutCode.CUST_ADD_CITY_RESUTCODE);
			} else if (view == ivback) {
				finish();
			} else if (view == userCity) {
				
				MyCityDailog myCityDailog = new MyCityDailog(
						AppointmentUserInfoUpdate.this,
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
		// The class-name key here matches addWatcher below and is removed in onDestroy and
		// onLowMemory.
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		CustModel contentUser = new CustModel();
		// The id from the launching intent tells the server which record to update.
		contentUser.setId(Iid);
		contentUser.setName(name);
		// Reverses the mapping in onCreate: "男" becomes "0" and anything else becomes "1", e.g.
		// "女" becomes "1".
		if (sex.equals("男"))
			sex = "0";
		else
			sex = "1";
		contentUser.setSex(sex);
		contentUser.setCity(city);
		contentUser.setVillage(village);
		contentUser.setAddr(address);
		contentUser.setMobile(phone);
		Reqst<CustModel> reqst = new Reqst<CustModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(contentUser);
		HttpBean bean = new HttpBean(MyConfig.UPDATE_CUST_INFO, "", JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);
		bean.setKind(1);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Drops the application map's reference to this activity once it is destroyed.
	    JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	    JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	//选好地址后的回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 30 carries an address with coordinates, each defaulting to 0.0 if missing. The
		// other code carries only a name under "addressName" and leaves Lng and Lat as they were.
		if (resultCode == 30) {
			village = data.getStringExtra("address");
			Lng = data.getDoubleExtra("Lng", 0.0);
			Lat = data.getDoubleExtra("Lat", 0.0);
			userVillage.setText(village);
		} else if (resultCode == MyResutCode.CUST_ADD_CITY_RESUTCODE) {
			village = data.getStringExtra("addressName");
			userVillage.setText(village);
		}
	}

}
