package com.qualaren.jiferdj.shop.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the number shown on the launcher icon through the badge broadcast that many launchers
 * listen to. Launchers that do not know it ignore it.
 */
public class BadgeUtil {

	public BadgeUtil() {
	}

	/**
	 * Shows count on the app's launcher icon; 0 clears it.
	 */
	public static void resetBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(intent);
	}
}
