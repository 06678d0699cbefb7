/*
 * Loads a properties file from the app's assets on each call and returns one key's value.
 */
package com.qualaren.jiferdj.shop.readproperties;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReadProperties {
	Context context;
	InputStream is;

	public ReadProperties(Context context) {
		this.context = context; 
	}

	public String getErrorCode(String key, String path) {
		Properties props = null;
		try {
			props = new Properties();
			is = context.getAssets().open(path);
			props.load(is);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// A missing or unreadable asset leaves props empty, so the result is null, as it is for an
		// absent key.
		return props.getProperty(key);
	}
}
