package com.qualaren.jiferdj.shop.activity.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.qualaren.jiferdj.base.model.CartModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.ReqstInfo;
import com.qualaren.jiferdj.base.util.HttpUtil;
import com.qualaren.jiferdj.shop.HomeHost;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.activity.alipay.PayDemoActivity;
import com.qualaren.jiferdj.shop.activity.myown.CouponActivity;
import com.qualaren.jiferdj.shop.activity.myown.ExchangeCardActivity;
import com.qualaren.jiferdj.shop.activity.myown.OrderListActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.Map;

import stubs.server.CartArea;
import stubs.server.OrderArea;
import stubs.server.State;

/** The cart, confirming an order, paying, my orders; the seeded user 13800000000 is logged in. */
public class OrderJobsTest extends HomeHost {

	static final String STORE_LINE = "9387cea7910e46ad8fc33956adeaafcf", HOME_LINE = "3684fdf3d7f54068be224c9eadf600fd";
	static final String UNPAID_ORDER = "dddd869d368e4f07920c9a2df7ef8005";

	State.User user;

	@Before
	public void login() {
		user = loggedIn("13800000000");
	}

	@After
	public void unpaid() {
		WXAPIFactory.testPayAnswer = null;
		com.alipay.sdk.app.PayTask.testPayAnswer = null;
	}

	private Map<String, Integer> quantities() {
		return server.area(CartArea.class).quantities(user.id);
	}

	private OrderArea orders() {
		return server.area(OrderArea.class);
	}

	/** Row i of a list as the screen draws it (the row's own buttons keep its state). */
	private static View line(Activity a, int list, int i) {
		return ((ListView) a.findViewById(list)).getChildAt(i);
	}

	/** The cart tab with one in-store line selected and checked out (0: 水润焕颜护理 158.00 x1, 1: 深层清洁护理 118.00 x2). */
	private OrderComfir checkout(int i) throws Exception {
		Activity tab = tab(R.id.rb3);
		click(line(tab, R.id.gostorelist, i).findViewById(R.id.l1));
		click(tab, R.id.aa);
		return (OrderComfir) follow(tab);
	}

	/** Confirms the order with the referrer code typed in MyDialogFour. */
	private void confirm(OrderComfir confirm, String rep) throws Exception {
		click(confirm, R.id.confirm);
		((EditText) dialog().findViewById(R.id.servicephone)).setText(rep);
		click(dialog().findViewById(R.id.layout2));
	}

	/** The order confirmed with the referrer A123: its payment screen. */
	private WXPayEntryActivity payScreen(OrderComfir confirm) throws Exception {
		confirm(confirm, "A123");
		return (WXPayEntryActivity) follow(confirm);
	}

	@Test
	public void cart() throws Exception {
		Activity tab = tab(R.id.rb3);
		String shown = texts(tab.getWindow().getDecorView());
		assertTrue(shown, shown.contains("水润焕颜护理") && shown.contains("深层清洁护理") && shown.contains("上门补水护理"));
		// 编辑, +, 完成: the new quantity goes to the server
		click(tab, R.id.gostoreed);
		click(line(tab, R.id.gostorelist, 0).findViewById(R.id.add));
		click(tab, R.id.gostoreed);
		assertEquals(Integer.valueOf(2), quantities().get(STORE_LINE));
		// delete the home line after MyDialogOne
		click(tab, R.id.gohomeed);
		click(line(tab, R.id.gohomelist, 0).findViewById(R.id.delte));
		click(dialog().findViewById(R.id.layout1));
		assertFalse(quantities().containsKey(HOME_LINE));
		// select a line, check out with its total
		click(line(tab, R.id.gostorelist, 0).findViewById(R.id.l1));
		assertEquals("316.00", text(tab, R.id.allprice));
		click(tab, R.id.aa);
		assertEquals("316.00", started(tab, OrderComfir.class).getStringExtra("money"));
	}

	/** A pull-down on the cart, then the screen turned before its 1.5 s reload is due. */
	@Test
	public void pullDownOnTheCartThenTurnTheScreen() throws Exception {
		IndexActivity home = tab(R.id.rb3);
		pullDown(home.findViewById(R.id.scrollView));
		home.recreate();
		settle();
		Thread.sleep(1600);
		settle();
		IndexActivity again = (IndexActivity) app.list.get(app.list.size() - 1);
		click(again, R.id.rb3);
		assertTrue(texts(again.getWindow().getDecorView()).contains("水润焕颜护理"));
	}

	@Test
	public void cartKeepsQuantitiesBetween1And99() throws Exception {
		Activity tab = tab(R.id.rb3);
		click(tab, R.id.gostoreed);
		click(line(tab, R.id.gostorelist, 0).findViewById(R.id.remove));
		assertEquals("购买数量最小为1", toast());
		for (int i = 0; i < 100; i++) {
			click(line(tab, R.id.gostorelist, 0).findViewById(R.id.add));
		}
		assertEquals("购买数量最大为99", toast());
		click(tab, R.id.gostoreed);
		assertEquals(Integer.valueOf(99), quantities().get(STORE_LINE));
	}

	/** A set meal line (added to the cart by another client) shows its price and quantity; an edited quantity reaches the server. */
	@Test
	public void cartSetMealLine() throws Exception {
		CartModel pkg = new CartModel();
		pkg.setItemId("2e12fee84bb5428f9e364e31be405919");
		pkg.setType("2");
		pkg.setQuantity("2");
		Reqst<CartModel> add = new Reqst<CartModel>();
		add.setHeader(JiferHomeApplication.header);
		add.setData(pkg);
		add.setInfo(new ReqstInfo());
		add.getInfo().setUserId(user.id);
		HttpUtil.post(MyConfig.FIND_ADDLIST, add);
		Activity tab = tab(R.id.rb3);
		click(tab, R.id.ly4);
		assertEquals("1996.00", text(tab, R.id.allprice));
		click(tab, R.id.setmealed);
		click(line(tab, R.id.setmeallist, 0).findViewById(R.id.add));
		click(tab, R.id.setmealed);
		assertTrue(quantities().toString(), quantities().containsValue(3));
	}

	/** Checkout, a coupon, a memo and a referrer: the order is placed and the stand-in charges the lowered price. */
	@Test
	public void confirmOrder() throws Exception {
		OrderComfir confirm = checkout(0);
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("选择优惠券（4）"));
		click(confirm, R.id.ly1);
		CouponActivity coupons = (CouponActivity) follow(confirm);
		pick(listView(coupons), 1);
		back(confirm, coupons);
		assertEquals("138.00", text(confirm, R.id.allprice));
		type(confirm, R.id.message, "下午到店");
		WXPayEntryActivity pay = payScreen(confirm);
		assertEquals("￥138.00", text(pay, R.id.price));
		Map<String, Object> order = orders().order(pay.getIntent().getStringExtra("orderid"));
		assertEquals("20.00", order.get("ucPrice"));
		assertFalse(quantities().containsKey(STORE_LINE));
		payByWeChat(pay);
		assertEquals(13800, orders().prepays().get(0).totalFee);
	}

	/** At the order confirmation the exchange card picker returns a card (344); the stand-in charges the lowered price. */
	@Test
	public void exchangeCardAtOrderConfirmation() throws Exception {
		OrderComfir confirm = checkout(1);
		click(confirm, R.id.ly2);
		ExchangeCardActivity cards = (ExchangeCardActivity) follow(confirm);
		pick(listView(cards), 1);
		back(confirm, cards);
		assertEquals("118.00", text(confirm, R.id.allprice));
		click(confirm, R.id.confirm);
		click(dialog().findViewById(R.id.layout1)); // no referrer
		payByWeChat((WXPayEntryActivity) follow(confirm));
		assertEquals(11800, orders().prepays().get(0).totalFee);
	}

	/** A pull-down in the order confirmation's card picker reloads the cards from the server and shows them. */
	@Test
	public void exchangeCardPickerReloads() throws Exception {
		OrderComfir confirm = checkout(1);
		click(confirm, R.id.ly2);
		ExchangeCardActivity cards = (ExchangeCardActivity) follow(confirm);
		cards.startHttpService(); // what its pull-down runs
		settle();
		assertTrue(texts(listView(cards)).contains("水润焕颜护理兑换券"));
	}

	@Test
	public void referrerNotFourCharactersIsRefused() throws Exception {
		OrderComfir confirm = checkout(0);
		confirm(confirm, "A1234");
		assertEquals("推荐人信息为四位", toast());
		assertNull(shadowOf(confirm).getNextStartedActivity());
		assertTrue(quantities().containsKey(STORE_LINE));
	}

	/**
	 * The payment screen: the order and its countdown; WeChat and Alipay answer unpaid, and neither a "paid"
	 * intent from outside nor a notice posted from outside pays; Alipay's result 4 reloads.
	 */
	@Test
	public void pay() throws Exception {
		WXPayEntryActivity pay = payScreen(checkout(0));
		String shown = texts(pay.getWindow().getDecorView());
		assertTrue(shown, shown.contains("水润焕颜护理") && shown.contains("￥158.00") && text(pay, R.id.tvRemaningTime).startsWith("00:"));
		Intent outside = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
		newIntent(pay, outside);
		assertEquals("取消支付", toast());
		payByWeChat(pay);
		assertEquals("取消支付", toast());
		Reqst<Map<String, String>> notice = new Reqst<Map<String, String>>();
		notice.setHeader(JiferHomeApplication.header);
		notice.setData(Collections.singletonMap("prepayid", orders().prepays().get(0).prepayId));
		HttpUtil.post(MyConfig.WX_NOTIFY_URL, notice);
		((RadioButton) find(pay, R.id.zhifubao)).setChecked(true);
		click(pay, R.id.button);
		PayDemoActivity ali = (PayDemoActivity) follow(pay);
		click(ali, R.id.pay);
		until(() -> ali.isFinishing());
		assertEquals("取消支付", toast());
		shadowOf(pay).receiveResult(ali.getIntent(), shadowOf(ali).getResultCode(), null);
		HttpBean reload = (HttpBean) shadowOf(app).peekNextStartedService().getSerializableExtra("Http_Key");
		assertEquals(MyConfig.ORDER_PAY_ORDER, reload.getURL());
		settle();
		assertEquals("20", orders().order(orders().prepays().get(0).orderId).get("stat"));
	}

	/** "Buy now" on a home service page, the order placed and paid by a WeChat that answers paid. */
	@Test
	public void buyNowPaidByWeChatShowsSuccess() throws Exception {
		WXAPIFactory.testPayAnswer = req -> orders().notifyPaid(req.prepayId);
		Activity service = homeService(0);
		click(service, R.id.button);
		payByWeChat(payScreen((OrderComfir) follow(service)));
		assertEquals("支付成功", toast());
		assertEquals("50", orders().order(orders().prepays().get(0).orderId).get("stat"));
		// the paid service waits to be booked in the order tab (上门服务), beside the one seeded there
		IndexActivity home = tab(R.id.rb2);
		click(home, R.id.lymenu);
		click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ly_item1));
		assertEquals(3, texts(home.findViewById(R.id.ll)).split("上门补水护理", -1).length);
	}

	/** My tab -> 待付款: paying from the list, cancelling; a cancelled order cannot be paid; 删除订单 takes it off the list. */
	@Test
	public void myOrders() throws Exception {
		Activity home = tab(R.id.rb4);
		click(home, R.id.rl1);
		OrderListActivity list = (OrderListActivity) follow(home);
		ListView rows = listView(list);
		assertTrue(texts(rows).contains("等待付款") && texts(rows).contains("背部排毒SPA"));
		click(rows.getChildAt(1).findViewById(R.id.comfir1));
		WXPayEntryActivity pay = (WXPayEntryActivity) follow(list);
		assertEquals("￥228.00", text(pay, R.id.price));
		click(rows.getChildAt(1).findViewById(R.id.d1));
		assertEquals("订单取消成功", toast());
		click(list, R.id.tv3);
		assertTrue(texts(rows).contains("背部排毒SPA"));
		click(pay, R.id.button);
		assertEquals("该订单不存在", toast());
		assertTrue(orders().prepays().isEmpty());
		assertEquals("80", orders().order(UNPAID_ORDER).get("stat"));
		click(rows.getChildAt(1).findViewById(R.id.d3));
		click(list, R.id.tv3);
		assertTrue(texts(rows).contains("深层清洁护理") && !texts(rows).contains("背部排毒SPA"));
		click(list, R.id.tv4);
		assertTrue(texts(rows).contains("上门肩颈推拿") && !texts(rows).contains("背部排毒SPA"));
	}
}
