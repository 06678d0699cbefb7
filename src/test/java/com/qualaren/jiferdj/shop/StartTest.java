/*
 * Drives the app's start under Robolectric against StubServer: a first run with emptied cached
 * dictionaries, leaving the splash with back, a later run that lands on home, and the tab bar with
 * no user logged in. Each step goes through HomeHost, which settles the main looper and the
 * started services before the asserts run.
 */
package com.qualaren.jiferdj.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.ListView;

import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.activity.webview.ViewpaperWB;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.customview.banner.ViewFlow;
import com.qualaren.jiferdj.shop.guide.GuideActivity;
import com.qualaren.jiferdj.shop.guide.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import stubs.server.Seed;

/** The start: splash, first-run guide, home with its four tabs. */
public class StartTest extends HomeHost {

	@Test
	public void firstRunLoadsDictionariesShowsGuideThenHome() throws Exception {
		// Emptying the cached texts in url row 1 forces the first-run case: the asserts below
		// expect the splash to have loaded them from the server.
		app.database.execSQL("UPDATE url SET message='',validation='',area='',item='' WHERE id=1");
		Activity splash = open(SplashActivity.class, new Intent(app, SplashActivity.class));
		assertEquals("密码不正确", app.message.get("E.user.pwd"));
		assertEquals("密码格式不正确", app.validation.get("Pattern.password"));
		// Area data is nested: country code 86, then its first province, then that province's
		// first city.
		assertEquals("四川省 成都市", app.areabean.get("86").getProvinceBean().get(0).getName() + " " + app.areabean.get("86").getProvinceBean().get(0).getCityBean().get(0).getName());
		assertEquals("5101", app.area.get("成都市").getId());
		assertEquals("女", app.item.get("sex").get("1"));
		assertTrue(app.item.get("commentTag").containsKey("10"));
		// The row is read back to prove the loaded texts were stored again, not only kept in
		// memory.
		Cursor c = app.database.rawQuery("SELECT message, area FROM url WHERE id=1", null);
		c.moveToFirst();
		assertTrue(c.getString(0).contains("E.user.pwd") && c.getString(1).contains("成都市"));
		c.close();

		// 2000 ms of looper time lets the splash delay pass before following the next screen.
		pass(2000);
		Activity guide = follow(splash);
		assertTrue(guide instanceof GuideActivity);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
		settle();
		// Page 3 is the guide's last page, whose button is checked and then clicked.
		assertEquals("立即体验", text(guide, R.id.iv_start_weibo));
		click(guide, R.id.iv_start_weibo);
		assertTrue(follow(guide) instanceof IndexActivity);
		// The default of true makes a missing key fail, so the guide must have stored false.
		assertFalse(app.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));
	}

	@Test
	public void backOnSplashOpensNoScreenLater() throws Exception {
		// The controller is kept, unlike with open(), so the test can drive the lifecycle down to
		// destroy.
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
		settle();
		c.get().onBackPressed();
		c.pause().stop().destroy();
		// Letting the delay pass after destroy checks that no screen starts once the splash is
		// gone.
		pass(2000);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void laterRunGoesHomeWithSeededBannerAndActivities() throws Exception {
		IndexActivity home = home();
		Map<String, Object> seed = Seed.map("index.json");
		List<Map<String, Object>> ads = (List<Map<String, Object>>) seed.get("ads");
		List<Map<String, Object>> acts = (List<Map<String, Object>>) seed.get("acts");

		ListView list = listView(home);
		// Two rows come before the seeded activities, so activity 1 sits at position 2 + 1 = 3.
		assertEquals(2 + acts.size(), list.getCount());
		assertEquals(acts.get(1).get("url"), ((Map<String, Object>) list.getItemAtPosition(3)).get("url"));
		ViewFlow banner = (ViewFlow) home.findViewById(R.id.viewPager);
		Adapter images = banner.getAdapter();
		assertEquals(ads.size(), banner.getViewsCount());
		for (int i = 0; i < ads.size(); i++) {
			// Banner items are read from the selected position onward, each being the image base
			// address plus that ad's img path.
			assertEquals(MyConfig.IMAGE_ADDRESS + ads.get(i).get("img"), images.getItem(banner.getSelectedItemPosition() + i));
		}
		// a banner picture opens its ad's page
		click(banner.getSelectedView());
		Activity page = follow(home);
		assertTrue(page instanceof ViewpaperWB);
		assertEquals(ads.get(0).get("title"), text(page, R.id.title));
		// The ad's relative url comes back with the server's base URL in front, as pointAt set it.
		assertEquals(server.url() + ads.get(0).get("url"), page.getIntent().getStringExtra("WB"));
	}

	@Test
	public void orderAndCartTabsAskToLogInMyTabOpens() throws Exception {
		IndexActivity home = home();
		click(home, R.id.rb2);
		Intent login = started(home, LoginActivity.class);
		// Each tab that needs a user opens login with its own request code, sent as an extra.
		assertEquals(MyResutCode.INDEX_FMTWO_RESUTCODE, login.getIntExtra("requestCode", 0));
		click(home, R.id.rb3);
		login = started(home, LoginActivity.class);
		assertEquals(MyResutCode.INDEX_FMTHREE_RESUTCODE, login.getIntExtra("requestCode", 0));
		click(home, R.id.rb4);
		// With no user, the my tab still opens and shows the 未登录 state.
		assertTrue(texts(home.getWindow().getDecorView()).contains("未登录"));
		click(home, R.id.rb1);
		// Going back to rb1 shows the home banner again.
		assertTrue(home.findViewById(R.id.viewPager).isShown());
	}
}
