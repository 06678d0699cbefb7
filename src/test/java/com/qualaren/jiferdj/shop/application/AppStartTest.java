/*
 * Runs under Robolectric against the real application object, checking what its start builds: the
 * local database with its seed row and address book, the endpoints from setProps, and the
 * MyControl checks for phone numbers, money text and distance. app() casts the Robolectric
 * application and stores it into the static JiferHomeApplication.myApplication before the first
 * two tests use it. count runs a query and closes its cursor.
 */
package com.qualaren.jiferdj.shop.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.control.MyControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application's start: local database, address book, endpoints; the rules of MyControl. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Sets the static so that code reading JiferHomeApplication.myApplication sees this same
	 * instance.
	 */
	private JiferHomeApplication app() {
		JiferHomeApplication app = (JiferHomeApplication) RuntimeEnvironment.getApplication();
		JiferHomeApplication.myApplication = app;
		return app;
	}

	/**
	 * Returns only the row count and closes the cursor before returning.
	 */
	private static int count(android.database.sqlite.SQLiteDatabase db, String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void startCreatesDatabaseWithSeedRowAndAddressesOnce() {
		JiferHomeApplication app = app();
		assertTrue(app.database.getPath().endsWith("aa"));
		for (String table : new String[] { "user_info", "appointment_info", "address", "message", "validation",
				"area", "province", "city", "district", "url", "item" }) {
			// Each of the 11 tables must appear exactly once in sqlite_master.
			assertEquals(table, 1, count(app.database, "select name from sqlite_master where type='table' and name=?", table));
		}
		// Seed row 1 of url holds message text containing E.user.pwd and area data that is an XML
		// document.
		Cursor url = app.database.rawQuery("select message, area from url where id=1", null);
		assertTrue(url.moveToFirst());
		assertTrue(url.getString(0).contains("E.user.pwd"));
		assertTrue(url.getString(1).startsWith("<?xml"));
		url.close();
		int cd = count(app.database, "select * from address where city=?", "成都市");
		int zy = count(app.database, "select * from address where city=?", "遵义市");
		assertTrue(cd > 0 && zy > 0);
		// a second start finds the address table filled and adds nothing
		app.onCreate();
		assertEquals(cd + zy, count(app.database, "select * from address"));
	}

	@Test
	public void setPropsBuildsEndpointsFromConfProperties() {
		app().setProps();
		assertEquals("http://127.0.0.1:18080/user/login", MyConfig.USER_LOGIN);
		assertEquals("http://127.0.0.1:18080/img", MyConfig.IMAGE_ADDRESS);
		assertTrue(MyConfig.SYS_URL.startsWith("http://127.0.0.1:18080/"));
		assertTrue(MyConfig.GEOCODER_URL.startsWith("http://127.0.0.1:18080/"));
	}

	@Test
	public void controlRules() {
		assertTrue(MyControl.isMobileNO("13912345678"));
		assertFalse(MyControl.isMobileNO("12912345678"));
		assertFalse(MyControl.isMobileNO("1391234567"));
		// Always two decimals: 1234.5 gives "1234.50" and 0 gives "0.00".
		assertEquals("1234.50", MyControl.getDoubleString(1234.5));
		assertEquals("0.00", MyControl.getDoubleString(0));
		assertEquals(0, MyControl.getDistanceFromXtoY(30.67, 104.06, 30.67, 104.06), 1e-9);
		// 成都 to 遵义 is about 430 km
		double d = MyControl.getDistanceFromXtoY(30.67, 104.06, 27.72, 106.93);
		// A band of 400 to 460 km around the roughly 430 km expected between the two cities.
		assertTrue(d > 400 && d < 460);
	}
}
