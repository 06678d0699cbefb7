/*
 * Edits an existing customer's contact and service-address record. onCreate fills the form from
 * intent extras, the shared click listener checks the six fields and calls startHttpService, and
 * update handles the server's reply. Sex is shown as 男 or 女 but sent as "0" or "1". The village
 * can come back from ChooseAddressActivity through onActivityResult, which also stores the
 * coordinates that startHttpService sends. The fields name, phone, sex, city, village and address
 * are copied from the form on submit and then read by startHttpService, so that copy must happen
 * before the request is built.
 */
package com.qualaren.jiferdj.shop.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.qualaren.jiferdj.base.model.CustUpdModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.custormview.MyAlertDailog;
import com.qualaren.jiferdj.shop.service.HttpServer;

public class AppointmentUserInfoUpdate extends BaseActivity {
	TextView title;
	ImageView ivback;
	EditText username, phonenum, userAddress;
	TextView usersex, userCity, userVillage;
	Button button;
	ImageButton choice1, choice2;
	Intent intent;
	int sum;
	/**
	 * Filled from the form when the button is pressed; sex is later rewritten in place to its code
	 * "0" or "1".
	 */
	String name = "", phone = "", sex = "", city = "", village = "", address = "";
	/**
	 * Stay null until a result with code 30 arrives; startHttpService sends them as strings, or as
	 * null when unset.
	 */
	Double Lng, Lat;
	/**
	 * Values passed in by the launching screen; Iid identifies the record to change and is sent
	 * unchanged.
	 */
	String Iid = "", Iusername = "", Iphone = "", Iusersex = "", Iservercity = "", Iservervillage = "", Iserveraddress = "";
	SQLiteDatabase database;
	String sql;
	JiferHomeApplication application;

	@Override
	public void update(Object arg) {
		// Only HttpBean notifications are handled; any other object is ignored.
		if (arg.getClass() != null && arg.getClass() == HttpBean.class) {
			HttpBean bean = (HttpBean) arg;
			if (bean != null) {
				// A code other than "200" shows a connection error; for "200" the reply header's
				// ret decides the outcome, and any ret other than "S" or "F" does nothing.
				if ("200".equals(bean.getCode())) {
					Resps<Object> s = JsonUtil.toObject(bean.getJson(), Resps.class);
					String ret = s.getHeader().getRet();
					if (ret.equals("S")) {
						Toast.makeText(AppointmentUserInfoUpdate.this, "修改成功", Toast.LENGTH_SHORT).show();
						// Result code 47 tells the launching screen that the record changed.
						setResult(47);
						finish();
					} else if (ret.equals("F")) {
						Toast.makeText(AppointmentUserInfoUpdate.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AppointmentUserInfoUpdate.this, "服务器连接异常", Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentuserinfomanager_insert);
		database = JiferHomeApplication.getInstance().database;
		title = (TextView) findViewById(R.id.title);
		title.setText("修改");
		ivback = (ImageView) findViewById(R.id.imageView);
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
		// The incoming sex code "0" is shown as 男; every other value, including "1", is shown as
		// 女.
		if (Iusersex.equals("0"))
			Iusersex = "男";
		else
			Iusersex = "女";
		Iservercity = intent.getStringExtra("servercity");
		Iservervillage = intent.getStringExtra("servervillage");
		Iserveraddress = intent.getStringExtra("serveraddress");

		username.setText(Iusername);
		phonenum.setText(Iphone);
		usersex.setText(Iusersex);
		userCity.setText(Iservercity);
		userVillage.setText(Iservervillage);
		userAddress.setText(Iserveraddress);

		// One listener serves all seven views and branches on which view was clicked.
		button.setOnClickListener(ocl);
		choice1.setOnClickListener(ocl);
		choice2.setOnClickListener(ocl);
		usersex.setOnClickListener(ocl);
		userCity.setOnClickListener(ocl);
		ivback.setOnClickListener(ocl);
		userVillage.setOnClickListener(ocl);
	}

	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == button) {
				name = username.getText().toString();
				phone = phonenum.getText().toString();
				sex = usersex.getText().toString();
				city = userCity.getText().toString();
				village = userVillage.getText().toString();
				address = userAddress.getText().toString();
				// All six fields must be non-empty; text made only of spaces still counts as
				// filled.
				if (!name.equals("") && !phone.equals("") && !sex.equals("") && !city.equals("") && !village.equals("") && !address.equals("")) {
					startHttpService();
				} else {
					Toast.makeText(AppointmentUserInfoUpdate.this, "请所有信息填写完毕之后再试", Toast.LENGTH_LONG).show();
				}

			} else if (v == usersex || v == choice1) {
				// The dialog hands the chosen text to back, which writes it straight into the sex
				// label; setCancelable(false) stops the back key or an outside touch from
				// dismissing it.
				MyAlertDailog dialog = new MyAlertDailog(AppointmentUserInfoUpdate.this, new MyAlertDailog.OnCustomDialogListener() {
					@Override
					public void back(String str) {
						usersex.setText(str);
					}
				});
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				dialog.show();
			} else if (v == ivback) {
				finish();
			} else if (v == userVillage || v == choice2) {
				// Passes the current city to the chooser; the reply is told apart in
				// onActivityResult by resultCode, not by request code 31.
				intent = new Intent(AppointmentUserInfoUpdate.this, ChooseAddressActivity.class);
				intent.putExtra("city", userCity.getText().toString());
				startActivityForResult(intent, 31);
			} else if (v == userVillage) {
				userVillage.setText("成都市");
			}
		}

	};

	@Override
	public void startHttpService() {
		Intent intent = new Intent(this, HttpServer.class);
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		HttpBean httpBean = new HttpBean("http://mobile.shop.example:9100/user/info-chg", "", header, "user", null);
		// Names this class as the request's watcher, which matches the HttpBean handling in
		// update.
		httpBean.addWatcher(getClass().getName());
		CustUpdModel model = new CustUpdModel();
		model.setHeader(JsonUtil.toJson(header));
		model.setId(Iid);
		model.setName(name);
		model.setAddr(address);
		model.setVillage(village);
		model.setCity(city);
		// Unset coordinates are sent as null, not as the text "null" or "0.0".
		model.setLng(Lng == null ? null : String.valueOf(Lng));
		model.setLat(Lat == null ? null : String.valueOf(Lat));
		model.setMobile(phone);
		// Turns the displayed 男 back into "0"; anything else, including 女, becomes "1".
		if (sex.equals("男"))
			sex = "0";
		else
			sex = "1";
		model.setSex(sex);
		// HttpServer gets the payload model and the HttpBean, which holds the endpoint and header,
		// as two separate extras.
		intent.putExtra("HttpObject", model);
		intent.putExtra("Http_Key", httpBean);
		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 30 carries an address with coordinates, 31 only an address name
		if (resultCode == 30) {
			village = data.getStringExtra("address");
			// Missing extras default to 0, so a code-30 result without coordinates is later sent
			// as "0.0".
			Lng = data.getDoubleExtra("Lng", 0);
			Lat = data.getDoubleExtra("Lat", 0);
			userVillage.setText(village);
		} else if (resultCode == 31) {
			// A code-31 result leaves Lng and Lat unchanged, so coordinates from an earlier
			// code-30 result are still sent.
			village = data.getStringExtra("addressName");
			userVillage.setText(village);
		}
	}
}
