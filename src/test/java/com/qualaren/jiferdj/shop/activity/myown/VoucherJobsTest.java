package com.qualaren.jiferdj.shop.activity.myown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.ChooseExchange;
import com.qualaren.jiferdj.shop.activity.ReservationOrderActivity;
import com.qualaren.jiferdj.shop.activity.shopping.OrderComfir;
import com.qualaren.jiferdj.shop.activity.shopping.ShopHost;
import com.qualaren.jiferdj.shop.pulltorefresh.PullToRefreshListView;
import com.qualaren.jiferdj.shop.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import stubs.server.OrderArea;
import stubs.server.VoucherArea;

/** Issue 11: my coupons, my exchange cards, using an exchange card. On a phone that shows four cards at once. */
@Config(qualifiers = "w360dp-h800dp")
public class VoucherJobsTest extends ShopHost {

	// the seeded cards, in list order: 水润焕颜护理 (valid), 深层清洁护理 (valid), 背部排毒SPA (used), 眼部紧致护理 (expired)
	static final String CARD2 = "5e0a44bf9a3a44b097da12ab59cb8e57";

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
	}

	/** My tab -> 兑换券 (MyFragmentNew's intent). */
	private ExchangeCardActivity myCards() throws Exception {
		return open(ExchangeCardActivity.class, new Intent(app, ExchangeCardActivity.class).putExtra("ordercf", "noordercomfir"));
	}

	/** A card's "use" screen, as ExchangeCardActivity opens it. */
	private ReservationOrderActivity reservation(ExchangeCardActivity cards, int position) throws Exception {
		pick(list(cards), position);
		click(cards.findViewById(R.id.button));
		return next(cards, ReservationOrderActivity.class).get();
	}

	/** Picks the customer (myown.AppointmentUserInfoManager answers 6), tomorrow 10:00, and uses the card. */
	private void reserve(ReservationOrderActivity r) throws Exception {
		click(r.findViewById(R.id.inputInfo));
		Intent pickCustomer = shadowOf(r).getNextStartedActivity();
		assertEquals(AppointmentUserInfoManager.class.getName(), pickCustomer.getComponent().getClassName());
		shadowOf(r).receiveResult(pickCustomer, 6,
				new Intent().putExtra("name", "王丽").putExtra("phone", "13911112222").putExtra("address", "春熙路1号"));
		settle();
		click(r.findViewById(R.id.inputTime));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 0);
		click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		click(r.findViewById(R.id.firmorder));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
	}

	@Test
	public void myCoupons() throws Exception {
		CouponActivity coupons = open(CouponActivity.class, new Intent(app, CouponActivity.class).putExtra("ordercf", "noordercomfir"));
		String shown = texts(list(coupons));
		assertTrue(shown, shown.contains("20元护理代金券") && shown.contains("50元套餐代金券") && shown.contains("有效期至"));
		pick(list(coupons), 2);
		click(coupons.findViewById(R.id.button));
		assertEquals(343, shadowOf(coupons).getResultCode());
		assertEquals("f2386822433542b7a1371d550a5ba300", shadowOf(coupons).getResultIntent().getStringExtra("userCouponId"));
	}

	@Test
	public void expiredOrUsedCannotBePicked() throws Exception {
		CouponActivity coupons = open(CouponActivity.class, new Intent(app, CouponActivity.class).putExtra("ordercf", "noordercomfir"));
		for (int position : new int[] { 3, 4 }) {
			pick(list(coupons), position);
			assertEquals("请选择未使用或未过期优惠券，或者点击返回按钮返回上一页面", ShadowToast.getTextOfLatestToast());
		}
		click(coupons.findViewById(R.id.button));
		assertEquals("请选择优惠券，或者点击返回按钮返回上一页面", ShadowToast.getTextOfLatestToast());
		ExchangeCardActivity cards = myCards();
		for (int position : new int[] { 3, 4 }) {
			pick(list(cards), position);
			assertEquals("请选择未使用或未过期兑换券，或者点击返回按钮返回上一页面", ShadowToast.getTextOfLatestToast());
		}
		click(cards.findViewById(R.id.button));
		assertEquals("请选择未使用的兑换卷，或者点击返回按钮返回上一页面", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myExchangeCards() throws Exception {
		String shown = texts(list(myCards()));
		assertTrue(shown, shown.contains("水润焕颜护理兑换券") && shown.contains("眼部紧致护理兑换券") && shown.contains("有效期至"));
	}

	/** At the order confirmation the exchange card picker returns a card (344); the stand-in charges the lowered price. */
	@Test
	public void exchangeCardAtOrderConfirmation() throws Exception {
		OrderComfir confirm = checkout(1);
		click(confirm.findViewById(R.id.ly2));
		ExchangeCardActivity cards = next(confirm, ExchangeCardActivity.class).get();
		pick(list(cards), 1);
		back(confirm, cards);
		assertEquals("118.00", text(confirm, R.id.allprice));
		click(confirm.findViewById(R.id.confirm));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout1)); // no referrer
		ActivityController<WXPayEntryActivity> c = next(confirm, WXPayEntryActivity.class);
		payByWeChat(c);
		assertEquals(11800, server.area(OrderArea.class).prepays().get(0).totalFee);
	}

	/** My exchange cards -> use: the reservation needs a customer; then the card is used for the time and customer. */
	@Test
	public void useExchangeCard() throws Exception {
		ExchangeCardActivity cards = myCards();
		ReservationOrderActivity r = reservation(cards, 1);
		String shown = texts(r.getWindow().getDecorView());
		assertTrue(shown, shown.contains("水润焕颜护理 兑换券") && shown.contains("佳人美容·春熙路店") && shown.contains("0.00元"));
		click(r.findViewById(R.id.firmorder));
		assertEquals("请填写详细信息", ShadowToast.getTextOfLatestToast());
		reserve(r);
		assertEquals("使用兑换券成功", ShadowToast.getTextOfLatestToast());
		List<VoucherArea.Reservation> done = server.area(VoucherArea.class).reservations(USER);
		assertEquals(1, done.size());
		assertEquals("王丽", done.get(0).custName);
		assertTrue(done.get(0).apptTime.endsWith(" 10:00"));
		back(cards, r);
		pick(list(cards), 1);
		assertEquals("请选择未使用或未过期兑换券，或者点击返回按钮返回上一页面", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void usingACardTwiceIsRefused() throws Exception {
		ExchangeCardActivity cards = myCards();
		ReservationOrderActivity first = reservation(cards, 1);
		ReservationOrderActivity second = reservation(cards, 1);
		reserve(first);
		reserve(second);
		assertEquals(1, server.area(VoucherArea.class).reservations(USER).size());
	}

	/** In the reservation, another card is chosen in ChooseExchange, which opens the reservation with it. */
	@Test
	public void chooseAnotherCard() throws Exception {
		ReservationOrderActivity r = reservation(myCards(), 1);
		click(r.findViewById(R.id.rlExchangeCard));
		ChooseExchange choose = next(r, ChooseExchange.class).get();
		assertTrue(texts(choose.getWindow().getDecorView()).contains("深层清洁护理兑换券"));
		pick(list(choose), 2);
		click(choose.findViewById(R.id.button));
		ReservationOrderActivity other = next(choose, ReservationOrderActivity.class).get();
		assertEquals(CARD2, other.getIntent().getStringExtra("exchangeId"));
		assertTrue(texts(other.getWindow().getDecorView()).contains("深层清洁护理"));
	}
}
