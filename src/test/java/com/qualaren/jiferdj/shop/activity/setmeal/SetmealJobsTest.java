/*
 * Tests the set meal screens: the list opened from home's funcProduct button, a set meal's details
 * and buying it, and my set meals. jika() walks from home to the list and opens its first row, so
 * tests can reach the details screen. mySetMeals installs a WeChat payment answer that marks the
 * prepay paid in the server's OrderArea. The @After method resets that answer so it cannot carry
 * over into other tests.
 */
package com.qualaren.jiferdj.shop.activity.setmeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.qualaren.jiferdj.base.model.CartModel;
import com.qualaren.jiferdj.shop.HomeHost;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.activity.shopping.OrderComfir;
import com.qualaren.jiferdj.shop.activity.store.ProjectInfoActivity;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;

import stubs.server.OrderArea;

/** Browsing set meals, a set meal's details and buying it, my set meals. */
public class SetmealJobsTest extends HomeHost {

	/**
	 * Id of the first listed set meal; it is checked as the "storeid" extra and as the cart line's
	 * item id.
	 */
	static final String JIKA = "2e12fee84bb5428f9e364e31be405919";

	/** Home -> 套餐 -> the first set meal (水润焕颜季卡). */
	private Activity jika() throws Exception {
		Activity list = homeButton(R.id.funcProduct);
		pick((ListView) find(list, R.id.lv), 0);
		return follow(list);
	}

	@Test
	public void browseSetMeals() throws Exception {
		Activity list = homeButton(R.id.funcProduct);
		ListView lv = (ListView) find(list, R.id.lv);
		// The server lists three set meals.
		assertEquals(3, lv.getAdapter().getCount());
		String first = texts(lv.getAdapter().getView(0, null, lv));
		// The first row's texts, joined by newlines in drawing order, must contain this whole
		// block.
		assertTrue(first, first.contains("水润焕颜季卡\n含水润焕颜护理4次、深层清洁护理2次\n针对部位：面部、颈部\n补水\n提亮\n清洁\n￥998.00\n(原价：1406.00元)\n已有128人购买\n再送20元护理代金券2张"));
		pick(lv, 0);
		assertEquals(JIKA, shadowOf(list).getNextStartedActivity().getStringExtra("storeid"));
	}

	/** The details; buying asks a user who is not logged in to log in first. */
	@Test
	public void setMealDetailsBuyAndIncludedService() throws Exception {
		Activity detail = jika();
		// Not logged in, the buy button starts LoginActivity with SETMEAL_INFO_RESUTCODE as its
		// requestCode.
		click(find(detail, R.id.button));
		LoginActivity login = (LoginActivity) follow(detail);
		assertEquals(MyResutCode.SETMEAL_INFO_RESUTCODE, login.getIntent().getIntExtra("requestCode", 0));
		type(login, R.id.username, "13800000000");
		type(login, R.id.password, "123456");
		click(login, R.id.login);
		// After logging in, the details screen is shown again with its full content.
		back(detail, login);
		String all = texts(find(detail, R.id.fl));
		assertTrue(all, all.contains("水润焕颜季卡\n￥\n998.00\n(原价：1406.00)\n含水润焕颜护理4次、深层清洁护理2次\n补水\n提亮\n清洁\n套餐内容"));
		assertTrue(all, all.contains("季卡特惠，立省408元") && all.contains("玻尿酸补水精华×1"));
		ListView serves = (ListView) find(detail, R.id.listpro);
		assertEquals(2, serves.getAdapter().getCount());
		assertTrue(texts(serves).contains("水润焕颜护理×4\n原价218.00元\n深层清洁护理×2"));
		// Logged in now, the same button starts OrderComfir with the price and a single cart line
		// for this set meal.
		click(find(detail, R.id.button));
		Intent order = started(detail, OrderComfir.class);
		assertEquals("998.00", order.getStringExtra("money"));
		CartModel line = orderLine(order);
		assertEquals(JIKA, line.getItemId());
		assertEquals("2", line.getType());
		assertEquals("1", line.getQuantity());
		// The second included service opens its ProjectInfoActivity page.
		click(serves.getChildAt(1).findViewById(R.id.lly));
		Activity serve = follow(detail);
		assertEquals(ProjectInfoActivity.class, serve.getClass());
		assertTrue(texts(find(serve, R.id.fl)).contains("深层清洁护理\n60分钟\n118.00元"));
	}

	@After
	public void unpaid() {
		// Clears the payment answer mySetMeals sets, so other tests see WeChat as unpaid again.
		WXAPIFactory.testPayAnswer = null;
	}

	/** The seeded two, and 水润焕颜季卡 bought and paid (by a WeChat that answers paid) first, valid for its 90 days. */
	@Test
	public void mySetMeals() throws Exception {
		loggedIn("13800000000");
		// The answer reports the prepay id back to the server as paid, so the pay screen shows
		// success.
		WXAPIFactory.testPayAnswer = req -> server.area(OrderArea.class).notifyPaid(req.prepayId);
		Activity detail = jika();
		click(find(detail, R.id.button));
		Activity confirm = follow(detail);
		click(confirm, R.id.confirm);
		// layout1 in the referrer dialog confirms the order without a referrer.
		click(dialog().findViewById(R.id.layout1)); // no referrer
		Activity pay = follow(confirm);
		payByWeChat(pay);
		assertEquals("支付成功", toast());
		Activity mine = myTile(5);
		ListView lv = (ListView) find(mine, R.id.lv);
		// Header views are subtracted, leaving the two seeded set meals plus the one just bought.
		assertEquals(3, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
		// The new purchase comes first, and its end date is the server's date plus 90 days.
		assertEquals("已购买的套餐\n水润焕颜季卡\n含水润焕颜护理4次、深层清洁护理2次\n有效截止日期：" + server.state().date(90)
				+ "\n新客体验套餐\n深层清洁护理、水润焕颜护理各1次\n有效截止日期：2026-07-15\n水润焕颜季卡\n含水润焕颜护理4次、深层清洁护理2次\n有效截止日期：2026-09-30\n",
				texts(lv));
	}
}
