/*
 * Registers a user with a phone number, an SMS verification code, a password and an optional
 * inviter name. The send button queues a countdown task on a one-worker pool and posts an SMS
 * request to HttpServer tagged kind 2; the register button checks the input and posts a
 * registration request tagged kind 1. Both requests name this class as watcher, and update
 * branches on the kind: success finishes with result 25 and the phone number, failure shows a text
 * looked up from properties files. The shared flag field is pushed into the countdown task to stop
 * it on registration, the back key, low memory and destroy.
 */
package com.qualaren.jiferdj.shop.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.miritix.afound.base.net.protocol.ReqstHeader;
import com.miritix.afound.base.net.protocol.Resps;
import com.miritix.afound.base.util.JsonUtil;
import com.qualaren.jiferdj.base.model.RegModel;
import com.qualaren.jiferdj.base.model.SmsModel;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.readproperties.ReadProperties;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.qualaren.jiferdj.shop.thread.YzmThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegActivity extends BaseActivity {
	
	EditText phone;
	EditText yzm;
	EditText invterName;
	EditText password;
	Button reg;
	ImageButton reg_return;
	Button send;
	/**
	 * Copied into the countdown task with setFlag: true when a countdown starts, false whenever it
	 * must stop.
	 */
	boolean flag = true;
	/**
	 * Seconds handed to the countdown task on each send; nothing here changes it.
	 */
	int time = 60;
	YzmThread thread;
	/**
	 * One worker, so countdown runs execute one after another; onDestroy shuts it down.
	 */
	ExecutorService pool = Executors.newFixedThreadPool(1);
	/**
	 * Holds the number used for registration, because the phone field is cleared right after the
	 * request; update returns it to the caller.
	 */
	String regPhone = "";
	
	android.view.View.OnClickListener ol = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == reg) {
				boolean numflag = isMobileNO(phone.getText().toString());
				// Both tests are needed: isMobileNO also accepts prefixed forms such as 86 plus 11
				// digits (13 characters), which the length test rejects, leaving only plain
				// 11-digit numbers.
				if (phone.getText().toString().length() == 11 && numflag  ) {
					if (yzm.getText().toString().equals("")||yzm.getText().toString()==null) {
						yzm.setText("");
						Toast.makeText(RegActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}else {
						// Passwords shorter than 8 characters are refused with a toast; there is
						// no upper limit or content rule.
						if (password.getText().toString().length() >= 8) {
							flag = false;
							JiferHomeApplication.getInstance().openProgress(RegActivity.this,"请稍等...");
							Intent intent = new Intent(RegActivity.this,HttpServer.class);
							
							ReqstHeader header = new ReqstHeader();
							header.setOs(JiferHomeApplication.getInstance().getVersion());
							RegModel model = new RegModel();
							model.setHeader(JsonUtil.toJson(header));
							model.setUsername(phone.getText().toString());
							// Saved before the fields are cleared below so update can still return
							// it.
							regPhone = phone.getText().toString();
							model.setPwd(password.getText().toString());
							model.setSms(yzm.getText().toString());
							model.setInvtUsername(invterName.getText().toString());
							HttpBean bean= new HttpBean("http://api.shop.example:9100/user/reg", "", header,"mobile", null);
							// Kind 1 tells update that the response belongs to registration.
							bean.setKind(1);
							intent.putExtra("HttpObject", (RegModel)model);
							intent.putExtra("Http_Key", bean);
							bean.addWatcher(RegActivity.this.getClass().getName());
							startService(intent);
							
							Log.v("this", "postlogin  end");
							
							// Registration stops the countdown: the false flag reaches the task,
							// and the form and send button are reset so a new code can be
							// requested.
							if (thread != null) {
								thread.setFlag(flag);
								phone.setText("");
								yzm.setText("");
								password.setText("");
								send.setClickable(true);
								send.setText("获取验证码");
								send.setBackgroundResource(R.drawable.repassword_button);
								Log.v("this", "YzmThread end");
							}
							
						}else {
							Toast.makeText(RegActivity.this, "密码输入有误，请核对后重新", Toast.LENGTH_SHORT).show();
						}
					}
					
					
				}else {
					phone.setText("");
					Toast.makeText(RegActivity.this, "手机号输入有误，请从新输入", Toast.LENGTH_SHORT).show();
				}
			}else if (view == reg_return) {
				finish();
			}else if (view == send) {
				// Only the length is checked here, not isMobileNO, so any 11 characters trigger a
				// code request.
				if (phone.getText().toString().length() == 11) {
					flag = true;
					//启动倒计时计算
					send.setBackgroundResource(R.drawable.repassword_btn_h);
					send.setClickable(false);
					
					// After the first press the same task is reused with a fresh flag and time of
					// 60 and queued again; the first press creates it with the handler it reports
					// through.
					if (thread != null) {
						thread.setFlag(flag);
						thread.setTime(time);
						
						pool.execute(thread);
					} else {
						thread = new YzmThread(time, handler, flag);
						pool.execute(thread);
					}
					
					
					
					Intent intent = new Intent(RegActivity.this, HttpServer.class);
					ReqstHeader header = new ReqstHeader();
					header.setOs(JiferHomeApplication.getInstance().getVersion());
					SmsModel model = new SmsModel();
					model.setHeader(JsonUtil.toJson(header));
					model.setMobile(phone.getText().toString()); 
					HttpBean bean= new HttpBean("http://api.shop.example:9100/user/sms", "", header, "mobile",null);
					// Kind 2 tells update that the response belongs to the SMS request.
					bean.setKind(2);
					
					intent.putExtra("HttpObject", (SmsModel)model);
					intent.putExtra("Http_Key", bean);
					bean.addWatcher(RegActivity.this.getClass().getName());

					startService(intent);
					
				}else{
					phone.setText("");
					Toast.makeText(RegActivity.this, "手机号码有误，请从新输入", Toast.LENGTH_SHORT).show();
			}
		}
			
	 }
	};
	/**
	 * Receives countdown messages: what 1 writes msg.obj into the resend label, what 2 re-enables
	 * the send button and restores its text and background; other codes are ignored.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				
				send.setText("重发验证码("+msg.obj.toString()+")");
				
			}else if (msg.what == 2) {
				send.setClickable(true);
				send.setText("获取验证码");
				send.setBackgroundResource(R.drawable.repassword_button);
			}
		};
		
	};
	
	/** 
	* 验证手机格式 
	*/ 
	public static boolean isMobileNO(String mobiles) {
		// Accepts an optional 0, 86 or 17951 prefix, then a listed three-digit mobile prefix and
		// eight more digits: 15912345678 matches, 15412345678 does not because 154 is not listed.
		Pattern p2 = Pattern.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
	      Matcher m2 = p2.matcher(mobiles); 
	      // Each matches() call rechecks the whole input, so the printed and returned values
	      // agree.
	      System.out.println(m2.matches()+"------"); 
	      return m2.matches(); 
 } 

	/**
	 * Handles the HttpBean results of both requests. Code "200" is parsed into Resps and split by
	 * kind; any other code closes the progress dialog and reports a connection failure.
	 */
	public void update(Object o) {
		
		if (o.getClass() != null) {
			if (o.getClass() == HttpBean.class) {
				HttpBean bean = (HttpBean) o;
				Log.v("this", "bean.getCode() updata "+ bean.getCode() + "  bean.getKind()  "+bean.getKind());
				if ("200".equals(bean.getCode())) {

					Log.v("this", "bean.getJson()   "+bean.getJson());
					
					Resps resp = JsonUtil.toObject(bean.getJson(),Resps.class);
					String ret = resp.getHeader().getRet();
					
					String msg = "";
					
					// Registration: "S" closes the dialog, toggles the soft keyboard and finishes
					// with result 25 carrying the saved phone; "F" looks up the first msg key in
					// the message file, or the first err key in the validation file when msg is
					// null.
					if (bean.getKind() == 1) {
					if (ret.equals("S")) {
						jiferHomeApplication.closeProgress();
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						
							Intent intent = new Intent();
							intent.putExtra("phone", regPhone+"");
							Toast.makeText(RegActivity.this, "恭喜您！注册成功", Toast.LENGTH_LONG).show();
							setResult(25, intent);
							finish();
							
					}else if (ret.equals("F")) {
						jiferHomeApplication.closeProgress();
						ReadProperties readProperties = new ReadProperties(RegActivity.this);
						String errorInfo = resp.getHeader().getMsg() != null
								? readProperties.getErrorCode(resp.getHeader().getMsg()[0],"message_zh_CN.properties")
								: readProperties.getErrorCode(resp.getHeader().getErr()[0],"validation_zh_CN.properties");
						Toast.makeText(RegActivity.this, errorInfo, Toast.LENGTH_LONG).show();
						
					}
				}else if (bean.getKind() == 2) {
					// No progress dialog is opened for the SMS request, so success only shows a
					// toast; msg is still empty, so nothing is appended.
					if (ret.equals("S")) {
						Toast.makeText(RegActivity.this, "验证码已发送到您的手机，请注意查收！"+msg, Toast.LENGTH_LONG).show();
					}else if (ret.equals("F")) {

						// Looks up the first msg key, else the first err key; when both are null
						// no toast appears.
						if (resp.getHeader()
								.getMsg()!=null) {
							
							ReadProperties readProperties = new ReadProperties(RegActivity.this);
							Log.v("this", "resp.getHeader().getMsg()[0]     "+ resp.getHeader().getMsg()[0]);
							
							String errorInfo = readProperties.getErrorCode(resp.getHeader().getMsg()[0],
									"message_zh_CN.properties");
							
							Toast.makeText(RegActivity.this, errorInfo, Toast.LENGTH_LONG).show();
						
						}else if (resp.getHeader()
								.getErr()!=null) {
							
							ReadProperties readProperties = new ReadProperties(RegActivity.this);
							Log.v("this", "resp.getHeader().getMsg()[0]     "+ resp.getHeader().getErr()[0]);
							
							String errorInfo = readProperties.getErrorCode(resp.getHeader().getErr()[0],
									"validation_zh_CN.properties");
							Toast.makeText(RegActivity.this, errorInfo, Toast.LENGTH_LONG).show();
						}

					}
				}
				}else {
					jiferHomeApplication.closeProgress();
					Toast.makeText(RegActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
				
				}
				
			}
		}
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		
		reg = (Button) findViewById(R.id.reg);
		reg_return = (ImageButton) findViewById(R.id.login_return);
		send = (Button) findViewById(R.id.send);
		
		phone = (EditText) findViewById(R.id.username);
		yzm = (EditText) findViewById(R.id.sms);
		password = (EditText) findViewById(R.id.password);
		invterName = (EditText) findViewById(R.id.invterName);
		phone.setText("");
		yzm.setText("");
		password.setText("");
		invterName.setText("");

		reg.setOnClickListener(ol);
		send.setOnClickListener(ol);
		reg_return.setOnClickListener(ol);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes a false flag to any countdown task, then shuts the pool so it accepts no further
		// tasks.
		flag = false;
		if (thread != null) {
			thread.setFlag(flag);
			Log.v("this", "YzmThread end");
		}
		pool.shutdown();
	}

	
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		// Same stop as onDestroy, but the pool stays open so a later send can queue the task
		// again.
		flag = false;
		if (thread != null) {
			thread.setFlag(flag);
			Log.v("this", "YzmThread end");
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key stops the countdown before the default handling runs.
			flag = false;
			if (thread != null) {
				thread.setFlag(flag);
				Log.v("this", "YzmThread end");
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds a registration payload like the register button's, but for a different endpoint,
	 * without the inviter name and without setting a kind.
	 */
	@Override
	public void startHttpService() {
		// 开启服务，执行http操作
		Intent intent = new Intent(RegActivity.this,HttpServer.class);
		
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		HttpBean bean = new HttpBean(
				"http://api.shop.example:9100/cust/add", "", header, "user", null);
		bean.addWatcher(getClass().getName());
		RegModel model = new RegModel();
		model.setHeader(JsonUtil.toJson(header));
		model.setUsername(phone.getText().toString());
		model.setPwd(password.getText().toString());
		model.setSms(yzm.getText().toString());
		
		intent.putExtra("HttpObject", (RegModel)model);
		intent.putExtra("Http_Key", bean);
		startService(intent);
	}

}
