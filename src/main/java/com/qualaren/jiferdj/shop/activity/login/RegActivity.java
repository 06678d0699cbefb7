/*
 * Drives a phone-number registration screen. It checks the phone, SMS code, password, inviter
 * phone and adviser code on the device, then passes requests to HttpServer as an HttpBean intent
 * extra: kind 1 registers and kind 2 asks for an SMS code. Results arrive in update, which reads
 * the ret value from the JSON header and either saves the phone and returns it to the caller, or
 * shows a mapped error toast. One YzmThread, run on a single-thread pool and posting to handler,
 * drives the resend countdown, and the shared flag tells it to stop. The activity puts itself in
 * the application's map under its class name, the same name added as watcher on each bean, and
 * takes itself out when destroyed.
 */
package com.qualaren.jiferdj.shop.activity.login;

import android.annotation.SuppressLint;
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
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.readproperties.ReadProperties;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.qualaren.jiferdj.shop.thread.YzmThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号注册界面
 */
public class RegActivity extends BaseActivity {
	Button reg, send;
	EditText phone, yzm, password, invterName, JsName;
	LinearLayout reg_return;
	boolean flag = true;// 停止发送验证码的标志位
	/**
	 * Created on the first code request and reused after that; each later send click resets its
	 * flag and time and runs it again.
	 */
	YzmThread thread;
	/**
	 * Countdown start value in seconds, given to the thread on each send click.
	 */
	int time = 60;

	/**
	 * With one worker, countdown runs execute strictly one after another.
	 */
	ExecutorService pool = Executors.newFixedThreadPool(1);

	View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == reg) {
				// The checks run in a fixed order and stop at the first failure, which shows a
				// toast: phone length 11 and pattern, non-empty code, password length, inviter,
				// inviter not equal to phone, then adviser code length.
				boolean numflag = isMobileNO(phone.getText().toString());
				if (phone.getText().toString().length() == 11 && numflag) {
					if (!yzm.getText().toString().equals("") && yzm.getText().toString() != null) {
						// Both ends are inclusive: a 5-character password is rejected, and 6 or 16
						// characters pass.
						if (password.getText().toString().length() < 6 || password.getText().toString().length() > 16) {
							Toast.makeText(RegActivity.this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
						} else if (!(isMobileNO(invterName.getText().toString())
								&& invterName.getText().toString().length() == 11
								|| invterName.getText().toString().equals(""))) {
							// Since && binds tighter than ||, the inviter passes when it is empty
							// or when it is an 11-digit valid phone.
							Toast.makeText(RegActivity.this, "邀请人账号格式不正确（格式：手机号码或为空）", Toast.LENGTH_SHORT)
									.show();
						} else if (invterName.getText().toString().equals(phone.getText().toString())) {
							Toast.makeText(RegActivity.this, "邀请人不能填写自己！", Toast.LENGTH_SHORT).show();
						} else if (!(JsName.getText().toString().length() == 0 || JsName.getText().toString().length() == 4)) {
							// The adviser code is accepted only at length 0 or 4. For example,
							// "123" is rejected.
							Toast.makeText(RegActivity.this, "销售顾问编号4位或不填", Toast.LENGTH_SHORT).show();
						} else {
							// The flag is cleared before the thread is told, so the countdown
							// stops and the send button is reset as soon as registration is
							// submitted.
							flag = false;
							startHttpService();// 注册
							if (thread != null) {
								thread.setFlag(flag);// 停止验证码发送倒数计时
								send.setClickable(true);
								send.setText("获取验证码");
								send.setBackgroundResource(R.drawable.repassword_button);
								Log.v("this", "YzmThread end");
							}

						}
					} else {
						yzm.setText("");
						Toast.makeText(RegActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					phone.setText("");
					Toast.makeText(RegActivity.this, "手机号输入有误，请从新输入", Toast.LENGTH_SHORT).show();
				}
			} else if (v == reg_return) {
				finish();
			} else if (v == send) {
				// Only the length is checked here. The TextWatcher has already kept the button
				// unclickable unless the phone matches the pattern and the password is 6–16
				// characters.
				if (phone.getText().toString().length() == 11) {
					flag = true;
					// The button is disabled at once, so a double tap cannot start a second
					// countdown before the first tick arrives.
					send.setBackgroundResource(R.mipmap.repassword_btn_h);
					send.setClickable(false);
					if (thread != null) {
						// A reused thread gets its flag set back to true and its time reset to 60
						// before it runs again.
						thread.setFlag(flag);
						thread.setTime(time);
						pool.execute(thread);
					} else {
						thread = new YzmThread(time, handler, flag);
						pool.execute(thread);
					}
					// 请求发送验证码
					startHttpServiceTwo();
				} else if (phone.getText().toString().length() == 0) {
					Toast.makeText(RegActivity.this, "请输入要注册的手机号码", Toast.LENGTH_SHORT).show();
				} else {
					phone.setText("");
					Toast.makeText(RegActivity.this, "手机号码有误，请从新输入", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};
	/**
	 * Runs on the UI thread. This handler is given to YzmThread: what 1 puts the remaining count
	 * from msg.obj into the button label, and what 2 restores the clickable button.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				send.setText("重发验证码(" + msg.obj.toString() + ")");
			} else if (msg.what == 2) {
				send.setClickable(true);
				send.setText("获取验证码");
				send.setBackgroundResource(R.drawable.repassword_button);
			}
		};
	};

	// 手机号码判断
	public static boolean isMobileNO(String mobiles) {
		// Accepts an optional 0, 86 or 17951 prefix followed by 11 digits with one of the listed
		// leading groups. "8613812345678" matches, but it is still rejected by the separate
		// length-11 checks, so in practice only bare 11-digit numbers pass.
		Pattern p = Pattern.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "------");
		return m.matches();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		reg = (Button) findViewById(R.id.reg);
		reg_return = (LinearLayout) findViewById(R.id.login_return);
		send = (Button) findViewById(R.id.send);
		phone = (EditText) findViewById(R.id.username);
		yzm = (EditText) findViewById(R.id.sms);
		password = (EditText) findViewById(R.id.password);
		invterName = (EditText) findViewById(R.id.invterName);
		JsName = (EditText) findViewById(R.id.JsName);
		// The send button starts disabled and only the watcher turns it on.
		send.setBackgroundResource(R.mipmap.repassword_btn_h);
		send.setClickable(false);
		phone.setText("");
		yzm.setText("");
		password.setText("");
		invterName.setText("");
		// Only phone and password are watched, so typing in the code, inviter or adviser fields
		// never changes the send button.
		phone.addTextChangedListener(wather);
		password.addTextChangedListener(wather);
		reg.setOnClickListener(ol);
		// 验证码
		send.setOnClickListener(ol);
		// 返回键
		reg_return.setOnClickListener(ol);

	}

	TextWatcher wather = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// For example, phone "13812345678" with password "abc123" enables the button, and
			// deleting one password character disables it again.
			if (phone.getText().length() != 11 || password.getText().length() < 6
					|| password.getText().length() > 16 || !isMobileNO(phone.getText().toString())) {
				send.setBackgroundResource(R.mipmap.repassword_btn_h);
				send.setClickable(false);
			} else {
				send.setClickable(true);
				send.setBackgroundResource(R.drawable.repassword_button);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};

	@Override
	public void startHttpService() {
		JiferHomeApplication.getInstance().map.put(this.getClass().getName(), this);
		// The progress dialog opened here is closed by update on every registration outcome.
		JiferHomeApplication.getInstance().openProgress(RegActivity.this, "加载中...");
		JiferHomeApplication.getInstance().map.put(this.getClass().getName(), this);
		Intent httpIntent = new Intent(this, HttpServer.class);
		UserModel usersModel = new UserModel();
		usersModel.setUsername(phone.getText().toString());
		usersModel.setPwd(password.getText().toString());
		usersModel.setSms(yzm.getText().toString());
		usersModel.setInvtUsername(invterName.getText().toString());
		usersModel.setRep(JsName.getText().toString());
		Reqst<UserModel> reqst = new Reqst<UserModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(usersModel);
		// Kind 1 tells update that this response belongs to registration.
		HttpBean bean = new HttpBean(MyConfig.USER_REG, "", JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);
		bean.setKind(1);
		httpIntent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		// The result is not returned here; it reaches update later through the registered watcher.
		startService(httpIntent);
	}

	/**
	 * Requests an SMS code using only the mobile number. No progress dialog is opened, so the kind
	 * 2 branches never close one.
	 */
	public void startHttpServiceTwo() {
		JiferHomeApplication.getInstance().map.put(this.getClass().getName(), this);
		Intent httpIntent = new Intent(this, HttpServer.class);
		UserModel usersModel = new UserModel();
		usersModel.setMobile(phone.getText().toString());
		Reqst<UserModel> reqst = new Reqst<UserModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(usersModel);
		HttpBean bean = new HttpBean(MyConfig.USER_REG_SMS, "", JiferHomeApplication.header, "id", null);
		bean.setReqst(reqst);
		bean.setKind(2);
		httpIntent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(httpIntent);
	}

	@Override
	public void update(Object object) {
		try {
			// Objects that are not HttpBean are ignored.
			if (object.getClass() != null && object.getClass() == HttpBean.class) {
				HttpBean bean = (HttpBean) object;

				Log.v("this", "bean.getCode() updata " + bean.getCode() + "  bean.getKind()  "
						+ bean.getKind());
				// Any code other than "200" closes the dialog and reports a connection failure
				// without parsing the body.
				if ("200".equals(bean.getCode())) {
					Log.v("this", "bean.getJson()   " + bean.getJson());
					// If parsing fails or the header is missing, the exception falls to the outer
					// catch, which closes the dialog and shows the "too frequent" toast.
					Resps<UserModel> resp = (Resps<UserModel>) JsonUtil.toObject(bean.getJson(), Resps.class);
					String ret = resp.getHeader().getRet();
					if (bean.getKind() == 1) {
						if (ret.equals("S")) {
							jiferHomeApplication.closeProgress();
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							// Saves the new phone and type "1" into the local user_info row with
							// id 1, and mirrors the phone in the application object.
							String sql = "update user_info set phone = ? , type = ?  where id = 1";
							JiferHomeApplication.getInstance().database.execSQL(sql, new String[] { phone.getText()+"", "1" });
							JiferHomeApplication.getInstance().phone = phone.getText().toString()+"";
							Intent i = new Intent();
							i.putExtra("phone", phone.getText().toString()+"");
							Toast.makeText(this, "恭喜您！注册成功", Toast.LENGTH_LONG).show();
							// The caller receives REG_RESUTCODE with the registered phone as the
							// "phone" extra.
							setResult(MyResutCode.REG_RESUTCODE, i);
							finish();
						} else if (ret.equals("F")) {
							jiferHomeApplication.closeProgress();
							new ReadProperties(this);
							try {
								// A msg array takes priority over err. Only the first entry is
								// looked up, in both the message and validation maps, so two
								// toasts can appear and an unknown key shows nothing.
								if (resp.getHeader().getMsg() != null) {
									String[] msg1 = (resp.getHeader().getMsg());
									if (JiferHomeApplication.getInstance().message.containsKey(msg1[0])) {
										Toast.makeText(this, JiferHomeApplication.getInstance().message.get(msg1[0]),
												Toast.LENGTH_LONG).show();
									}
									if (JiferHomeApplication.getInstance().validation.containsKey(msg1[0])) {
										Toast.makeText(this,
												JiferHomeApplication.getInstance().validation.get(msg1[0]),
												Toast.LENGTH_LONG).show();
									}
								} else if (resp.getHeader().getErr() != null) {
									String[] msg1 = resp.getHeader().getErr();
									if (JiferHomeApplication.getInstance().message.containsKey(msg1[0])) {
										Toast.makeText(this, JiferHomeApplication.getInstance().message.get(msg1[0]),
												Toast.LENGTH_LONG).show();
									}
									if (JiferHomeApplication.getInstance().validation.containsKey(msg1[0])) {
										Toast.makeText(this,
												JiferHomeApplication.getInstance().validation.get(msg1[0]),
												Toast.LENGTH_LONG).show();
									}
								}

							} catch (Exception e) {
								// Only reached if the lookups above throw. An err whose first
								// entry is "Pattern.invtUsername" is reported as an
								// already-registered account, and any other value shows nothing.
								switch (resp.getHeader().getErr()[0]) {
								case "Pattern.invtUsername":
									Toast.makeText(this, "该用户已经注册，请直接登陆", Toast.LENGTH_LONG).show();
									break;

								default:
									break;
								}
							}

						}
					} else if (bean.getKind() == 2) {
						// On success only a toast is shown. The countdown keeps running so the
						// user can wait before requesting again.
						if (ret.equals("S")) {
							Toast.makeText(this, "验证码已发送到您的手机，请注意查收！", Toast.LENGTH_LONG).show();
						} else if (ret.equals("F")) {
							// Uses the same msg-then-err lookup as registration, but it is not
							// wrapped in its own try.
							if (resp.getHeader().getMsg() != null) {
								String[] msg1 = resp.getHeader().getMsg();
								if (JiferHomeApplication.getInstance().message.containsKey(msg1[0])) {
									Toast.makeText(this, JiferHomeApplication.getInstance().message.get(msg1[0]),
											Toast.LENGTH_LONG).show();
								}
								if (JiferHomeApplication.getInstance().validation.containsKey(msg1[0])) {
									Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(msg1[0]),
											Toast.LENGTH_LONG).show();
								}
							} else if (resp.getHeader().getErr() != null) {
								String[] msg1 = resp.getHeader().getErr();
								if (JiferHomeApplication.getInstance().message.containsKey(msg1[0])) {
									Toast.makeText(this, JiferHomeApplication.getInstance().message.get(msg1[0]),
											Toast.LENGTH_LONG).show();
								}
								if (JiferHomeApplication.getInstance().validation.containsKey(msg1[0])) {
									Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(msg1[0]),
											Toast.LENGTH_LONG).show();
								}
							}

						}
					}
				} else {
					jiferHomeApplication.closeProgress();
					Toast.makeText(this, "服务器连接失败", Toast.LENGTH_SHORT).show();
				}

			}
		} catch (Exception e) {
			// Any exception in handling, including a failed JSON parse or a missing header, ends
			// here.
			jiferHomeApplication.closeProgress();
			Toast.makeText(this, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown, shuts the pool so no more tasks run, and removes this activity from
		// the application map.
		flag = false;
		if (thread != null) {
			thread.setFlag(flag);
			Log.v("this", "YzmThread end");
		}
		pool.shutdown();
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Stops the countdown and removes the map entry but leaves the pool open.
		flag = false;
		if (thread != null) {
			thread.setFlag(flag);
			Log.v("this", "YzmThread end");
		}
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keycode 4 is the back key. It stops the countdown and then falls through
		// to the default handling.
		if (keyCode == 4) {
			// Stopping the countdown here keeps the thread from posting to the handler after the
			// screen closes.
			flag = false;
			if (thread != null) {
				thread.setFlag(flag);
				Log.v("this", "YzmThread end");
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
