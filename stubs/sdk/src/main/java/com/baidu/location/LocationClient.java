// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. There is no positioning:
// the device's position is a setting, read on each start() from baidu-location.properties on the
// class path (UTF-8; keys lat, lng, province, city); a system property of the same name wins
// over the file. start() delivers one fix to the registered listeners on the main thread.
package com.baidu.location;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		final BDLocation location = readLocation(option.isNeedAddress);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				List<BDLocationListener> copy;
				synchronized (LocationClient.this) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : copy) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation readLocation(boolean needAddress) {
		Properties props = new Properties();
		InputStream in = LocationClient.class.getClassLoader().getResourceAsStream("baidu-location.properties");
		if (in != null) {
			try {
				props.load(new InputStreamReader(in, "UTF-8"));
			} catch (Exception e) {
				// keep what was read
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		String lat = setting(props, "lat");
		String lng = setting(props, "lng");
		BDLocation location = new BDLocation();
		if (lat == null || lng == null) {
			location.setLocType(BDLocation.TypeServerError);
			return location;
		}
		location.setLocType(BDLocation.TypeNetWorkLocation);
		location.setLatitude(Double.parseDouble(lat.trim()));
		location.setLongitude(Double.parseDouble(lng.trim()));
		if (needAddress) {
			location.setProvince(setting(props, "province"));
			location.setCity(setting(props, "city"));
		}
		return location;
	}

	private static String setting(Properties props, String key) {
		return System.getProperty(key, props.getProperty(key));
	}
}
