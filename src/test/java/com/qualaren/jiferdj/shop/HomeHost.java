package com.qualaren.jiferdj.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.guide.SplashActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Host plus the steps the home, account and settings tests share. */
public abstract class HomeHost extends Host {

	/** A later run: the splash goes straight to the home screen. */
	protected IndexActivity home() throws Exception {
		app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		Activity splash = open(SplashActivity.class, new android.content.Intent(app, SplashActivity.class));
		pass(2000);
		return (IndexActivity) follow(splash);
	}

	/** Hands the result that callee set back to caller, as Android does when callee finishes. */
	protected void back(Activity caller, Activity callee) throws Exception {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) throws Exception {
		click(a.findViewById(id));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Runs the main looper until the condition holds (work on other threads posts back to it). */
	protected void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			settle();
		}
		org.junit.Assert.assertTrue("timed out", done.call());
	}
}
