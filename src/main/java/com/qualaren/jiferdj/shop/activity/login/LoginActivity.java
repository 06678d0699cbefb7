/*
 * Handles phone-and-password sign-in. A tap on the login button validates the fields, then
 * startHttpService sends a kind-1 request through the HttpServer service, and update receives the
 * reply as an HttpBean. On success, update stores the user in the local user_info table and in
 * fields of the shared application object. It then calls startHttpServiceTwo to send the push
 * registration id as a kind-2 request, sets a result derived from the launching requestCode and
 * finishes. Both request methods put this activity into the application's map under its class
 * name, the same name passed to addWatcher, and onDestroy and onLowMemory remove that entry.
 */
package com.qualaren.jiferdj.shop.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.entity.User;
import com.qualaren.jiferdj.base.model.UserModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity{

	LinearLayout login_return;
	EditText username,password;
    TextView reg,repassword;
    Button login;
    /**
     * Read once in onCreate from the launching intent's "requestCode" extra. It picks the result
     * code after a successful login, and whether the return view and back key just finish or open
     * IndexActivity.
     */
    int requestCode;
	
	@Override
	public void update(Object observerable) {
		try {
			if(observerable.getClass()!=null){
				// The class must be exactly HttpBean; any other object is ignored without closing
				// the progress dialog.
				if(observerable.getClass() == HttpBean.class){
					HttpBean bean = (HttpBean) observerable;
					// A transport code other than "200" shows a connection-failure toast, and the
					// body is parsed only after this check passes.
					if("200".equals(bean.getCode())){
						Log.v("this", "bean.getJson()  "+bean.getJson());
			        	Resps<User> resps = Resps.json2Resps(bean.getJson(),User.class);
			        	String ret = resps.getHeader().getRet();
						if(bean.getKind() == 1){
				        	// A missing ret value is treated as bad credentials. Only "S" and "F"
				        	// are handled further, so any other ret value shows nothing beyond the
				        	// progress dialog closing.
				        	if(ret == null){
				        		Toast.makeText(this, "用户名或密码不正确", Toast.LENGTH_LONG).show();
				        	}else{
					        	if(ret.equals("S")){
					        		User user = (User) resps.getData().get("user");
					        		// Only the row count is used: an empty table gets an insert,
					        		// otherwise the row with id 1 is overwritten.
					        		Cursor cursor = jiferHomeApplication.database.rawQuery("SELECT * FROM user_info",null);
					        		int rowCount = cursor.getCount();
					        		cursor.close();
					        		String sql;
					        		// values are bound, not concatenated, so quotes in the alias cannot break the statement
					        		Object[] bindArgs = new Object[]{username.getText().toString(), String.valueOf(user.getAlias()), String.valueOf(user.getId()), user.getIsCrowdf()};
				        			if(rowCount == 0){
				        				sql = "INSERT INTO user_info VALUES ( null ,?,'1',?,?,?)";
				        			}else{
				        				sql = "UPDATE user_info SET phone=?,type = '1', alias = ?,userid = ? ,cowdfunding =? WHERE id = 1";
				        				
				        			}
									Integer cowdfunding = Integer.valueOf(user.getIsCrowdf());
									jiferHomeApplication.database.execSQL(sql, bindArgs);
					        		jiferHomeApplication.index = 1;
					        		// getIsCrowdf is converted before the row is written, so a
					        		// non-numeric value goes to the catch block without a write.
					        		jiferHomeApplication.cowdfunding = cowdfunding;
					        		jiferHomeApplication.phone = username.getText().toString();
					        		if(user.getAlias() != null){
					        			jiferHomeApplication.name = user.getAlias();
					        		}else{
					        			jiferHomeApplication.name = "无";
					        		}
					        		// id must be set here before startHttpServiceTwo, which copies
					        		// jiferHomeApplication.id into the push registration request.
					        		jiferHomeApplication.id = user.getId();
					        		Toast.makeText(this, "登陆成功", Toast.LENGTH_LONG).show();
					        		/**友盟统计链接的用户*/
					        		MobclickAgent.onProfileSignIn(user.getId());
					        		JiferHomeApplication.getInstance().closeProgress();
					        		
					        		//极光推送进行注册
					        		startHttpServiceTwo();
					        		
					        		Log.v("thss", "requestCode "+requestCode);
					        		// The result mirrors the requestCode for the eight codes
					        		// listed. Anything else, such as the default 0 when no extra
					        		// was passed, yields result code 90.
					        		if(requestCode == MyResutCode.INDEX_FMFOUR_RESUTCODE){
					        			setResult(MyResutCode.INDEX_FMFOUR_RESUTCODE);
					        		}else if(requestCode == MyResutCode.INDEX_FMTWO_RESUTCODE){
					        			setResult(MyResutCode.INDEX_FMTWO_RESUTCODE);
					        		}else if(requestCode == MyResutCode.INDEX_FMTHREE_RESUTCODE){
					        			setResult(MyResutCode.INDEX_FMTHREE_RESUTCODE);
				        			}else if(requestCode == MyResutCode.GOHOME_INFO_RESUTCODE){
				        				setResult(MyResutCode.GOHOME_INFO_RESUTCODE);
				        			}else if(requestCode == MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE){
				        				setResult(MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE);
				        			}else if(requestCode == MyResutCode.GOSTORE_INDEX_SERVICE_INFO_RESUTCODE){
				        				setResult(MyResutCode.GOSTORE_INDEX_SERVICE_INFO_RESUTCODE);
				        			}else if(requestCode == MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE){
				        				setResult(MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
				        			}else if(requestCode == MyResutCode.SETMEAL_INFO_RESUTCODE){
				        				setResult(MyResutCode.SETMEAL_INFO_RESUTCODE);
				        			}else{
					        			setResult(90);
					        		}
					        		this.finish();
					        	}else if(ret.equals("F")){
					        		// When the header carries msg, it wins and err is not looked
					        		// at. Only the first element is used as a key, and if it is in
					        		// both the message and validation maps, two toasts are shown.
					        		if(resps.getHeader().getMsg()!=null){
					        			String[] msg = resps.getHeader().getMsg();
										if(JiferHomeApplication.getInstance().message.containsKey(msg[0])){
											Toast.makeText(this, JiferHomeApplication.getInstance().message.get(msg[0]), Toast.LENGTH_LONG).show();
										}
										if(JiferHomeApplication.getInstance().validation.containsKey(msg[0])){
											Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(msg[0]), Toast.LENGTH_LONG).show();
										}
					        		}else{
					        			if(resps.getHeader().getErr()!=null){
						        			String[] err = resps.getHeader().getErr();
						        			//登录失败
											if(JiferHomeApplication.getInstance().message.containsKey(err[0])){
												Toast.makeText(this, JiferHomeApplication.getInstance().message.get(err[0]), Toast.LENGTH_LONG).show();
											}
											if(JiferHomeApplication.getInstance().validation.containsKey(err[0])){
												Toast.makeText(this, JiferHomeApplication.getInstance().validation.get(err[0]), Toast.LENGTH_LONG).show();
											}
					        			}
					        		}
					        	}
				        	}
						}else{
							Log.v("tag", bean.getJson());
						}
					}else{
						Toast.makeText(this, "服务器连接失败", Toast.LENGTH_SHORT).show();
					}
					// Runs for every HttpBean reply, including kind 2 and non-200 codes, so the
					// dialog opened by startHttpService is closed whichever branch ran.
					JiferHomeApplication.getInstance().closeProgress();
				}
			}
		} catch (Exception e) {
			Log.e("LoginActivity", "login reply handling failed", e);
			JiferHomeApplication.getInstance().closeProgress();
			Toast.makeText(this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginnew);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login_return = (LinearLayout) findViewById(R.id.login_return);
		login = (Button) findViewById(R.id.login);
		reg = (TextView) findViewById(R.id.reg);
		repassword = (TextView) findViewById(R.id.repassword);
		reg.setOnClickListener(ol);
		repassword.setOnClickListener(ol);
		login.setOnClickListener(ol);
		login_return.setOnClickListener(ol);
		// This is 0 when the caller sent no extra, which sends a successful login to result 90 and
		// the return view or back key to IndexActivity.
		requestCode = getIntent().getIntExtra("requestCode", 0);
	}
	
	/**
	 * One listener serves all four clickable views, told apart by identity comparison with the
	 * fields set in onCreate.
	 */
	View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == reg){
				Intent intent = new Intent(LoginActivity.this,RegActivity.class);
				startActivityForResult(intent, MyResutCode.REG_RESUTCODE);
			}else if(v == repassword){
				Intent intent = new Intent(LoginActivity.this,RepasswordActivity.class);
				startActivityForResult(intent, MyResutCode.REPASSWORD_RESUTCODE);
			}else if(v == login){
				if(username.getText().toString()!=null && password.getText().toString()!=null){
					// The username must pass MyControl.isMobileNO. When it fails, an empty field
					// gets the "enter phone" toast and any other text gets the format toast.
					if(MyControl.isMobileNO(username.getText().toString())){
						// Length bounds are inclusive: 6 or 16 characters pass, while 5 or 17 show
						// the length toast and send nothing.
						if(password.getText().length()>=6 && password.getText().length() <=16){
							startHttpService();
						}else{
							Toast.makeText(LoginActivity.this, "密码长度6-16位", Toast.LENGTH_SHORT).show();
						}
					}else{
						if(username.getText().toString().length() == 0){
							Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(LoginActivity.this, "用户名格式不正确", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}else if(v == login_return){
        		// For these five codes the activity just finishes. Any other code, including 0,
        		// starts IndexActivity and does not call finish.
        		if(requestCode == MyResutCode.GOHOME_INFO_RESUTCODE){
        			LoginActivity.this.finish();
        		}else if(requestCode == MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE){
        			LoginActivity.this.finish();
        		}else if(requestCode == MyResutCode.GOSTORE_INDEX_SERVICE_INFO_RESUTCODE){
        			LoginActivity.this.finish();
        		}else if(requestCode == MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE){
        			LoginActivity.this.finish();
        		}else if(requestCode == MyResutCode.SETMEAL_INFO_RESUTCODE){
        			LoginActivity.this.finish();
        		}else{
        			Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
        			startActivity(intent);
        		}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		// Both child screens return the phone in the "phone" extra. It fills the username, and the
		// password field takes focus with the soft keyboard toggled so the user can type at once.
		// A null result intent changes nothing.
		if(req ==MyResutCode.REG_RESUTCODE){
			if(data!=null){
				username.setText(data.getStringExtra("phone"));
				password.setFocusable(true);
				password.setFocusableInTouchMode(true);
				password.requestFocus();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);   
			}
		}else if(req ==MyResutCode.REPASSWORD_RESUTCODE){
			if(data!=null){
				username.setText(data.getStringExtra("phone"));
				password.setFocusable(true);
				password.setFocusableInTouchMode(true);
				password.requestFocus();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);   
			}
		}
	}

	@Override
	public void startHttpService() {
		// Opens the progress dialog that update closes when the reply arrives or an exception is
		// caught.
		jiferHomeApplication.openProgress(this, "加载中...");
		// Registers this activity under its class name, the same key passed to addWatcher below.
		jiferHomeApplication.map.put(getClass().getName(), this);         
		Intent intent = new Intent(this,HttpServer.class);
		UserModel usersModel = new UserModel();
		usersModel.setUsername(username.getText().toString());
		usersModel.setPwd(password.getText().toString());
		Reqst<UserModel> reqst = new Reqst<UserModel>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(usersModel);
		// Kind 1 is what update checks to treat the reply as a login result.
		HttpBean bean = new HttpBean(MyConfig.USER_LOGIN,"",JiferHomeApplication.header,"id",null);
		bean.setReqst(reqst);
		bean.setKind(1);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}

	/**
	 * 开启极光推送的服务
	 */
	public void startHttpServiceTwo() {
		// Puts the same map entry again, since this runs from update while the activity is still
		// registered.
		jiferHomeApplication.map.put(getClass().getName(), this);         
		Intent intent = new Intent(this,HttpServer.class);
		User user = new User();
		user.setRegId(jiferHomeApplication.regid);
		user.setId(jiferHomeApplication.id);
		Reqst<User> reqst = new Reqst<User>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(user);
		HttpBean bean = new HttpBean(MyConfig.JPUSH_USER_URL,"",JiferHomeApplication.header,"id",null);
		bean.setReqst(reqst);
		// Kind 2 sends the reply to update's logging branch, so the push registration result
		// changes nothing on screen; this activity calls finish right after sending it.
		bean.setKind(2);
		intent.putExtra("Http_Key", bean);
		bean.addWatcher(getClass().getName());
		startService(intent);
	}

	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Removes the entry the request methods added under this class name, so the map holds no
		// reference to a destroyed activity.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
	
	@Override
	public void onLowMemory () {
		super.onLowMemory();
		// Drops the same map entry when the system reports low memory, even though the activity
		// itself is not destroyed here.
		JiferHomeApplication.getInstance().map.remove(getClass().getName());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("thss", "login requestCode  "+requestCode);
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			
    		// Same routing as the return view in the click listener, keyed on the same five result
    		// codes.
    		if(requestCode == MyResutCode.GOHOME_INFO_RESUTCODE){
    			LoginActivity.this.finish();
    		}else if(requestCode == MyResutCode.GOSTORE_INDEX_STORE_INFO_RESUTCODE){
    			LoginActivity.this.finish();
    		}else if(requestCode == MyResutCode.GOSTORE_INDEX_SERVICE_INFO_RESUTCODE){
    			LoginActivity.this.finish();
    		}else if(requestCode == MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE){
    			LoginActivity.this.finish();
    		}else if(requestCode == MyResutCode.SETMEAL_INFO_RESUTCODE){
    			LoginActivity.this.finish();
    		}else{
    			Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
    			startActivity(intent);
    		}
		}
		// The event is still passed to the default key handling, both after finish and after
		// IndexActivity is started.
		return super.onKeyDown(keyCode, event);
	}

	
}
