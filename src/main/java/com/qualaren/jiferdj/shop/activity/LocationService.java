/*
 * Wraps one Baidu LocationClient. Callers register listeners, set an option and call start to
 * receive results. Changing the option while the client is running stops it, so start must be
 * called again afterwards. The default option is built once and then cached.
 */
package com.qualaren.jiferdj.shop.activity;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装百度定位 LocationClient，在 JiferHomeApplication 中创建一次，IndexActivity 使用。
 */
public class LocationService {
	private LocationClient client;
	private LocationClientOption defaultOption;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	// 注册定位监听
	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	// 注销定位监听
	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	// 设置定位参数，定位中时先停止
	public void setLocationOption(LocationClientOption option) {
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
	}

	// 默认定位参数：需要省、市、地址
	public LocationClientOption getDefaultLocationClientOption() {
		// Later calls return this same object, so changes a caller makes to it persist.
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setIsNeedAddress(true);
		}
		return defaultOption;
	}

	// 已在定位时 LocationClient.start() 什么也不做
	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
