package com.qualaren.jiferdj.shop.activity.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.Host;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.fragment.FindFragmentNew;
import com.qualaren.jiferdj.shop.guide.SplashActivity;
import com.qualaren.jiferdj.shop.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shop jobs' start: the program starts (the splash screen loads the dictionaries), and the seeded
 * user 13800000000 is logged in the way login.LoginActivity leaves it.
 */
public abstract class ShopHost extends Host {

	protected static final String USER = "8f14e45fceea167a5a36dedd4bea2543";

	@Before
	public void startLoggedIn() throws Exception {
		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		app.database.execSQL("INSERT INTO user_info VALUES ( null ,?,'1',?,?,?)", new Object[] { "13800000000", "小佳", USER, "1" });
		app.index = 1;
		app.cowdfunding = 1;
		app.phone = "13800000000";
		app.name = "小佳";
		app.id = USER;
	}

	@After
	public void unpaid() {
		WXAPIFactory.testPayAnswer = null;
		com.alipay.sdk.app.PayTask.testPayAnswer = null;
	}

	/** The cart tab, FindFragmentNew in the tab container R.id.ll, as IndexActivity shows it for rb3 or the extra "info". */
	protected FragmentActivity cartTab() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout ll = new FrameLayout(host);
		ll.setId(R.id.ll);
		host.setContentView(ll);
		host.getSupportFragmentManager().beginTransaction().add(R.id.ll, new FindFragmentNew()).commit();
		settle();
		return host;
	}

	/** The cart tab with one in-store line selected and checked out (0: 水润焕颜护理 158.00 x1, 1: 深层清洁护理 118.00 x2). */
	protected OrderComfir checkout(int line) throws Exception {
		FragmentActivity tab = cartTab();
		click(row(tab, R.id.gostorelist, line).findViewById(R.id.l1));
		click(tab.findViewById(R.id.aa));
		return next(tab, OrderComfir.class).get();
	}

	/** Confirms the order with the referrer code typed in MyDialogFour. */
	protected void confirm(OrderComfir confirm, String rep) throws Exception {
		click(confirm.findViewById(R.id.confirm));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.servicephone)).setText(rep);
		click(d.findViewById(R.id.layout2));
	}

	/** Pays by WeChat and brings WeChat's answer back to the screen, as WeChat does. */
	protected void payByWeChat(ActivityController<WXPayEntryActivity> c) throws Exception {
		click(c.get().findViewById(R.id.button));
		c.newIntent(shadowOf(c.get()).getNextStartedActivity());
		settle();
	}

	/** Opens the screen `from` started last and keeps its controller (for newIntent). */
	protected <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(from.getClass().getSimpleName() + " opened " + intent.getComponent().getClassName());
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c;
	}

	/** Hands the result of a finished screen to the screen that started it, as Android does. */
	protected void back(Activity parent, Activity child) throws Exception {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** Clicks the row of a list at its position (a pull-to-refresh list counts its header row). */
	protected void pick(ListView list, int position) throws Exception {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		settle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static View row(Activity a, int listId, int i) {
		return ((ListView) a.findViewById(listId)).getChildAt(i);
	}
}
