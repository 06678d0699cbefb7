/*
 * Resets a password from a phone number, an SMS code and a new password. The send button starts a
 * countdown task (YzmThread on a single-thread pool) and starts HttpServer with an SMS request
 * tagged kind 2. The reset button checks the inputs and starts a pwd-forget request tagged kind 1
 * through startHttpService. Replies arrive in update, which branches on that kind. The shared flag
 * field is pushed into the countdown task to stop it on reset, back, low memory and destroy, and
 * the handler given to that task relabels the send button.
 */
package com.qualaren.jiferdj.shop.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import com.qualaren.jiferdj.base.model.PwdForgetModel;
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

public class RepasswordActivity extends BaseActivity {
	EditText phone, yzm, password;
	Button reg;
	ImageButton reg_return;
	Button send;
	ProgressDialog dialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewordpass);

		reg = (Button) findViewById(R.id.reg);
		reg_return = (ImageButton) findViewById(R.id.login_return);
		send = (Button) findViewById(R.id.send);

		phone = (EditText) findViewById(R.id.username);
		yzm = (EditText) findViewById(R.id.sms);
		password = (EditText) findViewById(R.id.password);

		phone.setText("");
		yzm.setText("");
		password.setText("");

		reg.setOnClickListener(ol);
		send.setOnClickListener(ol);
		reg_return.setOnClickListener(ol);

	}

	/**
	 * One listener serves all three buttons and dispatches by comparing the clicked view's
	 * identity.
	 */
	View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == reg) {
				// The phone must be exactly 11 characters; a 10-character entry such as
				// "1380013800" fails here and clears all three fields.
				if (phone.getText().toString().length() == 11) {
					if (!yzm.getText().toString().equals("")
							&& yzm.getText().toString() != null) {
						// The password needs at least 8 characters; a shorter one keeps the fields
						// and only shows a toast.
						if (password.getText().toString().length() >= 8) {
							// flag goes false so that, once the request is sent, the countdown
							// task is told to stop.
							flag = false;
							dialog = new ProgressDialog(RepasswordActivity.this);
							dialog.setMessage("请稍后...");
							dialog.setCanceledOnTouchOutside(false);
							dialog.cancel();
							dialog.show();
							// startHttpService reads all three fields, so it must run before they
							// are cleared below.
							startHttpService();

							Log.v("this", "postlogin  end");
							// The fields are cleared and the send button restored only if a
							// countdown task was ever created; without one, the inputs stay as
							// typed.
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
						} else {
							Toast.makeText(RepasswordActivity.this,
									"密码输入有误，请核对后重新", Toast.LENGTH_SHORT).show();
						}
					} else {
						phone.setText("");
						yzm.setText("");
						password.setText("");
						Toast.makeText(RepasswordActivity.this, "验证码不能为空",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					phone.setText("");
					yzm.setText("");
					password.setText("");
					Toast.makeText(RepasswordActivity.this, "手机号输入有误，请从新输入",
							Toast.LENGTH_SHORT).show();
				}
			} else if (v == reg_return) {

				RepasswordActivity.this.finish();
			} else if (v == send) {

				// The SMS request needs the same 11-character phone as the reset request.
				if (phone.getText().toString().length() == 11) {
					// The button stays unclickable until the handler's message 2 makes it
					// clickable again, which blocks repeated sends during a countdown.
					flag = true;
					send.setBackgroundResource(R.drawable.repassword_btn_h);
					send.setClickable(false);
					// The existing task object is reused with its flag turned back on and its time
					// reset to 60; the pool has one thread, so a resubmitted run waits behind any
					// run still in progress.
					if (thread != null) {
						thread.setFlag(flag);
						thread.setTime(time);
						pool.execute(thread);
					} else {
						thread = new YzmThread(time, handler, flag);
						pool.execute(thread);
					}
					Intent intent = new Intent(RepasswordActivity.this,
							HttpServer.class);
					ReqstHeader header = new ReqstHeader();
					header.setOs(JiferHomeApplication.getInstance().getVersion());
					SmsModel model = new SmsModel();
					model.setHeader(JsonUtil.toJson(header));
					model.setMobile(phone.getText().toString());
					HttpBean bean = new HttpBean(
							"http://api.shop.example:9100/user/sms", "",
							header, "mobile", null);
					// Kind 2 lets update tell this SMS reply apart from the kind 1 reset reply.
					bean.setKind(2);
					intent.putExtra("HttpObject", model);
					intent.putExtra("Http_Key", bean);
					bean.addWatcher(RepasswordActivity.this.getClass().getName());
					RepasswordActivity.this.startService(intent);
				} else {
					phone.setText("");
					yzm.setText("");
					password.setText("");
					Toast.makeText(RepasswordActivity.this, "手机号码有误，请从新输入",
							Toast.LENGTH_SHORT).show();
				}

			}

		}
	};

	@Override
	public void update(Object object) {
		// Only HttpBean objects are handled; any other update is ignored.
		if (object.getClass() != null && object.getClass() == HttpBean.class) {
			HttpBean bean = (HttpBean) object;
			Log.v("this", "bean.getCode() updata "+bean.getCode() +"  bean.getKind()  "+bean.getKind());
			// A code other than the string "200" counts as a connection failure and goes to the
			// final else branch.
			if ("200".equals(bean.getCode())) {
				Log.v("this", "bean.getJson()   " +bean.getJson());
				Resps resp = JsonUtil.toObject(bean.getJson(),
						Resps.class);
				// For both request kinds, a ret of "S" means the server accepted the request.
				String ret = resp.getHeader().getRet();
				String msg = "";
				if (resp.getHeader().getMsg() != null) {
					// Only the first message is kept; the SMS success toast appends it.
					msg = resp.getHeader().getMsg()[0];
				}
				Log.v("this", "ret   "+ret);
				if (bean.getKind() == 1) {
					if (ret.equals("S")) {
						// The dialog exists here because only the reset path creates it, and that
						// path is the one that sends kind 1.
						dialog.dismiss();
						Intent intent = new Intent(this, IndexActivity.class);
						InputMethodManager imm = (InputMethodManager) this
								.getSystemService(INPUT_METHOD_SERVICE);
						// The soft keyboard is toggled off before the screen finishes.
						imm.toggleSoftInput(
								0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						Intent intents = new Intent();
						// resetPhone holds the number captured when the request was built, because
						// the fields may already have been cleared by then.
						intents.putExtra("phone", resetPhone + "");
						// The caller receives result code 27 with the reset phone number as the
						// "phone" extra.
						this.setResult(27, intents);
						Toast.makeText(RepasswordActivity.this, "恭喜你，修改成功！",
								Toast.LENGTH_SHORT).show();
						this.finish();
					}  else {
						dialog.dismiss();
						// Message keys are looked up in message_zh_CN.properties and error keys in
						// validation_zh_CN.properties; msg wins when both exist, and if neither
						// exists only the dialog is dismissed.
						if (resp.getHeader().getMsg() != null) {
							ReadProperties readProperties = new ReadProperties(
									this);
							Log.v("this", "resp.getHeader().getMsg()[0]     "+resp.getHeader().getMsg()[0]);
							String sb = readProperties.getErrorCode(
									resp.getHeader().getMsg()[0], "message_zh_CN.properties");
							Toast.makeText(
									RepasswordActivity.this,
									sb, Toast.LENGTH_LONG).show();
						} else if (resp.getHeader().getErr() != null) {
							ReadProperties readProperties = new ReadProperties(
									this);
							Log.v("this", "resp.getHeader().getMsg()[0]     "+resp.getHeader().getErr()[0]);
							String sb = readProperties.getErrorCode(
									resp.getHeader().getErr()[0], "validation_zh_CN.properties");
							Toast.makeText(
									RepasswordActivity.this,
									sb, Toast.LENGTH_LONG).show();
						}
					}
				} else if (bean.getKind() == 2) {
					if (ret.equals("S")) {
						Toast.makeText(
								RepasswordActivity.this,
								"验证码已发送到您的手机，请注意查收！    "
										+ "msg" + msg, Toast.LENGTH_LONG).show();
					} else {
						// The failed-SMS branch uses the same msg-then-err lookup as the reset
						// branch, but has no dialog to dismiss.
						if (resp.getHeader().getMsg() != null) {
							ReadProperties readProperties = new ReadProperties(
									this);
							Log.v("this", "resp.getHeader().getMsg()[0]     "+resp.getHeader().getMsg()[0]);
							String sb = readProperties.getErrorCode(
									resp.getHeader().getMsg()[0], "message_zh_CN.properties");
							Toast.makeText(
									RepasswordActivity.this,
									sb, Toast.LENGTH_LONG).show();
						} else if (resp.getHeader().getErr() != null) {
							ReadProperties readProperties = new ReadProperties(
									this);
							Log.v("this", "resp.getHeader().getMsg()[0]     "+resp.getHeader().getErr()[0]);
							String sb = readProperties.getErrorCode(
									resp.getHeader().getErr()[0], "validation_zh_CN.properties");
							Toast.makeText(
									RepasswordActivity.this,
									sb, Toast.LENGTH_LONG).show();
						}
					}
				}
			} else {
				// the dialog only exists once the reset request was started
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(RepasswordActivity.this, "服务器连接失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * True while the countdown should keep running; every stop path sets it false and pushes it
	 * into the task.
	 */
	boolean flag = true;
	/**
	 * The starting countdown value given to the task on each send.
	 */
	int time = 60;
	/**
	 * A single worker, so countdown runs never overlap; it is shut down in onDestroy.
	 */
	ExecutorService pool = Executors.newFixedThreadPool(1);
	YzmThread thread;
	/**
	 * Set by startHttpService and returned to the caller on a successful reset.
	 */
	String resetPhone = "";
	/**
	 * The handler is created while the activity is built on the main thread, so button changes run
	 * on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 判断发送的消息
				// msg.obj is shown in brackets, so an obj of 42 gives "重发验证码(42)".
				send.setText("重发验证码(" + msg.obj.toString() + ")");
			} else if (msg.what == 2) {
				send.setClickable(true);
				send.setText("获取验证码");
				send.setBackgroundResource(R.drawable.repassword_button);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is stopped before the pool shuts down; shutdown accepts no new tasks but
		// lets a running one finish.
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
		// Low memory only stops the countdown; the pool stays usable, so a later send can
		// resubmit.
		flag = false;
		if (thread != null) {
			thread.setFlag(flag);
			Log.v("this", "YzmThread end");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back stops the countdown, then the default key handling runs.
			flag = false;
			if (thread != null) {
				thread.setFlag(flag);
				Log.v("this", "YzmThread end");
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void startHttpService() {
		Intent intent = new Intent(this, HttpServer.class);
		ReqstHeader header = new ReqstHeader();
		header.setOs(JiferHomeApplication.getInstance().getVersion());
		HttpBean bean = new HttpBean(
				"http://api.shop.example:9100/user/pwd-forget", "", header,
				"user", null);
		bean.addWatcher(this.getClass().getName());
		bean.setKind(1);
		PwdForgetModel model = new PwdForgetModel();
		model.setHeader(JsonUtil.toJson(header));
		// Captured now, because the fields may be cleared before the reply arrives in update.
		resetPhone = phone.getText().toString();
		model.setUsername(phone.getText().toString());
		model.setPwd(password.getText().toString());
		model.setSms(yzm.getText().toString() + "");
		Log.v("this", "phone " +phone.getText().toString());
		// The password and the SMS code are masked in the log, while the phone number is logged as
		// typed.
		Log.v("this", "password ******");
		Log.v("this", "yzm ******");
		intent.putExtra("HttpObject", model);
		intent.putExtra("Http_Key", bean);
		this.startService(intent);

	}
}
