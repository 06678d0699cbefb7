/*
 * Checks the crowdfunding screens against crowd.json: the store pages with today's figures, the
 * month's per-day list, the list of a day's orders and the revenue history. Expected sales are
 * recomputed by seeded, which turns each seeded day offset into a date relative to now. It then
 * sums the orders of STORE whose date starts with a prefix, so one helper serves a single day (a
 * full date) and a month (yyyy-MM). Figures are compared as the string money P count, which shown
 * builds from the money and nums labels.
 */
package com.qualaren.jiferdj.shop.activity.crowdfunding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.qualaren.jiferdj.shop.HomeHost;
import com.qualaren.jiferdj.shop.R;

import org.junit.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import stubs.server.Seed;

/** My crowdfunded stores, today's and this month's sales, the revenue history. */
public class CrowdfundingTest extends HomeHost {

	/**
	 * The store id that seeded filters on. The tests compare its sums with the first store page of
	 * the 13800000000 user.
	 */
	static final String STORE = "c0a8011e5f3d4b2a9e7c6d5b4a392811";

	/** The user logged in, my tab -> tile 众筹 -> the crowdfunding screen. */
	CowdFundingActivity crowdTile(String phone) throws Exception {
		// Logs that phone's user in and opens the my-tab tile at index 2.
		loggedIn(phone);
		return (CowdFundingActivity) myTile(2);
	}

	/** "money P count" of the seeded orders of STORE on the days whose date starts with the prefix, and those days. */
	@SuppressWarnings("unchecked")
	static String seeded(String prefix, TreeSet<String> days) {
		BigDecimal money = BigDecimal.ZERO;
		int count = 0;
		// Each entry's day is an offset from today, so the dates move with the clock. For example,
		// day -1 becomes yesterday's yyyy-MM-dd.
		for (Object o : (List<Object>) Seed.map("crowd.json").get("days")) {
			Map<String, Object> d = (Map<String, Object>) o;
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, (Integer) d.get("day"));
			String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
			for (Object x : (List<Object>) d.get("orders")) {
				// The store check sits inside the order loop, so an entry of another store adds
				// nothing. days keeps each matching date once, since it is a set.
				if (STORE.equals(d.get("storeId")) && date.startsWith(prefix)) {
					money = money.add(new BigDecimal(((Map<String, Object>) x).get("money").toString()));
					count++;
					days.add(date);
				}
			}
		}
		// setScale(2) pads the sum to two decimals, so 566 becomes 566.00. Without a rounding mode
		// it throws if the sum has more than two decimals.
		return money.setScale(2).toPlainString() + "P" + count;
	}

	static String today() {
		// Uses the same format and clock as seeded, so the full string is a prefix for one day and
		// its first seven characters are the prefix for the month.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
	}

	static String shown(Activity a) {
		return text(a, R.id.money) + "P" + text(a, R.id.nums);
	}

	@Test
	public void myCrowdfundedStores() throws Exception {
		CowdFundingActivity crowd = crowdTile("13800000000");
		assertEquals(2, crowd.views.size());
		String page = texts(crowd.views.get(0));
		// split on P gives [money, count], while the page prints the count before the money.
		String[] today = seeded(today(), new TreeSet<String>()).split("P");
		assertTrue(page, page.contains("佳人美容会所(金沙店)\n股份：25.00%\n注册资金:50.00万元  /  投入资金:12.50万元\n地址：成都市青羊区金沙路88号\n"));
		assertTrue(page, page.contains("今日销售\n" + today[1] + "\n单  \n" + today[0] + "\n元\n"));
		assertTrue(texts(crowd.views.get(1)).contains("注册资金:8000.00元  /  投入资金:800.00元"));
		// the page scrolls down to its last row, the history
		crowd.views.get(0).scrollTo(0, 10000);
		assertTrue(crowd.views.get(0).findViewById(R.id.history).getGlobalVisibleRect(new Rect()));

		click(crowd.findViewById(R.id.tv));
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("是否拨打店铺电话？\n店铺号码:4000000000"));
		click(dialog().findViewById(R.id.layout1));
		Intent call = shadowOf(crowd).getNextStartedActivity();
		// ACTION_CALL means that the confirm dialog's layout1 places the call, not merely opens
		// the dialer.
		assertEquals("android.intent.action.CALL tel:4000000000", call.getAction() + " " + call.getData());
	}

	@Test
	public void todaysSalesMatchTheSeededOrders() throws Exception {
		CowdFundingActivity crowd = crowdTile("13800000000");
		click(crowd.views.get(0).findViewById(R.id.todayly));
		MDitemActivity day = (MDitemActivity) follow(crowd);
		String seeded = seeded(today(), new TreeSet<String>());
		assertEquals(seeded, shown(day));
		assertEquals("今日订单", text(day, R.id.tittle));
		ListView list = (ListView) day.findViewById(R.id.listView);
		// The list has one row for each seeded order of today.
		assertEquals(Integer.parseInt(seeded.split("P")[1]), list.getCount());
		assertEquals("面部深层清洁\n" + today() + " 10:30\n198.00\n", texts(row(list, 0)));
	}

	@Test
	public void thisMonthsSalesByDay() throws Exception {
		CowdFundingActivity crowd = crowdTile("13800000000");
		click(crowd.views.get(0).findViewById(R.id.monthly));
		CowdFundingMonthActivity month = (CowdFundingMonthActivity) follow(crowd);
		TreeSet<String> days = new TreeSet<String>();
		assertEquals(seeded(today().substring(0, 7), days), shown(month));
		ListView list = (ListView) month.findViewById(R.id.listView);
		// The list has one row per distinct day with orders this month, which the TreeSet counts,
		// and row 0 is today.
		assertEquals(days.size(), list.getCount());
		String[] today = seeded(today(), new TreeSet<String>()).split("P");
		assertEquals(today() + "\n" + today[1] + "\n" + today[0] + "\n", texts(row(list, 0)));

		pick(list, 0);
		MDitemActivity day = (MDitemActivity) follow(month);
		assertEquals(today(), text(day, R.id.tittle));
		assertEquals(today[0] + "P" + today[1], shown(day));
	}

	@Test
	public void revenueHistoryAndADaysIncomeAndExpense() throws Exception {
		CowdFundingActivity crowd = crowdTile("13800000000");
		click(crowd.views.get(0).findViewById(R.id.history));
		CowdfundingHistory history = (CowdfundingHistory) follow(crowd);
		ListView list = (ListView) history.findViewById(R.id.listView);
		assertEquals(7, list.getCount());
		// yesterday: 368 + 198 sold, 86.5 + 240 spent, a quarter of the rest gained
		View yesterday = row(list, 1);
		// Gained is a quarter of sold minus spent: (566.00 − 326.50) / 4 = 239.50 / 4 = 59.875,
		// shown as 59.88. For all seven days, (3017.5 − 2196.5) / 4 = 821 / 4 = 205.25.
		assertTrue(texts(yesterday), texts(yesterday).endsWith("\n566.00\n326.50\n59.88\n"));
		// all seven days: 3017.5 sold, 2196.5 spent, a quarter of the rest gained
		assertEquals("205.25", text(history, R.id.money));

		pick(list, 1);
		CowdFundingItem item = (CowdFundingItem) follow(history);
		assertEquals("总收入：566.00元\n总支出：326.50元", text(item, R.id.tv1) + "\n" + text(item, R.id.tv2));
		ListView lines = (ListView) item.findViewById(R.id.listView);
		assertTrue(texts(row(lines, 0)).startsWith("产品服务总收入\n"));
		click(item.findViewById(R.id.ly2));
		// Tapping ly2 switches the lines to the expense side: two entries, 86.50 and 240.00, which
		// make up the 326.50 spent.
		assertEquals(2, lines.getCount());
		assertTrue(texts(row(lines, 1)).startsWith("购买面膜\n") && texts(row(lines, 1)).endsWith("240.00元\n"));
	}

	@Test
	public void aUserWithoutCrowdfundingSeesNoFigures() throws Exception {
		// The 13900000000 user has no crowdfunding, so l4 is shown, l3 is hidden, there are no
		// store pages and no service is started.
		CowdFundingActivity crowd = crowdTile("13900000000");
		assertEquals(View.VISIBLE, crowd.findViewById(R.id.l4).getVisibility());
		assertEquals(View.GONE, crowd.findViewById(R.id.l3).getVisibility());
		assertTrue(crowd.views.isEmpty());
		assertNull(shadowOf(app).peekNextStartedService());
	}
}
