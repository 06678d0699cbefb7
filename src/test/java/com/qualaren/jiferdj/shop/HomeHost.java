package com.qualaren.jiferdj.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.qualaren.jiferdj.base.model.CartModel;
import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.guide.SplashActivity;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import stubs.server.State;

/** Host plus the steps the job tests share: the start, the home and my tabs, the login state, what the screens show. */
public abstract class HomeHost extends Host {

	/** A later run: the splash goes straight to the home screen. */
	protected IndexActivity home() throws Exception {
		app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		Activity splash = open(SplashActivity.class, new Intent(app, SplashActivity.class));
		pass(2000);
		return (IndexActivity) follow(splash);
	}

	/** Home -> a button of the home tab (R.id.funcService, funcOrder, funcProduct) -> the screen it opens. */
	protected Activity homeButton(int id) throws Exception {
		IndexActivity home = home();
		click(home, id);
		return follow(home);
	}

	/** Home -> activity row i of the home tab -> the screen it opens. */
	protected Activity homeRow(int i) throws Exception {
		IndexActivity home = home();
		ListView list = listView(home);
		pick(list, list.getHeaderViewsCount() + i);
		return follow(home);
	}

	/** Home -> 上门服务 -> service tile i -> its page. */
	protected Activity homeService(int tile) throws Exception {
		Activity list = homeButton(R.id.funcService);
		click(((AdapterView<?>) find(list, R.id.gridView)).getChildAt(tile));
		return follow(list);
	}

	/** Home -> a tab (R.id.rb2 the orders, rb3 the cart, rb4 my; orders and cart need a logged-in user). */
	protected IndexActivity tab(int id) throws Exception {
		IndexActivity home = home();
		click(home, id);
		return home;
	}

	/** Home -> my tab -> tile i (0 优惠券, 1 兑换券, 2 众筹, 3 预约管理, 4 QR code, 5 我的套餐) -> the screen it opens, or null. */
	protected Activity myTile(int i) throws Exception {
		IndexActivity home = tab(R.id.rb4);
		pick((GridView) home.findViewById(R.id.gridView), i);
		return follow(home);
	}

	/** The seeded user with this phone logged in: what LoginActivity writes and keeps after a successful login. */
	protected State.User loggedIn(String phone) {
		State.User u = server.state().userByPhone(phone);
		app.database.execSQL("INSERT INTO user_info VALUES ( null ,?,'1',?,?,?)", new Object[] { phone, String.valueOf(u.alias), u.id, u.isCrowdf });
		app.index = 1;
		app.cowdfunding = Integer.valueOf(u.isCrowdf);
		app.phone = phone;
		app.name = u.alias == null ? "无" : u.alias;
		app.id = u.id;
		return u;
	}

	/** Hands the result that callee set back to caller, as Android does when callee finishes. */
	protected void back(Activity caller, Activity callee) throws Exception {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	/** The activity `from` started last; fails unless it is of class cls. */
	protected static Intent started(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The single cart line an order intent carries (extra key -> bundle). */
	@SuppressWarnings("unchecked")
	protected static CartModel orderLine(Intent order) {
		Bundle b = order.getBundleExtra("key");
		List<CartModel> lines = (List<CartModel>) b.getSerializable("bundle");
		assertEquals(1, lines.size());
		return lines.get(0);
	}

	/** The list inside a screen's pull-to-refresh R.id.listView (its row 0 is the pull header). */
	protected static ListView listView(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
	}

	/** Clicks the item at a position, as a tap on it does, and settles. */
	protected void pick(AdapterView<?> list, int position) throws Exception {
		shadowOf(list).performItemClick(position);
		settle();
	}

	protected static View find(Activity a, int id) {
		return a.findViewById(id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Row i of a list's or grid's own adapter (header rows left out), as the screen draws it. */
	/** Drags a finger 550 px down a pull-to-refresh view, which starts its refresh. */
	protected static void pullDown(View pull) {
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 600; y += 100) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	protected static View row(AdapterView<?> list, int i) {
		Adapter a = list.getAdapter();
		if (a instanceof WrapperListAdapter) {
			a = ((WrapperListAdapter) a).getWrappedAdapter();
		}
		return a.getView(i, null, list);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) throws Exception {
		click(a.findViewById(id));
	}

	/** Brings an intent to a single-top screen that is open, as Android does (onNewIntent). */
	protected static void newIntent(Activity a, Intent intent) {
		ReflectionHelpers.callInstanceMethod(Activity.class, a, "onNewIntent", ClassParameter.from(Intent.class, intent));
	}

	/** Pays by WeChat on its pay screen and brings WeChat's answer back to it, as WeChat does. */
	protected void payByWeChat(Activity pay) throws Exception {
		click(pay, R.id.button);
		newIntent(pay, shadowOf(pay).getNextStartedActivity());
		settle();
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
		assertTrue("timed out", done.call());
	}
}
