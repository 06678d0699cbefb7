/*
 * Drives a password reset screen where the user enters a phone number, asks for an SMS code, then
 * submits that code with a new password. A text watcher enables the send button. Clicking it
 * queues a YzmThread countdown on a one-worker pool, which reports back through the handler, and
 * sends an SMS request tagged kind 2. Submitting sends a reset request tagged kind 1. Both
 * requests reach HttpServer as an HttpBean inside an Intent, with this activity registered in the
 * application map. The reply arrives in update, which branches on the kind, and the lifecycle and
 * Back key handlers clear the flag that is passed to the thread.
 */
package com.qualaren.jiferdj.shop.activity.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.UserModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.base.util.JsonUtil;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.qualaren.jiferdj.shop.thread.YzmThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RepasswordActivity extends BaseActivity{
	EditText phone;
	EditText yzm;
	EditText password;
	Button send;
	LinearLayout reg_return;
	Button reg;
	ProgressDialog dialog;
	/**
	 * Shared with YzmThread through setFlag: it is set true when a code is requested and false on
	 * reset submit, destroy, low memory and Back.
	 */
	boolean flag= true;
	/**
	 * Start value handed to the thread on each request; this class never changes it, so every
	 * countdown is started with 60.
	 */
	int time= 60;
	YzmThread thread;
	/**
	 * Has a single worker, so a countdown run queued by a new request waits for any earlier run to
	 * finish instead of running beside it.
	 */
	ExecutorService pool= Executors.newFixedThreadPool(1);
	View.OnClickListener clickListener= new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The reset submit checks, in order, an 11-character phone, a non-empty code and a 6
			// to 16 character password; for example, a 5-character password reaches the toast in
			// the innermost else.
			if(view== reg){
				if(phone.getText().toString().length()== 11){
					if(!yzm.getText().toString().equals("")&& yzm.getText().toString()!= null){
						if(password.getText().toString().length()>= 6&& password.getText().toString().length()<= 16){
							flag= false;
							dialog= new ProgressDialog(RepasswordActivity.this);
							dialog.setMessage("请稍后...");
							dialog.setCanceledOnTouchOutside(false);
							dialog.cancel();
							dialog.show();
							startHttpService();
						}else{
							Toast.makeText(RepasswordActivity.this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
						}
					}else{
						// An empty code clears all three fields, not only the code field.
						phone.setText("");
						yzm.setText("");
						password.setText("");
						Toast.makeText(RepasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}
				}else if(phone.getText().toString().length()== 0){
					phone.setText("");
					yzm.setText("");
					password.setText("");
					Toast.makeText(RepasswordActivity.this, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
				}else{
					phone.setText("");
					yzm.setText("");
					password.setText("");
					Toast.makeText(RepasswordActivity.this, "手机号输入有误，请从新输入", Toast.LENGTH_SHORT).show();
				}
			}else if(view== reg_return){
				RepasswordActivity.this.finish();
			}else if(view== send){
				// Only the length is checked here; the watcher already required isMobileNO before
				// the button could become clickable.
				if(phone.getText().toString().length()== 11){
					flag= true;
					send.setBackgroundResource(R.mipmap.repassword_btn_h);
					// Stays unclickable until the handler gets message 2 or a reset succeeds.
					send.setClickable(false);
					// The same YzmThread object is reused, with its flag and start time reset
					// before it is queued again.
					if(thread!= null){
						thread.setFlag(flag);
						thread.setTime(time);
						pool.execute(thread);
					}else{
						thread= new YzmThread(time,handler,flag);
						pool.execute(thread);
					}
					// The SMS request goes out right after the countdown is queued, without
					// waiting for it.
					startHttpServiceTwo();
				}else{
					phone.setText("");
					yzm.setText("");
					password.setText("");
					Toast.makeText(RepasswordActivity.this, "手机号码有误，请从新输入", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	// what 1: countdown tick, what 2: countdown finished
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what== 1){
				// msg.obj is shown as-is inside the label, so the thread decides the number
				// displayed.
				send.setText("重发验证码("+ msg.obj.toString()+ ")");
			}else if(msg.what== 2){
				send.setClickable(true);
				send.setText("获取验证码");
				send.setBackgroundResource(R.drawable.repassword_button);
			}
		}
	};
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewordpass);
		reg= (Button) findViewById(R.id.reg);
		reg_return= (LinearLayout) findViewById(R.id.login_return);
		send= (Button) findViewById(R.id.send);
		phone= (EditText) findViewById(R.id.username);
		yzm= (EditText) findViewById(R.id.sms);
		password= (EditText) findViewById(R.id.password);;
		phone.setText("");
		yzm.setText("");
		password.setText("");
		// Send starts disabled; only the watcher can enable it.
		send.setBackgroundResource(R.mipmap.repassword_btn_h);
		send.setClickable(false);
		phone.addTextChangedListener(wather);
		password.addTextChangedListener(wather);
		reg.setOnClickListener(clickListener);
		send.setOnClickListener(clickListener);
		reg_return.setOnClickListener(clickListener);
	}
	/**
	 * Registered on phone and password but not on the code field, so enabling send also needs a
	 * valid password; for example, an 11-digit phone passing isMobileNO with a 5-character
	 * password keeps it disabled.
	 */
	TextWatcher wather= new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(phone.getText().length()== 11&& password.getText().length()>= 6&& password.getText().length()<= 16&& MyControl.isMobileNO(phone.getText().toString())){
				send.setClickable(true);
				send.setBackgroundResource(R.drawable.repassword_button);
			}else{
				send.setBackgroundResource(R.mipmap.repassword_btn_h);
				send.setClickable(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	// kind 1: password reset response, kind 2: SMS code response
	@Override
	public void update(Object o) {
		// Receives the result of an HTTP request; anything other than an HttpBean is ignored apart
		// from closing the progress.
		try{
			if (o.getClass()!= null) {
				if (o.getClass() == HttpBean.class) {
					HttpBean bean = (HttpBean) o;
					Log.v("this", "bean.getCode() updata " + bean.getCode()+ "  bean.getKind()  "+ bean.getKind());
					// Code 200 means a reply arrived; the body is then parsed into Resps, and a
					// header ret of S marks success for either kind.
					if ("200".equals(bean.getCode())) {
						Log.v("this", "bean.getJson()   "+ bean.getJson());
						Resps resp = JsonUtil.toObject(bean.getJson(),
								Resps.class);
						String ret = resp.getHeader().getRet();
						if (bean.getKind() == 1) {
							if (ret.equals("S")) {
								dialog.dismiss();
								Intent intent = new Intent(this,IndexActivity.class);
								InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								JiferHomeApplication.getInstance().index= 1;
								// Row id 1 of user_info gets the new phone and type 1, and the
								// application's phone field is updated to match.
								String sql1 = "update user_info set phone=? where id=1";
								String sql3 = "update user_info set type=1 where id=1";
								JiferHomeApplication.getInstance().database.execSQL(sql1, new Object[]{phone.getText().toString()});
								JiferHomeApplication.getInstance().database.execSQL(sql3);
								JiferHomeApplication.getInstance().phone= phone.getText().toString();
								Intent data= new Intent();
								data.putExtra("phone", phone.getText()+"");
								// The caller receives the phone as the result extra under the key
								// phone.
								setResult(MyResutCode.REPASSWORD_RESUTCODE, data);
								Toast.makeText(RepasswordActivity.this, "恭喜你，修改成功！", Toast.LENGTH_SHORT).show();
								// flag is normally false here, set by the submit click, so the
								// thread is told to stop before the screen closes.
								if(thread!= null){
									thread.setFlag(flag);
									phone.setText("");
									yzm.setText("");
									password.setText("");
									send.setClickable(true);
									send.setText("获取验证码");
									send.setBackgroundResource(R.drawable.repassword_button);
									Log.v("this", "YzmThread end");
								}
								finish();
							} else {
								dialog.dismiss();
								// Uses the first entry of msg, or of err when msg is null, and
								// looks it up in both the message and validation maps; a key found
								// in both shows two toasts and a key found in neither shows none.
								if (resp.getHeader().getMsg() != null) {
									String[] msg= resp.getHeader().getMsg();
									if(JiferHomeApplication.getInstance().message.containsKey(msg[0])){
										Toast.makeText(RepasswordActivity.this, JiferHomeApplication.getInstance().message.get(msg[0]), Toast.LENGTH_LONG).show();;
									}
									if(JiferHomeApplication.getInstance().validation.containsKey(msg[0])){
										Toast.makeText(RepasswordActivity.this, JiferHomeApplication.getInstance().validation.get(msg[0]), Toast.LENGTH_LONG).show();;
									}
								}else if(resp.getHeader().getErr() != null){
									String[] err= resp.getHeader().getErr();
									if(JiferHomeApplication.getInstance().message.containsKey(err[0])){
										Toast.makeText(RepasswordActivity.this, JiferHomeApplication.getInstance().message.get(err[0]), Toast.LENGTH_LONG).show();;
									}
									if(JiferHomeApplication.getInstance().validation.containsKey(err[0])){
										Toast.makeText(RepasswordActivity.this, JiferHomeApplication.getInstance().validation.get(err[0]), Toast.LENGTH_LONG).show();;
									}
								}
							}
						} else if(bean.getKind() == 2){
							if (ret.equals("S")) {
								Toast.makeText(RepasswordActivity.this, "验证码已发送到您的手机，请注意查收！", Toast.LENGTH_LONG).show();
							} else {
								// Same lookup as the reset failure, but no dialog is dismissed
								// because requesting a code opens none.
								if (resp.getHeader().getMsg() != null) {
									String[] msg= resp.getHeader().getMsg();
									if(JiferHomeApplication.getInstance().message.containsKey(msg[0])){
										Toast.makeText(RepasswordActivity.this, JiferHomeApplication.getInstance().message.get(msg[0]), Toast.LENGTH_LONG).show();;
									}
									if(JiferHomeApplication.getInstance().validation.containsKey(msg[0])){
										Toast.makeText(RepasswordActivity.this, JiferHomeApplication.getInstance().validation.get(msg[0]), Toast.LENGTH_LONG).show();;
									}
								}else if(resp.getHeader().getErr() != null){
									String[] err= resp.getHeader().getErr();
									if(JiferHomeApplication.getInstance().message.containsKey(err[0])){
										Toast.makeText(RepasswordActivity.this, JiferHomeApplication.getInstance().message.get(err[0]), Toast.LENGTH_LONG).show();;
									}
									if(JiferHomeApplication.getInstance().validation.containsKey(err[0])){
										Toast.makeText(RepasswordActivity.this, JiferHomeApplication.getInstance().validation.get(err[0]), Toast.LENGTH_LONG).show();;
									}
								}
							}
						}
					} else {
						// dialog is still null when only a code request has been made, so it is
						// checked first.
						if(dialog!= null){
							dialog.dismiss();
						}
						Toast.makeText(RepasswordActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
					}
				}
				// Runs after every reply that gets this far, closing the progress opened by
				// startHttpService.
				JiferHomeApplication.getInstance().closeProgress();
			}
		}catch(Exception e){
			Log.e("this", "update failed", e);
			if(dialog!= null){
				dialog.dismiss();
			}
			JiferHomeApplication.getInstance().closeProgress();
			Toast.makeText(RepasswordActivity.this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag= false;
		if(thread!= null){
			thread.setFlag(flag);
			Log.v("this", "YzmThread end");
		}
		// The pool is shut down only here; onLowMemory and Back stop the thread through its flag
		// but keep the pool.
		pool.shutdown();
		// Removes the registration made by the request methods, so the application map no longer
		// holds this activity.
		JiferHomeApplication.getInstance().map.remove(this.getClass().getName());
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		flag= false;
		if(thread!= null){
			thread.setFlag(flag);
			Log.v("this", "YzmThread end");
		}
		JiferHomeApplication.getInstance().map.remove(this.getClass().getName());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the countdown flag, then goes on to the default handling.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			flag= false;
			if(thread!= null){
				thread.setFlag(flag);
				Log.v("this", "YzmThread end");
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void startHttpService() {
		// Registered under the class name, the same name that is added as watcher on the bean
		// below.
		JiferHomeApplication.getInstance().map.put(this.getClass().getName(), this);
		JiferHomeApplication.getInstance().openProgress(this, "加载中...");
		JiferHomeApplication.getInstance().map.put(this.getClass().getName(), this);
		Intent intent = new Intent(this,HttpServer.class);
		UserModel usersModel= new UserModel();
		usersModel.setUsername(phone.getText().toString());
		usersModel.setPwd(password.getText().toString());
		usersModel.setSms(yzm.getText().toString());
		Reqst reqst = new Reqst<UserModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(usersModel);
		// Kind 1 is what update uses to route the reply to the reset branch.
		HttpBean httpBean= new HttpBean(MyConfig.USER_REPWD, "", JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(1);
		// The bean reaches HttpServer in the Intent extra Http_Key.
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(this.getClass().getName());
		startService(intent);
	}
	/**
	 * Requests the SMS code by sending only the mobile number, tagged kind 2; unlike
	 * startHttpService, it opens no progress.
	 */
	public void startHttpServiceTwo(){
		JiferHomeApplication.getInstance().map.put(this.getClass().getName(),this);
		Intent intent= new Intent(this, HttpServer.class);
		UserModel usersModel= new UserModel();
		usersModel.setMobile(phone.getText().toString());
		Reqst reqst= new Reqst<UserModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(usersModel);
		HttpBean httpBean= new HttpBean(MyConfig.USER_REG_SMS, "", JiferHomeApplication.header, "id", null);
		httpBean.setReqst(reqst);
		httpBean.setKind(2);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(this.getClass().getName());
		startService(intent);
	}
}
