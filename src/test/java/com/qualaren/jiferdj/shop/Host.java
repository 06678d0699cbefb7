package com.qualaren.jiferdj.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.service.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * Does the host's part for the tests, as Android would: starts the stand-in server, runs each
 * service the app starts, lets the main looper run, and builds the activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

	protected StubServer server;
	protected JiferHomeApplication app;

	@Before
	public void startHost() throws Exception {
		app = (JiferHomeApplication) RuntimeEnvironment.getApplication();
		// one Application per process on a device; each test here gets a new one
		JiferHomeApplication.myApplication = app;
		server = new StubServer();
		server.start(0);
		pointAt(server.url());
	}

	@After
	public void stopHost() {
		server.stop();
	}

	/** Points the app's endpoints at a base URL, as conf.properties does. */
	protected static void pointAt(String url) {
		MyConfig.setURL(url);
		MyConfig.setIMAGE_ADDRESS(url + "/img");
		MyConfig.setWEB_URL(url);
		MyConfig.setGEOCODER_URL(url + "/geocoder");
		MyConfig.invit();
	}

	/** Runs the started services and the main looper until nothing is left to do. */
	protected void settle() throws Exception {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent == null) {
				return;
			}
			if (HttpServer.class.getName().equals(intent.getComponent().getClassName())) {
				ServiceController<HttpServer> service = Robolectric.buildService(HttpServer.class, intent);
				service.create().startCommand(0, 1);
				ExecutorService pool = (ExecutorService) executorOf(service.get());
				pool.shutdown();
				pool.awaitTermination(20, TimeUnit.SECONDS);
			}
		}
	}

	private static Object executorOf(HttpServer service) throws Exception {
		java.lang.reflect.Field f = HttpServer.class.getDeclaredField("executor");
		f.setAccessible(true);
		return f.get(service);
	}

	/** Lets time pass on the main looper (e.g. a splash delay), then settles. */
	protected void pass(int millis) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/** Builds and shows an activity from an intent, then settles its requests. */
	protected <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c.get();
	}

	/** Follows the activity that `from` started last (startActivity or ...ForResult). */
	protected Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return open(cls, next);
	}

	/** Clicks a view and settles. */
	protected void click(View v) throws Exception {
		v.performClick();
		settle();
	}

	/** All texts shown in a view tree, one per line. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
