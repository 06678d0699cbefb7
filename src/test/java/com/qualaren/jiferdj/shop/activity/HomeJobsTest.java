/*
 * Drives the home screen through Robolectric against the seeded server. It checks the located city
 * and the home-service switch, and picking a city by hand from the dialog's list. It also checks
 * the version check, which opens a choose dialog, downloads the package and hands it to an
 * installer intent. The chooseCity and install helpers wrap those dialog steps, and each one
 * passes until a condition for the geocoder or the download to finish before it asserts. Tests
 * that set the system properties province or city clear them in finally blocks, because system
 * properties are JVM-wide and would reach every later test.
 */
package com.qualaren.jiferdj.shop.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.HomeHost;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.appinfo.AboutUsActivity;
import com.qualaren.jiferdj.shop.activity.appinfo.ServerProtocolActivity;
import com.qualaren.jiferdj.shop.activity.servicehome.HomeServiceActivity;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.customview.DownloadProgressDialog;
import com.qualaren.jiferdj.shop.customview.MyDialogSix;
import com.qualaren.jiferdj.shop.customview.MyDialogTwo;
import com.qualaren.jiferdj.shop.customview.UpdateChooseDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.Seed;
import stubs.server.SysArea;

/** Locate and choose the city, check for an update and install it, settings and about. */
public class HomeJobsTest extends HomeHost {

	/**
	 * Reads the home screen's city label. It shows 定位中 until a fix or a chosen city arrives, which
	 * is why the waits in this file poll it.
	 */
	private static String city(Activity home) {
		return text(home, R.id.city);
	}

	/**
	 * Sets the required and the latest version for the package name on the server's SysArea. The
	 * tests read 2.0/2.0 as a forced update and 1.0/1.1 as an optional one.
	 */
	private void versions(String required, String latest) {
		server.area(SysArea.class).setVersions("jiferdj-shop-android", required, latest);
	}

	/** Taps the city label and picks a city of the located province; waits for the geocoder. */
	private void chooseCity(final Activity home, String name) throws Exception {
		click(home, R.id.city);
		assertTrue(dialog() instanceof MyDialogTwo);
		ListView list = (ListView) dialog().findViewById(R.id.listView);
		// Collects the text of every row, so the assertion below also fixes the order and the
		// number of cities offered. The tap on the wanted city happens inside the same loop.
		String names = "";
		for (int i = 0; i < list.getCount(); i++) {
			View r = row(list, i);
			String text = text(r, R.id.text);
			names += text + " ";
			if (text.equals(name)) {
				// Taps the lly view inside the row rather than the list item itself.
				r.findViewById(R.id.lly).performClick();
			}
		}
		// The trailing space comes from the concatenation above: there are two cities, and each is
		// followed by one space.
		assertEquals("成都市 资阳市 ", names);
		// Picking a city closes the dialog before the geocoder answers, so the label is then
		// polled until it leaves 定位中.
		assertFalse(dialog().isShowing());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !city(home).equals("定位中");
			}
		});
	}

	/** Taps "update" in the shown dialog and waits until the installer is asked to open the file. */
	private Intent install(final Activity screen) throws Exception {
		// Confirming the update replaces the choose dialog with a DownloadProgressDialog.
		click(dialog().findViewById(R.id.submit));
		// The latest dialog shown; a fast download may already have closed it again.
		final Dialog progress = dialog();
		assertTrue(progress instanceof DownloadProgressDialog);
		// A one-element array lets the anonymous Callable store the intent it finds, because a
		// captured local must be final.
		final Intent[] installer = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll consumes one started intent, so the ACTION_VIEW intent is kept once it
				// is seen. The wait also needs the progress dialog to be closed.
				Intent next = shadowOf(screen).getNextStartedActivity();
				if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
					installer[0] = next;
				}
				return installer[0] != null && !progress.isShowing();
			}
		});
		// The progress text reads 100 at the end, and the file the intent points to must equal the
		// seeded apk byte for byte.
		assertEquals("100", ((TextView) progress.findViewById(R.id.sum)).getText().toString());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		assertArrayEquals(Seed.bytes("download/jiferdj-shop-android.apk"), Files.readAllBytes(new File(installer[0].getData().getPath()).toPath()));
		return installer[0];
	}

	@Test
	public void locateTheCity() throws Exception {
		// With no properties set, the seeded location is 成都市 at 30.663, 104.072, a city with home
		// service on (gohomeF), so funcService starts HomeServiceActivity.
		Activity home = home();
		assertEquals("成都市", city(home));
		assertEquals(30.663, app.latitude, 1e-9);
		assertEquals(104.072, app.longitude, 1e-9);
		assertTrue(app.gohomeF);
		click(home, R.id.funcService);
		started(home, HomeServiceActivity.class);
	}

	@Test
	public void recreatedHomeLeavesNoLocationListenerBehind() throws Exception {
		// Builds a second IndexActivity from the home intent so that its controller can recreate
		// it. receivers counts the registrations for MESSAGE_RECEIVED_ACTION before the recreate.
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class, home().getIntent()).setup();
		settle();
		IndexActivity old = c.get();
		Intent message = new Intent(IndexActivity.MESSAGE_RECEIVED_ACTION);
		int receivers = shadowOf(app).getReceiversForIntent(message).size();
		// A new province during the recreate tells the new screen's fix (贵州省) apart from the one
		// the old screen already holds (四川省).
		System.setProperty("province", "贵州省");
		try {
			c.recreate();
			settle();
		} finally {
			System.clearProperty("province");
		}
		assertEquals("贵州省", ReflectionHelpers.getField(c.get(), "province"));
		assertEquals("the destroyed screen gets no more fixes", "四川省", ReflectionHelpers.getField(old, "province"));
		// Equal counts before and after the recreate show that the destroyed screen's receiver
		// went away as the new one registered.
		assertEquals("nor messages", receivers, shadowOf(app).getReceiversForIntent(message).size());
	}

	@Test
	public void tapOnTheHomeHeaderRowOpensNothing() throws Exception {
		Activity home = home();
		ListView list = listView(home);
		// getHeaderViewsCount() - 1 is the index of the last header row, for example 0 with one
		// header, which sits just above the first data row.
		pick(list, list.getHeaderViewsCount() - 1);
		assertTrue(shadowOf(home).getNextStartedActivity() == null);
	}

	@Test
	public void unsupportedCityTurnsHomeServiceOff() throws Exception {
		// 资阳市 is offered in the city list, but home service is off there, so funcService shows
		// MyDialogSix instead of starting an activity.
		System.setProperty("city", "资阳市");
		try {
			Activity home = home();
			assertEquals("资阳市", city(home));
			assertFalse(app.gohomeF);
			click(home, R.id.funcService);
			assertTrue(dialog() instanceof MyDialogSix && dialog().isShowing());
			assertTrue(shadowOf(home).getNextStartedActivity() == null);
		} finally {
			System.clearProperty("city");
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void chooseACityByHand() throws Exception {
		Activity home = home();
		chooseCity(home, "资阳市");
		assertEquals("资阳市", city(home));
		assertEquals("资阳市", app.city);
		// The expected coordinates come from the entry keyed 5120 under places in the seeded
		// geo.json.
		Map<String, Object> place = (Map<String, Object>) ((Map<String, Object>) Seed.map("geo.json").get("places")).get("5120");
		assertEquals(((Number) place.get("lat")).doubleValue(), app.latitude, 1e-9);
		assertEquals(((Number) place.get("lng")).doubleValue(), app.longitude, 1e-9);
	}

	/** A city row's view that the list recycles for another city picks the city it now shows. */
	@Test
	public void recycledCityRowPicksItsOwnCity() throws Exception {
		final Activity home = home();
		click(home, R.id.city);
		ListView list = (ListView) dialog().findViewById(R.id.listView);
		// getView(1, row 0, list) rebinds row 0's view to position 1, so tapping its lly must pick
		// 资阳市, the second city, and not the 成都市 it showed first.
		list.getAdapter().getView(1, row(list, 0), list).findViewById(R.id.lly).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !city(home).equals("定位中");
			}
		});
		assertEquals("资阳市", app.city);
	}

	@Test
	public void failedGeocoderLookupShowsFailure() throws Exception {
		Activity home = home();
		// With the geocoder URL pointed at /no-geocoder, the lookup after the pick fails and the
		// label ends on 定位失败.
		MyConfig.setGEOCODER_URL(server.url() + "/no-geocoder");
		chooseCity(home, "资阳市");
		assertEquals("定位失败", city(home));
	}

	@Test
	public void forcedUpdateOnStartOffersOnlyUpdateAndInstalls() throws Exception {
		// The required version equals the latest, so the update is forced: cancel is GONE and only
		// submit is left.
		versions("2.0", "2.0");
		Activity home = home();
		Dialog d = dialog();
		assertTrue(d instanceof UpdateChooseDialog && d.isShowing());
		assertTrue(((TextView) d.findViewById(R.id.message)).getText().toString().contains("版本过低"));
		assertEquals(View.GONE, d.findViewById(R.id.cancel).getVisibility());
		Intent installer = install(home);
		assertTrue(installer.getData().getPath().endsWith("jiferdj-shop-android.apk"));
		// After the forced update the first-run flag isFirstIn in first_pref reads true; its
		// default here is false.
		assertTrue(app.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", false));
	}

	@Test
	public void optionalUpdateOffersBothCurrentVersionNothing() throws Exception {
		// With the seeded versions no update dialog appears. Raising them to 1.0 and 1.1 makes the
		// next home() offer an optional one.
		home();
		assertFalse(dialog() instanceof UpdateChooseDialog);
		versions("1.0", "1.1");
		home();
		Dialog d = dialog();
		assertTrue(d instanceof UpdateChooseDialog && d.isShowing());
		assertTrue(((TextView) d.findViewById(R.id.message)).getText().toString().contains("有最新版 v1.1 是否更新"));
		assertTrue(d.findViewById(R.id.cancel).isShown() && d.findViewById(R.id.submit).isShown());
		click(d.findViewById(R.id.cancel));
		assertFalse(d.isShowing());
	}

	@Test
	public void settingsCheckVersionByHandAndInstall() throws Exception {
		Activity home = tab(R.id.rb4);
		click(home, R.id.setup);
		Activity config = follow(home);
		click(config, R.id.rlCheckVersion);
		// At the current version the check only informs, and submit closes that dialog before the
		// versions are raised.
		assertTrue(((TextView) dialog().findViewById(R.id.message)).getText().toString().contains("已是最新版本"));
		click(dialog().findViewById(R.id.submit));
		versions("1.0", "1.1");
		click(config, R.id.rlCheckVersion);
		assertTrue(((TextView) dialog().findViewById(R.id.message)).getText().toString().contains("是否更新"));
		install(config);
		// The version label keeps showing the installed v1.0 after the installer intent is sent.
		assertEquals("v1.0", text(config, R.id.checkVersion));
	}

	@Test
	public void settingsAgreementHotlineAboutUs() throws Exception {
		Activity home = tab(R.id.rb4);
		click(home, R.id.setup);
		Activity config = follow(home);
		click(config, R.id.rlServerProtocol);
		Activity protocol = follow(config);
		assertTrue(protocol instanceof ServerProtocolActivity);
		assertTrue(texts(protocol.getWindow().getDecorView()).contains("服务协议"));
		click(config, R.id.callPhone);
		Intent dial = shadowOf(config).getNextStartedActivity();
		// Action and data are joined in one string so that a single assertion reports both.
		// ACTION_DIAL opens the dialer with the hotline and does not place the call.
		assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getData());
		click(config, R.id.rlAboutUs);
		Activity about = follow(config);
		assertTrue(about instanceof AboutUsActivity);
		assertTrue(text(about, R.id.text).length() > 0);
	}
}
