/*
 * Tests the order tab of IndexActivity for a logged-in seeded user, using the bought services the
 * test server holds. They cover listing by status tab and by service kind, opening details and
 * decoding the QR code, reading reviews, booking a slot, and rating a finished service. Setup
 * stores the host activity and its order fragment in fields that shown(), row() and openRow() all
 * read. Any test that recreates the activity must therefore reassign tab before using those
 * helpers. Multi-screen flows such as book() and ratings() chain click(), follow() and back() from
 * screen to screen.
 */
package com.qualaren.jiferdj.shop.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.qualaren.jiferdj.shop.HomeHost;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.activity.fragment.OrderFragmentNew;
import com.qualaren.jiferdj.shop.activity.myown.AppointmentUserInfoManager;
import com.qualaren.jiferdj.shop.config.MyResutCode;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The bought services of 13800000000 (stubserver/bought.json): list, details, reviews, booking, rating. */
public class BoughtJobsTest extends HomeHost {

	/**
	 * servePkgId values of the seeded bought services, compared against shown(); each name
	 * reflects the tab or rating state the service starts in.
	 */
	static final String STORE_20 = "7937727fe24d49989d74ba871345d027", HOME_20 = "84bddfd37a7e42288567fab5f719f6ce",
			BOOKED = "a05d17b96cc549c7b869b756fe8809ff", CONFIRMED = "a4a40989a7824302baeedfffa3bf95d6",
			RATE_TWO = "3a7e7bad9b9345e59df290551878da39", RATED = "56b8ed2b7a044a0888818aa135ec6491",
			RATE_ONE = "8cfa2195ead84b4b9ba6d63f55319a8a";

	/**
	 * The IndexActivity opened on the order tab; the popup filter and the screens started from
	 * rows go through it.
	 */
	IndexActivity host;
	/**
	 * Read by every list helper; replaced after a recreate, since the old fragment belongs to the
	 * old activity.
	 */
	OrderFragmentNew tab;

	/** Logged in, home -> the order tab (IndexActivity shows OrderFragmentNew in R.id.ll). */
	@Before
	public void orderTab() throws Exception {
		loggedIn("13800000000");
		host = tab(R.id.rb2);
		// OrderFragmentNew is found by its container id, not by a tag.
		tab = (OrderFragmentNew) host.getSupportFragmentManager().findFragmentById(R.id.ll);
	}

	/** IndexActivity's filter: its menu (R.id.lymenu) -> the popup's item, the kind not shown (上门服务 or 到店服务). */
	void filter() throws Exception {
		click(host, R.id.lymenu);
		// The popup's first item offers the kind not currently shown, so two calls in a row toggle
		// back to the starting kind.
		click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ly_item1));
	}

	/** The servePkgIds the tab lists. */
	List<String> shown() {
		List<String> ids = new ArrayList<String>();
		// Reads the adapter's backing maps rather than drawn rows, so rows scrolled out of view
		// are counted too.
		for (int i = 0; i < tab.adapter.getCount(); i++) {
			ids.add(((Map<?, ?>) tab.adapter.getItem(i)).get("servePkgId").toString());
		}
		return ids;
	}

	View row(String id) {
		// The adapter position from shown() is used as the drawn row's position.
		return row(list(), shown().indexOf(id));
	}

	ListView list() {
		return (ListView) tab.getView().findViewById(R.id.listView);
	}

	void tabClick(int id) throws Exception {
		click(tab.getView().findViewById(id));
	}

	/** Taps a row of the tab and opens the screen it starts. */
	Activity openRow(String id) throws Exception {
		pick(list(), shown().indexOf(id));
		// Rows are tapped in the fragment, but the host activity is the one that starts the next
		// screen.
		return follow(host);
	}

	/**
	 * From a 立即预约 (a row's or the details'): the store picked by name, the day tab (tvly1..7) and slot,
	 * the customer picked in the customer book (AppointmentUserInfoManager): a man is refused, 王丽 comes back.
	 */
	OrderAppt book(Activity from, View now, String store, int day, String slot) throws Exception {
		click(now);
		OrderAppt appt = (OrderAppt) follow(from);
		click(appt, R.id.storeInfo);
		ListView stores = (ListView) dialog().findViewById(R.id.listView2);
		// Selects the store whose "name" entry matches; with no match, none is picked.
		for (int i = 0; i < stores.getCount(); i++) {
			if (((Map<?, ?>) stores.getItemAtPosition(i)).get("name").equals(store)) {
				pick(stores, i);
			}
		}
		// Opens the time picker; day is one of the tvly day-tab ids, and the slot's grid position
		// is its index in appt.text.
		click(appt, R.id.timely1);
		click(appt, day);
		GridView grid = (GridView) find(appt, R.id.gridView);
		click(row(grid, Arrays.asList(appt.text).indexOf(slot)).findViewById(R.id.rl));
		click(appt, R.id.inputInfo);
		AppointmentUserInfoManager custs = (AppointmentUserInfoManager) follow(appt);
		ListView list = (ListView) find(custs, R.id.listView);
		// Row 1 of the customer book is refused with a toast and the screen stays; row 0 is
		// accepted and returns its details.
		pick(list, 1);
		assertEquals("抱歉上门服务仅至此和女性顾客", toast());
		pick(list, 0);
		assertEquals(MyResutCode.CUST_RESUTCODE, shadowOf(custs).getResultCode());
		Intent data = shadowOf(custs).getResultIntent();
		// The returned extras, joined with "|", must match the seeded customer exactly.
		assertEquals("4b1f2a3c5d6e7f8091a2b3c4d5e6f701|王丽|13811112222|女|[成都市]青禾苑3栋2单元501",
				data.getStringExtra("custId") + "|" + data.getStringExtra("name") + "|" + data.getStringExtra("phone")
						+ "|" + data.getStringExtra("sex") + "|" + data.getStringExtra("address"));
		// Returns to the booking screen so it receives the picked customer before complete is
		// tapped.
		back(appt, custs);
		click(appt, R.id.complete);
		return appt;
	}

	@Test
	public void myBoughtServicesByStatusAndKindAndCancelABooking() throws Exception {
		// The default first status tab lists only the unbooked in-store service.
		assertEquals(Arrays.asList(STORE_20), shown());
		String first = texts(row(STORE_20));
		for (String s : new String[] {"佳人美容·春熙路店", "未预约", "水润焕颜护理", "补水、提亮、修护", "158.00", "立即预约"}) {
			assertTrue(s, first.contains(s));
		}
		tabClick(R.id.ll2);
		assertEquals(Arrays.asList(BOOKED, CONFIRMED), shown());
		tabClick(R.id.ll3);
		// The finished tab holds two unrated services and one rated one, shown in this order.
		assertEquals(Arrays.asList(RATE_TWO, RATED, RATE_ONE), shown());
		assertTrue(texts(row(RATED)).contains("查看评价") && texts(row(RATE_ONE)).contains("立即评价"));
		// IndexActivity's filter: 上门服务, then back to 到店服务
		filter();
		assertEquals("上门服务", text(host, R.id.tmenu));
		// In the home-service kind the booked tab (still selected) is empty; only the first tab
		// lists HOME_20.
		assertEquals(0, shown().size());
		tabClick(R.id.ll1);
		assertEquals(Arrays.asList(HOME_20), shown());
		filter();
		assertEquals("到店服务", text(host, R.id.tmenu));
		tabClick(R.id.ll2);
		// Cancelling a booking moves the row back to the first tab, where it is listed after
		// STORE_20 and shown as not booked.
		click(row(BOOKED).findViewById(R.id.nowcancel));
		assertEquals(Arrays.asList(CONFIRMED), shown());
		tabClick(R.id.ll1);
		assertEquals(Arrays.asList(STORE_20, BOOKED), shown());
		assertTrue(texts(row(BOOKED)).contains("未预约"));
	}

	@Test
	public void detailsWithProgressQrCodeAndCancel() throws Exception {
		tabClick(R.id.ll2);
		Activity item = openRow(CONFIRMED);
		String all = texts(item.getWindow().getDecorView());
		for (String s : new String[] {"已确定", "佳人美容·青羊宫店", "背部排毒SPA", "228.00", "王丽", "13811112222",
				"成都市青禾苑3栋2单元501", "861734", "刘芳"}) {
			assertTrue(s, all.contains(s));
		}
		click(item.findViewById(R.id.ewm));
		Dialog qr = dialog();
		// The dialog's bitmap is read into an ARGB array and decoded with ZXing; the text must
		// equal the number shown on the details screen.
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ewm)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		assertEquals("861734", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
		qr.dismiss();

		item = openRow(BOOKED);
		assertEquals("取消预约", text(item, R.id.btntv));
		// A booking that is not yet confirmed hides yzmly and offers cancelling on btntv.
		assertTrue(item.findViewById(R.id.yzmly).getVisibility() == View.GONE);
		click(item.findViewById(R.id.btntv));
		// After cancelling from the details, returning to the host shows the tab without BOOKED.
		back(host, item);
		assertEquals(Arrays.asList(CONFIRMED), shown());
	}

	@Test
	public void beauticianReviewsNewestFirst() throws Exception {
		tabClick(R.id.ll2);
		Activity item = openRow(CONFIRMED);
		// Row 0 of the details' beautician list opens that beautician's review history.
		pick((ListView) find(item, R.id.listView), 0);
		Activity history = follow(item);
		ListView reviews = (ListView) history.findViewById(R.id.listView);
		assertEquals(3, reviews.getCount());
		// A null convertView makes the adapter build a fresh first row, so the check does not rely
		// on the drawn list.
		View top = reviews.getAdapter().getView(0, null, reviews);
		assertTrue(texts(top).startsWith("王**\n2026-12-11\n态度特别好"));
		assertEquals(5f, ((RatingBar) top.findViewById(R.id.ratingbar)).getRating(), 0);
	}

	@Test
	public void bookAStoreServiceAtAnotherStore() throws Exception {
		OrderAppt appt = book(host, row(STORE_20).findViewById(R.id.now), "佳人美容·武侯祠体验店", R.id.tvly3, "16:00");
		assertEquals("补水、提亮、修护", text(appt, R.id.dec));
		// the stores offering it, nearest first
		assertEquals("佳人美容·春熙路店", ((Map<?, ?>) appt.stores.get(0)).get("name"));
		assertEquals("佳人美容·遵义红花岗店", ((Map<?, ?>) appt.stores.get(3)).get("name"));
		// servicetime ends with three spaces followed by the picked slot.
		assertTrue(text(appt, R.id.servicetime).endsWith("   16:00"));
		assertEquals("王丽    13811112222", text(appt, R.id.userinfo));
		back(host, appt);
		tabClick(R.id.ll2);
		// The newly booked STORE_20 goes first, ahead of the two seeded bookings.
		assertEquals(Arrays.asList(STORE_20, BOOKED, CONFIRMED), shown());
		assertTrue(texts(row(STORE_20)).contains("佳人美容·武侯祠体验店\n已预约"));
		Activity item = openRow(STORE_20);
		// The details show the same time text the booking screen showed.
		assertEquals(text(appt, R.id.servicetime), text(item, R.id.usertime));
	}

	@Test
	public void aTakenSlotIsRefusedUntilItsBookingIsCancelled() throws Exception {
		// 深层清洁护理 holds 武侯祠体验店 tomorrow at 15:00
		OrderAppt appt = book(host, row(STORE_20).findViewById(R.id.now), "佳人美容·武侯祠体验店", R.id.tvly2, "15:00");
		// The slot is already taken, so the booking fails and the screen stays open until the test
		// finishes it.
		assertEquals("预约失败", toast());
		assertFalse(appt.isFinishing());
		appt.finish();
		tabClick(R.id.ll2);
		// Cancelling BOOKED frees its slot, so the same store, day and slot can be booked again.
		click(row(BOOKED).findViewById(R.id.nowcancel));
		// now the slot is free: booked from the details' 立即预约
		tabClick(R.id.ll1);
		Activity item = openRow(STORE_20);
		// This time booking starts from the details' btntv rather than from the row.
		appt = book(item, item.findViewById(R.id.btntv), "佳人美容·武侯祠体验店", R.id.tvly2, "15:00");
		back(item, appt);
		assertEquals("已预约", text(item, R.id.tbtv1));
		assertEquals(text(appt, R.id.servicetime), text(item, R.id.usertime));
	}

	/** From the 已完成 tab, the row's 立即评价 / 查看评价. */
	OrderIndex ratings(String id) throws Exception {
		tabClick(R.id.ll3);
		click(row(id).findViewById(R.id.rated));
		// The finished tab's rated button opens OrderIndex, which has one page per beautician in
		// index.views.
		return (OrderIndex) follow(host);
	}

	@Test
	public void rateAFinishedServiceThenReadTheRating() throws Exception {
		OrderIndex index = ratings(RATE_ONE);
		assertTrue(texts(index.views.get(0)).contains("杨雪"));
		click(index.views.get(0).findViewById(R.id.ratedLy));
		OrderRated rated = (OrderRated) follow(index);
		// no stars: refused by the server, the screen stays
		click(rated.comfir);
		assertEquals("请为美容师打星评分", toast());
		assertFalse(rated.isFinishing());
		rated.rating.setRating(4);
		// The first tag is kept so its text can be compared with the saved rating later.
		TextView tag = (TextView) rated.ly2.getChildAt(0);
		click(tag);
		rated.et.setText("很细心");
		click(rated.comfir);
		back(index, rated);
		// login_return closes OrderIndex; back() then returns to the host so the rating is
		// reloaded on the next visit.
		click(index.findViewById(R.id.login_return));
		back(host, index);

		index = ratings(RATE_ONE);
		assertTrue(texts(row(RATE_ONE)).contains("查看评价"));
		View page = index.views.get(0);
		// The reopened page shows the saved 4 stars and the chosen tag in the first slot.
		assertEquals(4f, ((RatingBar) page.findViewById(R.id.rating)).getRating(), 0);
		assertEquals(tag.getText(), ((TextView) ((ViewGroup) page.findViewById(R.id.ly2)).getChildAt(0)).getText());
		// orderly opens the service's details, with its price and duration.
		click(page.findViewById(R.id.orderly));
		Activity detail = follow(index);
		assertEquals("228.00", text(detail, R.id.price));
		assertEquals("95分钟", text(detail, R.id.times));
	}

	/** The screen turned (the activity made again), then its order tab left and shown again, which broadcasts a reload. */
	IndexActivity turned() throws Exception {
		host.recreate();
		settle();
		// After recreate the newest activity in app.list is the new IndexActivity.
		IndexActivity again = (IndexActivity) app.list.get(app.list.size() - 1);
		// Switching to the order tab, away to rb1 and back makes it hidden and then shown again.
		click(again, R.id.rb2);
		click(again, R.id.rb1);
		click(again, R.id.rb2);
		return again;
	}

	@Test
	public void theOrderTabAfterTheScreenIsTurned() throws Exception {
		IndexActivity again = turned();
		tab = (OrderFragmentNew) again.getSupportFragmentManager().findFragmentById(R.id.ll);
		assertEquals(Arrays.asList(STORE_20), shown());
	}

	/** A pull-down on the order tab, then the screen turned before its 1.5 s reload is due. */
	@Test
	public void pullDownThenTurnTheScreen() throws Exception {
		pullDown(tab.getView().findViewById(R.id.scrollView));
		IndexActivity again = turned();
		// Waits past the 1.5 s delay so settle() runs the pending reload after the old activity is
		// gone.
		Thread.sleep(1600);
		settle();
		tab = (OrderFragmentNew) again.getSupportFragmentManager().findFragmentById(R.id.ll);
		assertEquals(Arrays.asList(STORE_20), shown());
	}
}
