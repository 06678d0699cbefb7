/*
 * Base for fragment-hosting activities that registers the activity in the application's map by
 * class name, so watched objects can call its update, and fills metrics from the default display.
 * onDestroy removes the entry only if it is still this instance, and onLowMemory removes it
 * outright.
 */
package com.qualaren.jiferdj.shop.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.interfaces.IWatcher;

/*
 * 基础FragmentActivity
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
		IWatcher {
	public JiferHomeApplication jiferHomeApplication;
	public DisplayMetrics metrics = new DisplayMetrics();
	/* 由子类提供，来实现BaseFragmentActivity被初始化后的所要进行的操作 */
	public abstract void startHttpService();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JiferHomeApplication.getInstance().map.put(this.getClass().getName(),
				this);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		jiferHomeApplication = JiferHomeApplication.getInstance();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checks identity first so that destroying an old instance leaves a newer one of the same
		// class registered.
		if (JiferHomeApplication.getInstance().map.get(this.getClass()
				.getName()) == this) {
			JiferHomeApplication.getInstance().map.remove(this.getClass()
					.getName());
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		JiferHomeApplication.getInstance().map.remove(this.getClass()
				.getName());
	}
}
