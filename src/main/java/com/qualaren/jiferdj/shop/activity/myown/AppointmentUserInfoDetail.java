/*
 * Shows one service-address contact read-only. onCreate fills the detail layout with the id, name,
 * phone, sex code, city, district and address extras from the launching Intent, and turns the sex
 * code into a label first. The only control wired up is the back area, which finishes the
 * activity. Both BaseActivity callbacks are empty, so this screen sends no request and handles no
 * result.
 */
package com.qualaren.jiferdj.shop.activity.myown;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;

/**
 * 上门查看用户详细资料，只能查看，不能进行修改操作 
 */
public class AppointmentUserInfoDetail extends BaseActivity{

	JiferHomeApplication application;
	String sql;//sql语句
	SQLiteDatabase database;
	
	LinearLayout ivback;//返回箭头
	ImageButton choice1;
	ImageButton choice2;
	EditText username;//用户名
	TextView usersex;//性别
	EditText phonenum;//电话号码
	TextView userCity;//上门城市
	TextView userVillage;//上门区县
	EditText userAddress;//详细地址
	TextView title;//标题
	/** @description 此变量存储查看到的id值
	 * */
	String Iid = "";
	/** @description 此变量存储查看到用户名
	 * */
	String Iusername = "";
	/** @description 此变量存储查看到的用户电话号码
	 * */
	String Iphone = "";
	/** @description 此变量存储查看到的用户性别
	 * */
	String Iusersex = "";
	/** @description 此变量存储查看到的城市
	 * */
	String Iservercity = "";
	/** @description 此变量存储查看到的区县
	 * */
	String Iservervillage = "";
	/** @description 此变量存储查看到的详细地址
	 * */
	String Iserveraddress = "";
	int sum;
	Intent intent;//发送和获取数据
	
	/** @description 点击事件
	 * 如果点击的是返回按钮，则销毁当前Activity，返回上一个Activity
	 * */
	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener is attached only to the back area, and it compares view references to
			// recognise it.
			if(v==ivback){
				finish();
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentuserinfomanager_detail);
		JiferHomeApplication application = this.application;
		database =  JiferHomeApplication.getInstance().database;
		title = (TextView)findViewById(R.id.title);
		title.setText("详细信息");
		ivback = (LinearLayout)findViewById(R.id.imageView);
		username = (EditText)findViewById(R.id.etUsername);
		phonenum = (EditText)findViewById(R.id.etPhonenum);
		usersex = (TextView)findViewById(R.id.tvSex);
		userCity = (TextView)findViewById(R.id.city);
		userVillage = (TextView)findViewById(R.id.village);
		userAddress = (EditText)findViewById(R.id.address);
		choice1 = (ImageButton)findViewById(R.id.choice1);
		choice2 = (ImageButton)findViewById(R.id.choice2);
		intent = getIntent();
		// The id extra is stored but not shown in any view.
		Iid = intent.getStringExtra("id");
		Iusername = intent.getStringExtra("username");
		Iphone = intent.getStringExtra("phone");
		Iusersex = intent.getStringExtra("usersex");
		// The caller sends getSex()+"", so a null sex arrives as "null". "0" maps to 男 and "1" to 女;
		// "null" and any other value show no sex. A missing extra would throw here.
		if(Iusersex.equals("0")){
			Iusersex = "男";
		}else if(Iusersex.equals("1")){
			Iusersex = "女";
		}else{
			Iusersex = "";
		}
		Iservercity = intent.getStringExtra("servercity");
		Iservervillage = intent.getStringExtra("servervillage");
		Iserveraddress = intent.getStringExtra("serveraddress");//获取传递过来的数据
		// The editable fields are filled once here, and nothing in this class reads them back, so
		// any typing is discarded when the screen closes.
		username.setText(Iusername);
		phonenum.setText(Iphone);
		usersex.setText(Iusersex);
		userCity.setText(Iservercity);
		userVillage.setText(Iservervillage);
		userAddress.setText(Iserveraddress);
		// Only the back area gets a listener; the two choice buttons are looked up but not wired
		// to anything.
		ivback.setOnClickListener(ocl);
	}


	@Override
	public void startHttpService() {
		
	}

	@Override
	public void update(Object object) {
		
	}
}
