/*
 * Form for adding a customer contact: name, phone and a sex picked through a dialog go to
 * HttpServer as an add request. A confirmed answer returns result code 40 to the caller and closes
 * the form. The activity registers itself in the application map under its class name, which is
 * also the name added as the request's watcher, and update() receives the answer. City and address
 * are never assigned here and go out empty. Village and the coordinates are only set by
 * onActivityResult.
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
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.base.util.JsonUtil;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.customview.MyAlertDailog;
import com.qualaren.jiferdj.shop.service.HttpServer;

public class AppointmentUserInfoManagerInsert extends BaseActivity {
	ImageView ivback;
	Button button;
	EditText username,phonenum;
	ImageButton choice1;
	TextView usersex;
	Intent intent;
	/**
	 * Strings start empty so an untouched field is sent as "" rather than null.
	 */
	String name="",phone="",sex="",city="",village="",address="";
	JiferHomeApplication application;
	SQLiteDatabase database;String sql;int sum;
	/**
	 * Null until a result with code 30 arrives; String.valueOf then sends them as the text "null".
	 */
	Double Lng,Lat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentuserinfomanager_insert2);
		database = JiferHomeApplication.getInstance().database;
		ivback=(ImageView) findViewById(R.id.imageView);
		username=(EditText) findViewById(R.id.etUsername);
		phonenum=(EditText) findViewById(R.id.etPhonenum);
		
		
		usersex=(TextView) findViewById(R.id.tvSex);
		button=(Button) findViewById(R.id.button);
		choice1=(ImageButton) findViewById(R.id.choice1);
		// Sex defaults to 女, so the sex check on submit only fails if the picker hands back an
		// empty string.
		usersex.setText("女");
		button.setOnClickListener(ocl);
		usersex.setOnClickListener(ocl);
		choice1.setOnClickListener(ocl);
		ivback.setOnClickListener(ocl);
	}
	View.OnClickListener ocl=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==button){
				name=username.getText().toString();
				phone=phonenum.getText().toString();
				sex=usersex.getText().toString();
				// Empty name, phone or sex stops the submit with a toast; whitespace-only input
				// passes this check.
				if(name.equals("")||phone.equals("")||sex.equals("")){
					Toast.makeText(AppointmentUserInfoManagerInsert.this, "请所有信息填写完毕之后再试", Toast.LENGTH_LONG).show();
				}else{
					startHttpService();
					
				}
			}else if(v==usersex||v==choice1){
				// Both the sex label and the choice button open the picker, and its answer
				// replaces the label text as given.
				MyAlertDailog myAlertDailog = new MyAlertDailog(AppointmentUserInfoManagerInsert.this, new MyAlertDailog.OnCustomDialogListener() {
					
					@Override
					public void back(String person) {
							usersex.setText(person);
					}
				});
				myAlertDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				myAlertDailog.setCancelable(false);
				myAlertDailog.show();
			}else if(v==ivback){
				finish();
			}
		}
	};
	@Override
	public void startHttpService(){
		// Registration under the class name; onDestroy and onLowMemory remove it.
		jiferHomeApplication.map.put(getClass().getName(), this);
		Intent intent = new Intent(this, HttpServer.class);
		ReqstInfo info = new ReqstInfo();
		info.setUserId(JiferHomeApplication.getInstance().id);
		CustModel contentUser = new CustModel();
		contentUser.setName(name);
		// The label text becomes the stored code: 男 gives "0" and anything else "1", matching how
		// the list screen shows 0 and 1. The field is overwritten, but each submit reads the label
		// again first.
		if (sex.equals("男"))
			sex = "0";
		else
			sex = "1";
		contentUser.setSex(sex);
		contentUser.setCity(city);
		contentUser.setVillage(village);
		contentUser.setAddr(address);
		contentUser.setMobile(phone);
		contentUser.setLat(String.valueOf(Lat));
		contentUser.setLng(String.valueOf(Lng));
		Reqst<CustModel> reqst = new Reqst<CustModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(contentUser);
		reqst.setInfo(info);
		HttpBean bean = new HttpBean(MyConfig.ADD_USER_INFO, "", JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);
		// Kind 1 is the plain request kind; this screen's update() does not branch on kind.
		bean.setKind(1);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}
	
	/**
	 * Code "200" with header ret "S" toasts success, sets result 40 and finishes. Ret "F" keeps
	 * the form open with a hint about name length and phone number. A non-200 code shows a
	 * connection error, and any exception, such as a parse failure, shows a data error toast.
	 */
	@Override
	public void update(Object obj) {
		try{
			   if (obj.getClass() != null && obj.getClass() == HttpBean.class) {
			    HttpBean httpBean = (HttpBean)obj;
			    if ("200".equals(httpBean.getCode())) {
			     Resps resps = JsonUtil.toObject(httpBean.getJson(), Resps.class);
			     String ret = resps.getHeader().getRet();
			     if(ret.equals("S")){
			    	 Toast.makeText(AppointmentUserInfoManagerInsert.this, "添加成功", Toast.LENGTH_SHORT).show();
			    	 setResult(40);
			    	 finish();
			     }else if(ret.equals("F")){
			    	 Toast.makeText(AppointmentUserInfoManagerInsert.this, "添加失败,请检查名字长度，以及手机号码是否正确", Toast.LENGTH_LONG).show();
			    	
			     }
			    }else{
			     Toast.makeText(AppointmentUserInfoManagerInsert.this, "服务器连接异常", Toast.LENGTH_SHORT).show();
			    }
			   }
		}catch (Exception e) {
			Toast.makeText(AppointmentUserInfoManagerInsert.this, "服务器返回数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
		}
			  
	}
	/*
	 * 得到地址等信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Code 30 supplies the address text as village plus coordinates, each coordinate 0 when
	    // its extra is missing. Code 31 replaces only village and leaves the coordinates as they
	    // were.
	    if (resultCode == 30){
	    	village=data.getStringExtra("address");
	    	Lng = data.getDoubleExtra("Lng", 0);
	    	Lat = data.getDoubleExtra("Lat", 0);
	    }
	    else if (resultCode == 31){
	    	village = data.getStringExtra("addressName");
	    }
	    
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the registration made in startHttpService.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Same removal as in onDestroy.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
}
