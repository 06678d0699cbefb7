/*
 * Base for the app's activities. onCreate locks portrait orientation, clears the application's yzm
 * field, fills metrics from the default display, and registers the activity in the application
 * singleton's map (keyed by class name) and in its list. That map entry is how BaseWatched finds
 * the activity to call update. onDestroy and onLowMemory remove the activity again, and onResume
 * and onPause report to MobclickAgent.
 */
package com.qualaren.jiferdj.shop.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.interfaces.IWatcher;
import com.umeng.analytics.MobclickAgent;

/*
 * 基础Activity
 */
public abstract class BaseActivity extends FragmentActivity implements IWatcher {
	/**
	 * appConfig and jiferHomeApplication both end up holding the same application singleton.
	 */
	protected JiferHomeApplication appConfig;
	/**
	 * Stays all zero until onCreate fills it.
	 */
	public DisplayMetrics metrics = new DisplayMetrics();

	public JiferHomeApplication jiferHomeApplication;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appConfig = JiferHomeApplication.getInstance();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏
		appConfig.yzm="";
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Keyed by class name, so a later instance of the same class takes over the entry.
		appConfig.map.put(this.getClass().getName(), this);// 存储当前的activity到hashmap
		appConfig.list.add(this);
		JiferHomeApplication.getInstance().map.put(this.getClass().getName(),
				this);
		jiferHomeApplication = JiferHomeApplication.getInstance();

	}

	/**
	 * FLAG_TRANSLUCENT_STATUS exists from API 19, hence the target annotation.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			// Clears just that bit and keeps the other window flags.
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);

	}

	/* 由子类提供，来实现BaseActivity被初始化后的所要进行的操作 */
	public abstract void startHttpService();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only this instance's entry goes; a newer instance of the same class keeps its own.
		if (appConfig.map.get(this.getClass().getName()) == this) {
			appConfig.map.remove(this.getClass().getName());
		}
		appConfig.list.remove(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Unlike onDestroy, this removes the entry even if a newer instance owns it, so
		// notifications by that class name stop.
		appConfig.map.remove(this.getClass().getName());
		appConfig.list.remove(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
