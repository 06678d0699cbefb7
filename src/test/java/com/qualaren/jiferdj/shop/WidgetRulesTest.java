/*
 * Checks under Robolectric the widget rules the screens depend on. The pull-to-refresh list adds
 * one header row that moves adapter positions by one, and a down pull refreshes once and collapses
 * after completion. FlowLayout wraps its children by their widths plus margins. The countdown
 * threads send their messages in order and stop on setFlag(false).
 */
package com.qualaren.jiferdj.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.adapter.MyBaseAdapter;
import com.qualaren.jiferdj.shop.customview.FlowLayout;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshBase;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshListView;
import com.qualaren.jiferdj.shop.thread.BaThread;
import com.qualaren.jiferdj.shop.thread.TimeThread;
import com.qualaren.jiferdj.shop.thread.YzmThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules the screens rest on: the pull-to-refresh list's header row, FlowLayout's wrapping, the countdowns. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	/**
	 * Measures the view at exactly w by h and places it at the origin, so its sizes and children
	 * are known at once.
	 */
	static void layout(View v, int w, int h) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	/**
	 * Sends a down, ten evenly spaced moves 20 ms apart and an up; from 100 to 500 each step moves
	 * 40 px. The layout after each move lets the header's new height take effect before the next
	 * event.
	 */
	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y, 0));
			layout(v, v.getWidth(), v.getHeight());
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, toY, 0));
		layout(v, v.getWidth(), v.getHeight());
	}

	@Test
	public void listHeaderOffsetAndPull() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView ptr = new PullToRefreshListView(a);
		final List<String> data = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		ptr.setAdapter(new MyBaseAdapter<String>(data) {
			public View getView(int p, View c, ViewGroup parent) {
				TextView tv = new TextView(parent.getContext());
				tv.setText(data.get(p));
				tv.setHeight(40);
				return tv;
			}
		});
		final List<String> clicked = new ArrayList<String>();
		ptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting 1 undoes the header row: list position 2 is data item 1, "b".
				clicked.add(data.get(position - 1));
			}
		});
		final List<String> events = new ArrayList<String>();
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) { events.add("down"); }
			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) { events.add("up"); }
		});
		a.setContentView(ptr);
		layout(ptr, 480, 800);
		ListView lv = ptr.getRefreshableView();
		assertEquals(1, lv.getHeaderViewsCount());
		// Three data rows plus the one header make 4.
		assertEquals(4, lv.getCount());
		// Child 0 is the header, so child 2 at position 2 is the second data row.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		assertEquals(Arrays.asList("b"), clicked);

		// A 400 px drag down from the top must refresh exactly once.
		drag(ptr, 100, 500);
		assertEquals(Arrays.asList("down"), events);
		// Child 0 is the header; a positive height means it stays open while refreshing.
		assertTrue(lv.getChildAt(0).getHeight() > 0);
		ptr.onRefreshComplete();
		layout(ptr, 480, 800);
		// After completion and a layout pass, the header collapses to zero height.
		assertEquals(0, lv.getChildAt(0).getHeight());

		// a pull up from the end and a short drag do nothing
		drag(ptr, 500, 100);
		// This 30 px drag is too short to refresh; together with the upward drag it must add no
		// event.
		drag(ptr, 100, 130);
		assertEquals(Arrays.asList("down"), events);
	}

	@Test
	public void flowLayoutWraps() {
		FlowLayout fl = new FlowLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 4; i++) {
			TextView tv = new TextView(RuntimeEnvironment.getApplication());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 50);
			// Odd children get a 40 px left margin. A row then fits 100 + 40 + 100 = 240 of the
			// 300 px, and a third child would need 340.
			if (i % 2 == 1) lp.setMargins(40, 0, 0, 0);
			tv.setLayoutParams(lp);
			fl.addView(tv);
		}
		fl.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		fl.layout(0, 0, 300, fl.getMeasuredHeight());
		// Two rows of 50 px make 100.
		assertEquals(100, fl.getMeasuredHeight());
		assertEquals(0, fl.getChildAt(0).getLeft());
		// 140 is child 0's width (100) plus child 1's left margin (40).
		assertEquals(140, fl.getChildAt(1).getLeft());
		assertEquals(0, fl.getChildAt(2).getLeft());
		// Child 2 starts the second row at top 50.
		assertEquals(50, fl.getChildAt(2).getTop());
		assertEquals(140, fl.getChildAt(3).getLeft());
	}

	@Test
	public void countdown() throws Exception {
		final List<String> msgs = new ArrayList<String>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) { msgs.add(m.what + ":" + m.obj); }
		};
		TimeThread t = new TimeThread(h, 2, true);
		// run() is called directly on the test thread, so every message is queued before the
		// looper idles: 2, then 1, then the end message.
		t.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("1:2", "1:1", "2:0"), msgs);
		msgs.clear();
		YzmThread y = new YzmThread(1, h, true);
		y.run();
		// The same instance runs again once its time is reset; its flag is still true, since
		// nothing cleared it.
		y.setTime(1);
		y.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("1:1", "2:0", "1:1", "2:0"), msgs);
		msgs.clear();
		final BaThread b = new BaThread(h, 100, true);
		Thread th = new Thread(b);
		// Run on a real thread, it sends 1:100 at once and then sleeps 1000 ms.
		th.start();
		Thread.sleep(300);
		// Cleared after 300 ms, the flag stops the loop after that sleep, with no end message, so
		// only 1:100 arrives.
		b.setFlag(false);
		// Waiting up to 3000 ms covers the rest of the 1000 ms sleep.
		th.join(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("1:100"), msgs);
	}
}
