/*
 * Shows the splash screen, fetches system configuration through the HttpServer service, and then
 * moves on to either the home screen or the guide. onCreate saves the push registration id, reads
 * the first-launch flag and starts the request, registering this activity as a watcher by class
 * name. The service's result arrives in update, which stores the configuration when it is valid
 * and then schedules navigation after two seconds. Navigation is scheduled only from update, so
 * the splash screen stays until that callback runs.
 */
package com.qualaren.jiferdj.shop.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.bean.SysBean.SysBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;
import com.qualaren.jiferdj.shop.receiver.BadgeUtil;
import com.qualaren.jiferdj.shop.service.HttpServer;

public class SplashActivity extends BaseActivity {
	private static final long SPLASH_DELAY_MILLIS = 2000;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	boolean isFirstIn = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		JiferHomeApplication.getInstance().regid = JPushInterface.getRegistrationID(JiferHomeApplication
				.getContext());
		Log.v("thss", "regid  " + JiferHomeApplication.getInstance().regid);
		
		init();
		startHttpService();
		// The stored code is cleared first, so the badge count is reset to 0.
		if(JiferHomeApplication.getInstance().code!=0){
			JiferHomeApplication.getInstance().code = 0 ;
			BadgeUtil.resetBadgeCount(JiferHomeApplication.getContext(), JiferHomeApplication.getInstance().code);
		}
		

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void init() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// A missing preference counts as a first launch, so a fresh install goes to the guide;
		// this class only reads the flag.
		isFirstIn = preferences.getBoolean("isFirstIn", true);

	}

	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, IndexActivity.class);
		startActivity(intent);
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void startHttpService() {
		Intent intent = new Intent(SplashActivity.this, HttpServer.class);
		Reqst<Object> reqst = new Reqst<Object>();
		reqst.setHeader(JiferHomeApplication.header);
		HttpBean hb = new HttpBean(MyConfig.SYS_URL,"",JiferHomeApplication.header,"id", null);
		hb.setReqst(reqst);
		intent.putExtra("Http_Key", hb);
		hb.addWatcher(getClass().getName());
		startService(intent);
	}
	
	@Override
	public void update(Object observable) {
		if(JiferHomeApplication.isNetworkAvailable(SplashActivity.this)){
			if(observable.getClass() == HttpBean.class){
				HttpBean httpBean = (HttpBean) observable;
				if( "200".equals(httpBean.getCode()) ){
					String json = httpBean.getJson();
					Log.v("this", "update json == "+json);
					// The same JSON is read twice: once as a generic response for the header's ret
					// code, and once into SysBean for the configuration data.
					Resps<Object> resp = Resps.json2Resps(json, Object.class);
					Gson gson = new Gson();
					String ret = resp.getHeader().getRet();
					SysBean sysBean = gson.fromJson(json, SysBean.class);
					if ("S".equals(ret) && sysBean.getData() != null) {
					// Row 1 of the url table is overwritten with the four raw strings, and the
					// same strings are then parsed into the application's in-memory fields.
					String sql = "UPDATE url SET message=?,validation=?,area=?,item=? WHERE id=1";
					JiferHomeApplication.getInstance().database.execSQL(sql, new Object[] {
							sysBean.getData().getMessage(), sysBean.getData().getValidation(),
							sysBean.getData().getArea(), sysBean.getData().getItem() });
					jiferHomeApplication.message = MyControl.getMap(sysBean.getData().getMessage());
					jiferHomeApplication.validation = MyControl.getVMap(sysBean.getData().getValidation());
					jiferHomeApplication.area = MyControl.parseADDRXML(sysBean.getData().getArea());
					jiferHomeApplication.item = MyControl.parseDBXML(sysBean.getData().getItem());
					jiferHomeApplication.areabean = MyControl.getAreaBean(sysBean.getData().getArea());
					}
	
					// ret is logged here. The data above is stored only when ret is "S" and data
					// is present.
					if(ret.equals("S")){
						Log.v("this", "接收数据正确，接口返回的数据, Ret = "+ret);	
					}else{
						Log.v("this", "接收数据错误，接口返回的数据, Ret = "+ret);
					}
				}else if( httpBean.getCode() == null){
					Toast.makeText(SplashActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
				}else{
					Log.v("this", "http 返回code值为 "+httpBean.code);
				}
			}
		}else {
			Toast.makeText(SplashActivity.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
		
		// Navigation is scheduled whatever the outcome, including when there is no network or the
		// request fails.
		if (!isFirstIn) {
			// 延迟后跳转到首页，首次进入则跳转到引导页
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Dropping pending messages keeps a delayed goHome or goGuide from starting a screen after
		// this activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
