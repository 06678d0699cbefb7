/*
 * Lets the user edit a walk-in customer's name, phone and sex, prefilled from the launching
 * Intent, and sends the change to the server. onCreate copies the extras into fields and views.
 * The save button validates the input and calls startHttpService, which builds a CustModel request
 * and starts HttpServer with this activity registered as a watcher. The server's reply arrives in
 * update, which on success returns result 47 and closes. City and address are sent as they came in
 * the extras, while village can be replaced by onActivityResult.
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

import com.qualaren.jiferdj.base.model.CustModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.base.util.JsonUtil;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.customview.MyAlertDailog;
import com.qualaren.jiferdj.shop.service.HttpServer;

/**
 * 预约管理修改来店户用户信息
 * 
 */

public class AppointmentUserInfoUpdateComestore extends BaseActivity{

	TextView title,usersex;
	ImageView ivback;
	EditText username, phonenum;
	Button button;
	String  name = "", phone ="", sex ="";
	String city = "", village = "", address = "" ;
	JiferHomeApplication application;
	ImageButton choice1;
	String  Iid = "",Iusername = "", Iphone = "",Iusersex = "";
	String  Iservercity = "",Iservervillage = "",Iserveraddress = "";
	Intent intent;
	int sum;
	Double Lng,Lat;
	SQLiteDatabase database;
	String sql;
	
	@Override
	public void update(Object obj) {
		// Any exception while handling the reply, such as a body that fails to parse or lacks a
		// header, lands in the catch and shows the "too frequent" toast.
		try
		{
			if(obj.getClass() != null && obj.getClass() == HttpBean.class)
			{
				HttpBean bean = (HttpBean) obj;
				// Only HTTP code "200" leads to parsing; other codes show the connection-error
				// toast. Within a 200 reply, ret "S" means success and "F" failure; any other ret
				// shows nothing.
				if("200".equals(bean.getCode()))
				{
					String json = bean.getJson();
					Resps resp = JsonUtil.toObject(json, Resps.class);
					String retCode = resp.getHeader().getRet();
					if(retCode.equals("S"))
					{
						Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
						// Result code 47 is set before closing so the caller can tell a saved edit
						// from a plain back press.
						this.setResult(47);
						this.finish();
					}
					else if(retCode.equals("F"))
					{
						Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this, "服务器连接异常", Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch (Exception e) {
			Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentuserinfomanager_insert2);
		
		database=JiferHomeApplication.getInstance().database;
				
		title=(TextView) findViewById(R.id.title);
		title.setText("修改");
		ivback=(ImageView) findViewById(R.id.imageView);
		username=(EditText) findViewById(R.id.etUsername);
		phonenum=(EditText) findViewById(R.id.etPhonenum);
		usersex=(TextView) findViewById(R.id.tvSex);
		button=(Button) findViewById(R.id.button);
		choice1=(ImageButton) findViewById(R.id.choice1);
		
		intent=getIntent();
		Iid=intent.getStringExtra("id");
		Iusername=intent.getStringExtra("username");
		Iphone=intent.getStringExtra("phone");
		Iusersex=intent.getStringExtra("usersex");
		// Sex arrives as a code: "0" is shown as 男 and any other value as 女; startHttpService
		// turns the label back into a code.
		if (Iusersex.equals("0")) {
			Iusersex="男";
		} else {
			Iusersex = "女";
		}
		Iservercity=intent.getStringExtra("servercity");
		Iservervillage=intent.getStringExtra("servervillage");
		Iserveraddress=intent.getStringExtra("serveraddress");
		username.setText(Iusername);
		phonenum.setText(Iphone);
		usersex.setText(Iusersex);
		// Seeding city, village and address from the extras means they are sent unchanged unless
		// onActivityResult replaces village.
		city =Iservercity;
		village = Iservervillage;
		address = Iserveraddress;
		
		button.setOnClickListener(ocl);
		usersex.setOnClickListener(ocl);
		choice1.setOnClickListener(ocl);
		ivback.setOnClickListener(ocl);
	}

	@Override
	public void startHttpService() {
		// Registers this activity in the application map under its class name, which is the same
		// key added as the bean's watcher below; onDestroy and onLowMemory remove it again.
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		CustModel contentUser = new CustModel();
		contentUser.setId(Iid);
		contentUser.setName(name);
		// The label is mapped back: 男 becomes "0" and anything else "1". The field itself is
		// overwritten, so after this call sex holds the code.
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
	
	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Save reads the three inputs, rejects any empty one, and then requires
			// MyControl.isMobileNO to accept the phone before sending.
			if (v==button) {
				name = username.getText().toString();
				phone = phonenum.getText().toString();
				sex = usersex.getText().toString();
				if (name.equals("") || phone.equals("") || sex.equals("")) {
					Toast.makeText(AppointmentUserInfoUpdateComestore.this, "请所有信息填写完毕之后再试", Toast.LENGTH_LONG).show();
				}else{						
					if( MyControl.isMobileNO(phone) ){
						startHttpService();
					}else{
						Toast.makeText(AppointmentUserInfoUpdateComestore.this, "请填写正确的手机号码", Toast.LENGTH_LONG).show();
					}
				}
			}
			else if(v==usersex||v==choice1){
				// setCancelable(false) blocks dismissal by back press or outside touch; the chosen
				// label comes back through back() into usersex.
				MyAlertDailog mDialog = new MyAlertDailog(
						AppointmentUserInfoUpdateComestore.this,
						new MyAlertDailog.OnCustomDialogListener() {

							@Override
							public void back(String sex) {
								usersex.setText(sex);
							}
						});
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.setCancelable(false);
				mDialog.show();
			}
			else if(v==ivback)
			{
				finish();
			}

		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		JiferHomeApplication.getInstance().map.remove(this.getClass().getName());
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		JiferHomeApplication.getInstance().map.remove(this.getClass().getName());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 30 supplies village under "address" plus coordinates, which default to 0 if
		// absent; result 31 supplies only "addressName". Either way, the new village is sent on
		// the next save.
		if (resultCode==30) {
			village=data.getStringExtra("address");
		    Lng=data.getDoubleExtra("Lng", 0);
		    Lat=data.getDoubleExtra("Lat", 0);
		}else if (resultCode==31) {
			 village=data.getStringExtra("addressName");	
		}
	
		
	}
}
