// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent: the statics the app
// calls, as no-ops (nothing is collected or sent).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void onProfileSignIn(String id) {
	}

	public static void onProfileSignOff() {
	}
}
