package com.qualaren.jiferdj.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.qualaren.jiferdj.base.model.CartModel;
import com.qualaren.jiferdj.shop.Host;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.servicehome.HomeServiceActivity;
import com.qualaren.jiferdj.shop.activity.setmeal.ActivityMySetmeal;
import com.qualaren.jiferdj.shop.activity.setmeal.SetmealActivity;
import com.qualaren.jiferdj.shop.activity.store.StoreInfo;
import com.qualaren.jiferdj.shop.activity.store.StoreShowIndex;
import com.qualaren.jiferdj.shop.guide.SplashActivity;

import java.util.List;

/**
 * Steps of the catalogue jobs: the program's start, the home tab's buttons, the login state.
 * Until the home tab comes up under the test host, home() and myTile() start the same intents as
 * IndexFragment and MyFragmentNew do; then they can press the real buttons instead.
 */
public abstract class HomeSteps extends Host {

	/** The seeded user 13800000000 (users.json). */
	protected static final String USER = "8f14e45fceea167a5a36dedd4bea2543";

	/** The start: splash (dictionaries from SYS_URL), then the device located as IndexActivity's listener leaves it. */
	protected void startApp() throws Exception {
		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		app.locationService.registerListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				app.city = location.getCity();
				app.longitude = location.getLongitude();
				app.latitude = location.getLatitude();
			}
		});
		app.locationService.setLocationOption(app.locationService.getDefaultLocationClientOption());
		app.locationService.start();
		settle();
	}

	/** A button of the home tab (R.id.funcService, funcOrder, funcProduct) or, with an act id, an activity row. */
	protected Activity home(int button, String act) throws Exception {
		Class<? extends Activity> cls = button == R.id.funcService ? HomeServiceActivity.class
				: button == R.id.funcOrder ? StoreShowIndex.class : button == R.id.funcProduct ? SetmealActivity.class : StoreInfo.class;
		Intent intent = new Intent(app, cls);
		if (act != null) {
			intent.putExtra("id", act).putExtra("huodong", "yes");
		}
		return open(cls, intent);
	}

	/** The my tab's tile 5, 我的套餐 (logged in). */
	protected Activity myTile5() throws Exception {
		return open(ActivityMySetmeal.class, new Intent(app, ActivityMySetmeal.class));
	}

	/** The state login.LoginActivity leaves after the seeded user logs in. */
	protected void loggedIn() {
		app.database.execSQL("INSERT INTO user_info VALUES ( null ,?,'1',?,?,?)", new Object[] { "13800000000", "小佳", USER, "1" });
		app.index = 1;
		app.cowdfunding = 1;
		app.phone = "13800000000";
		app.name = "小佳";
		app.id = USER;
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

	protected static View find(Activity a, int id) {
		return a.findViewById(id);
	}
}
