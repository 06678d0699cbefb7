/*
 * Base for the app's fragments. onCreate puts the fragment in the application's map under its
 * class name, so BaseWatched can notify it, and fills metrics from the host activity's display.
 * onDestroy drops the entry only while it still points at this fragment; onLowMemory drops it
 * regardless.
 */
package com.qualaren.jiferdj.shop.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.interfaces.IWatcher;

/*
 * 基础Fragment
 */
public abstract class BaseFragment extends Fragment implements IWatcher {
	public JiferHomeApplication jiferHomeApplication;
	public DisplayMetrics metrics = new DisplayMetrics();

	/**
	 * 子类必须重写的方法,提供一些初始化的网络时间
	 */
	public abstract void startHttpService();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JiferHomeApplication.getInstance().map.put(this.getClass().getName(),
				this);
		// Needs the fragment to be attached, since getActivity() supplies the window manager.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		jiferHomeApplication = JiferHomeApplication.getInstance();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
