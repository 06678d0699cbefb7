/*
 * Runs the login screen. Tapping the login button with both fields filled opens a progress dialog
 * and starts `HttpServer` with the credentials and an `HttpBean` that names this class as its
 * watcher. The response comes back through `update()`. On ret "S" it stores the user in the local
 * `user_info` table and on the application object, sets a result code and finishes. On ret "F" it
 * looks up an error text in a properties file. The register and password-reset screens are opened
 * for a result, and the phone number they return is put into the username field.
 */
package com.qualaren.jiferdj.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.qualaren.jiferdj.base.entity.User;
import com.qualaren.jiferdj.base.model.LoginModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.readproperties.ReadProperties;
import com.qualaren.jiferdj.shop.service.HttpServer;

public class LoginActivity extends BaseActivity{
	
	EditText username;
	EditText password;
	Button login;
	TextView reg;
	TextView repassword;
	ImageButton login_return;
	/**
	 * Read from the "requestCode" intent extra in `onCreate` (0 when absent). After a successful
	 * login it picks the result code this screen returns.
	 */
	int requestCode ;
	
	View.OnClickListener ol = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			if(v == reg){
				Intent intent = new Intent(LoginActivity.this,RegActivity.class);
				// `onActivityResult` below matches on the result code 25, not on this request
				// code, so the registration screen must return 25.
				startActivityForResult(intent, 25);
				
			} else if(v == repassword){
				Intent intent = new Intent(LoginActivity.this,RepasswordActivity.class);
				startActivityForResult(intent, 27);
				
			} else if(v == login){
				// Both fields need at least one character; a field holding only spaces still
				// passes.
				if(username.getText().toString().length() > 0 && password.getText().toString().length() > 0){
					
					// The progress dialog opened here is closed in `update()` once an `HttpBean`
					// arrives.
					JiferHomeApplication.getInstance().openProgress(LoginActivity.this, "请稍候...");
					startHttpService();
					
				} else {
					
					Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				}
				
			} else if(v == login_return){
				Intent intent = new Intent(LoginActivity.this,IndexActivity.class);
				startActivity(intent);
			}
			
		}
	};
	@Override
	public void update(Object object) {
			// Only `HttpBean` objects are handled; any other type is ignored.
			if(object.getClass()!=null){
				if(object.getClass() == HttpBean.class){
					
					
					HttpBean bean = (HttpBean) object;
					
					Log.v("this", "bean.getCode() updata " + bean.getCode());
					// The status code is compared as a string. Any code other than "200",
					// including null, shows a connection-failure toast.
					if( "200".equals(bean.getCode())){
						Log.v("this", "bean.getJson()   " + bean.getJson());
		    		  
						 Resps<User> resp = Resps.json2Resps(bean.getJson(), User.class);
						 String ret = resp.getHeader().getRet();
						 // A response header with no ret value is reported as wrong credentials.
						 if(ret == null){
							 Toast.makeText(LoginActivity.this, "用户名或密码不正确", Toast.LENGTH_LONG).show();
						 } else {
							 if(ret.equals("S")){
								 
								 User user = (User) resp.getData().get("user");
								 Log.v("this", " userID   " + user.getId());
								SQLiteDatabase database = jiferHomeApplication.database;
								String selectSQL = "SELECT * FROM user_info";
								Cursor cursor = database.rawQuery(selectSQL, null);
								String executeSQL;
								// The table is kept to one row. When it is empty a row is inserted
								// with a null id, so SQLite assigns the id; otherwise row id 1 is
								// updated. Both statements bind the same three arguments (typed
								// username, alias, user id), so their placeholders must stay in
								// that order.
								if(cursor.getCount() == 0){
									 executeSQL = "INSERT INTO user_info VALUES ( null ,?,'1',?,?)";
								} else {
									 executeSQL = "UPDATE user_info SET phone=?,type = '1', alias = ?,userid = ? WHERE id = 1";
								}
								// Only the row count is needed, so the cursor is closed before the
								// write.
								cursor.close();
								database.execSQL(executeSQL, new Object[]{username.getText().toString(), ((User) resp.getData().get("user")).getAlias(), ((User) resp.getData().get("user")).getId()});
								// Keeps the same values in memory on the shared application
								// object, with index set to 1.
								jiferHomeApplication.index = 1;
								jiferHomeApplication.phone = username.getText().toString();
								jiferHomeApplication.name = user.getAlias();
								jiferHomeApplication.id = user.getId();
								
								Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
								// Example: opened with requestCode 8, it returns 8; opened with no
								// extra (0), it returns 90.
								if(requestCode == 8){
									setResult(8);
								} else if(requestCode == 9){
									setResult(9);
								} else {
									setResult(90);
								}
								Log.v("this", "requestCode " + requestCode);
								finish();
								
								
							 } else if(ret.equals("F")){
								 
								 jiferHomeApplication.closeProgress();
								 // The message code is preferred over the validation code. Only
								 // the first element is looked up, each in its own properties
								 // file. If both are null, no toast is shown.
								 if(resp.getHeader().getMsg() != null){
									 ReadProperties readProperties = new ReadProperties(LoginActivity.this);
									 
									 Log.v("this", "resp.getHeader().getMsg()[0]     " +resp.getHeader().getMsg()[0]);
									 String str = readProperties.getErrorCode(resp.getHeader().getMsg()[0], "message_zh_CN.properties");
									 Toast.makeText(LoginActivity.this, str, Toast.LENGTH_LONG).show();
									 
								 } else if(resp.getHeader().getErr() != null){
									 ReadProperties readProperties = new ReadProperties(LoginActivity.this);
									 Log.v("this", "resp.getHeader().getMsg()[0]     " +resp.getHeader().getErr()[0]);
									 String str = readProperties.getErrorCode(resp.getHeader().getErr()[0], "validation_zh_CN.properties");
									 Toast.makeText(LoginActivity.this, str, Toast.LENGTH_LONG).show();
									 
								 }
								
							 }
						 }
		    		 
		    	 } else {
		    		 Toast.makeText(LoginActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
		    	 }
						JiferHomeApplication.getInstance().closeProgress();
				}
			}
			
		
	}
	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login_return = (ImageButton) findViewById(R.id.login_return);
		login = (Button) findViewById(R.id.login);
		reg = (TextView) findViewById(R.id.reg);
		repassword = (TextView) findViewById(R.id.repassword);
		reg.setOnClickListener(ol);
		repassword.setOnClickListener(ol);
		login.setOnClickListener(ol);
		login_return.setOnClickListener(ol);
		requestCode = getIntent().getIntExtra("requestCode", 0);
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 25: back from registration, 27: back from password reset; both return the phone number
		if(resultCode == 25){
			username.setText(data.getStringExtra("phone"));
			// Moves focus to the password field and toggles the soft keyboard, so the user can
			// type the password right after the username is filled in.
			password.setFocusable(true);
			password.setFocusableInTouchMode(true);
			password.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if(resultCode == 27){
			username.setText(data.getStringExtra("phone"));
			password.setFocusable(true);
			password.setFocusableInTouchMode(true);
			password.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	@Override
	public void startHttpService() {
		// The same header object is serialized into the model and carried by the bean. The bean
		// travels under "Http_Key" and the model under "HttpObject".
		Intent intent = new Intent(this, HttpServer.class);
		 
		 ReqstHeader header = new ReqstHeader();
		 header.setOs(JiferHomeApplication.getInstance().getVersion());
		 HttpBean bean = new HttpBean("http://mobile.homeshop.example:9100/user/login", "", header, "user",
				 null);
		 bean.addWatcher(this.getClass().getName());
		 
		 LoginModel model  = new LoginModel();
		 model.setHeader(JsonUtil.toJson(header));
		 model.setUsername(username.getText().toString());
		 model.setPwd(password.getText().toString());
		 
		 intent.putExtra("HttpObject", model);
		 intent.putExtra("Http_Key", bean);
		 
		 startService(intent);
		
	}

}
