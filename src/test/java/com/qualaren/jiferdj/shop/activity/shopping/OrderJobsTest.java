package com.qualaren.jiferdj.shop.activity.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.alipay.PayDemoActivity;
import com.qualaren.jiferdj.shop.activity.myown.CouponActivity;
import com.qualaren.jiferdj.shop.activity.myown.OrderListActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshListView;
import com.qualaren.jiferdj.shop.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.CartArea;
import stubs.server.OrderArea;

/** Issue 10: the cart, confirming an order, paying, my orders. */
public class OrderJobsTest extends ShopHost {

	static final String STORE_LINE = "9387cea7910e46ad8fc33956adeaafcf", HOME_LINE = "3684fdf3d7f54068be224c9eadf600fd";
	static final String UNPAID_ORDER = "dddd869d368e4f07920c9a2df7ef8005";

	private Map<String, Integer> quantities() {
		return server.area(CartArea.class).quantities(USER);
	}

	private OrderArea orders() {
		return server.area(OrderArea.class);
	}

	/** The checkout of 水润焕颜护理, placed: its payment screen. */
	private ActivityController<WXPayEntryActivity> payScreen() throws Exception {
		OrderComfir confirm = checkout(0);
		confirm(confirm, "A123");
		return next(confirm, WXPayEntryActivity.class);
	}

	@Test
	public void cart() throws Exception {
		FragmentActivity tab = cartTab();
		String shown = texts(tab.getWindow().getDecorView());
		assertTrue(shown, shown.contains("水润焕颜护理") && shown.contains("深层清洁护理") && shown.contains("上门补水护理"));
		// 编辑, +, 完成: the new quantity goes to the server
		click(tab.findViewById(R.id.gostoreed));
		click(row(tab, R.id.gostorelist, 0).findViewById(R.id.add));
		click(tab.findViewById(R.id.gostoreed));
		assertEquals(Integer.valueOf(2), quantities().get(STORE_LINE));
		// delete the home line after MyDialogOne
		click(tab.findViewById(R.id.gohomeed));
		click(row(tab, R.id.gohomelist, 0).findViewById(R.id.delte));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout1));
		assertFalse(quantities().containsKey(HOME_LINE));
		// select a line, check out with its total
		click(row(tab, R.id.gostorelist, 0).findViewById(R.id.l1));
		assertEquals("316.00", text(tab, R.id.allprice));
		click(tab.findViewById(R.id.aa));
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(OrderComfir.class.getName(), next.getComponent().getClassName());
		assertEquals("316.00", next.getStringExtra("money"));
	}

	@Test
	public void cartKeepsQuantitiesBetween1And99() throws Exception {
		FragmentActivity tab = cartTab();
		click(tab.findViewById(R.id.gostoreed));
		click(row(tab, R.id.gostorelist, 0).findViewById(R.id.remove));
		assertEquals("购买数量最小为1", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 100; i++) {
			click(row(tab, R.id.gostorelist, 0).findViewById(R.id.add));
		}
		assertEquals("购买数量最大为99", ShadowToast.getTextOfLatestToast());
		click(tab.findViewById(R.id.gostoreed));
		assertEquals(Integer.valueOf(99), quantities().get(STORE_LINE));
	}

	/** Checkout, a coupon, a memo and a referrer: the order is placed and the stand-in charges the lowered price. */
	@Test
	public void confirmOrder() throws Exception {
		OrderComfir confirm = checkout(0);
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("选择优惠券（4）"));
		click(confirm.findViewById(R.id.ly1));
		CouponActivity coupons = next(confirm, CouponActivity.class).get();
		pick(((PullToRefreshListView) coupons.findViewById(R.id.listView)).getRefreshableView(), 1);
		back(confirm, coupons);
		assertEquals("138.00", text(confirm, R.id.allprice));
		((TextView) confirm.findViewById(R.id.message)).setText("下午到店");
		confirm(confirm, "A123");
		ActivityController<WXPayEntryActivity> c = next(confirm, WXPayEntryActivity.class);
		assertEquals("￥138.00", text(c.get(), R.id.price));
		Map<String, Object> order = orders().order(c.get().getIntent().getStringExtra("orderid"));
		assertEquals("20.00", order.get("ucPrice"));
		assertFalse(quantities().containsKey(STORE_LINE));
		payByWeChat(c);
		assertEquals(13800, orders().prepays().get(0).totalFee);
	}

	@Test
	public void referrerNotFourCharactersIsRefused() throws Exception {
		OrderComfir confirm = checkout(0);
		confirm(confirm, "A1234");
		assertEquals("推荐人信息为四位", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(confirm).getNextStartedActivity());
		assertTrue(quantities().containsKey(STORE_LINE));
	}

	/** The payment screen: the order and its countdown; WeChat and Alipay answer unpaid; Alipay's result 4 reloads. */
	@Test
	public void pay() throws Exception {
		ActivityController<WXPayEntryActivity> c = payScreen();
		WXPayEntryActivity pay = c.get();
		String shown = texts(pay.getWindow().getDecorView());
		assertTrue(shown, shown.contains("水润焕颜护理") && shown.contains("￥158.00") && text(pay, R.id.tvRemaningTime).startsWith("00:"));
		payByWeChat(c);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		((RadioButton) pay.findViewById(R.id.zhifubao)).setChecked(true);
		click(pay.findViewById(R.id.button));
		PayDemoActivity ali = next(pay, PayDemoActivity.class).get();
		click(ali.findViewById(R.id.pay));
		for (int i = 0; i < 500 && !ali.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		shadowOf(pay).receiveResult(ali.getIntent(), shadowOf(ali).getResultCode(), null);
		HttpBean reload = (HttpBean) shadowOf(app).peekNextStartedService().getSerializableExtra("Http_Key");
		assertEquals(MyConfig.ORDER_PAY_ORDER, reload.getURL());
		settle();
		assertEquals("20", orders().order(orders().prepays().get(0).orderId).get("stat"));
	}

	@Test
	public void weChatPaidShowsSuccess() throws Exception {
		WXAPIFactory.testPayAnswer = req -> orders().notifyPaid(req.prepayId);
		ActivityController<WXPayEntryActivity> c = payScreen();
		payByWeChat(c);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("50", orders().order(orders().prepays().get(0).orderId).get("stat"));
	}

	/** My orders: the unpaid tab, paying from the list, cancelling; a cancelled order cannot be paid. */
	@Test
	public void myOrders() throws Exception {
		OrderListActivity list = open(OrderListActivity.class, new Intent(app, OrderListActivity.class).putExtra("ss", "rl1"));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
		assertTrue(texts(rows).contains("等待付款") && texts(rows).contains("背部排毒SPA"));
		click(rows.getChildAt(1).findViewById(R.id.comfir1));
		ActivityController<WXPayEntryActivity> c = next(list, WXPayEntryActivity.class);
		assertEquals("￥228.00", text(c.get(), R.id.price));
		click(rows.getChildAt(1).findViewById(R.id.d1));
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		click(list.findViewById(R.id.tv3));
		assertTrue(texts(rows).contains("背部排毒SPA"));
		click(c.get().findViewById(R.id.button));
		assertEquals("该订单不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(orders().prepays().isEmpty());
		assertEquals("80", orders().order(UNPAID_ORDER).get("stat"));
	}
}
