package com.qualaren.jiferdj.shop.activity.myown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.qualaren.jiferdj.shop.HomeHost;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.AppointmentUserInfoManagerComestore;
import com.qualaren.jiferdj.shop.activity.ChooseExchange;
import com.qualaren.jiferdj.shop.activity.ReservationOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubs.server.CustArea;
import stubs.server.State;
import stubs.server.VoucherArea;

/** My coupons, my exchange cards, using an exchange card; the seeded user 13800000000 is logged in. */
@Config(qualifiers = "w360dp-h800dp") // the coupon and card screens' click code needs every row drawn
public class VoucherJobsTest extends HomeHost {

	// the seeded cards, in list order: 水润焕颜护理 (valid), 深层清洁护理 (valid), 背部排毒SPA (used), 眼部紧致护理 (expired)
	static final String CARD2 = "5e0a44bf9a3a44b097da12ab59cb8e57";

	State.User user;

	@Before
	public void login() {
		user = loggedIn("13800000000");
	}

	/** My tab -> 兑换券. */
	private ExchangeCardActivity myCards() throws Exception {
		return (ExchangeCardActivity) myTile(1);
	}

	/** A card's "use" screen, as ExchangeCardActivity opens it. */
	private ReservationOrderActivity reservation(ExchangeCardActivity cards, int position) throws Exception {
		pick(listView(cards), position);
		click(cards, R.id.button);
		return (ReservationOrderActivity) follow(cards);
	}

	/** Picks the customer 张伟 (a man) in the store customer book (it answers 6), tomorrow 10:00, and uses the card. */
	private void reserve(ReservationOrderActivity r) throws Exception {
		click(r, R.id.inputInfo);
		AppointmentUserInfoManagerComestore custs = (AppointmentUserInfoManagerComestore) follow(r);
		pick((ListView) find(custs, R.id.listView), 1);
		back(r, custs);
		click(r, R.id.inputTime);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		DatePickerDialog date = (DatePickerDialog) dialog();
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		TimePickerDialog time = (TimePickerDialog) dialog();
		time.updateTime(10, 0);
		click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		click(r, R.id.firmorder);
		click(dialog().findViewById(R.id.submit));
	}

	@Test
	public void myCoupons() throws Exception {
		CouponActivity coupons = (CouponActivity) myTile(0);
		String shown = texts(listView(coupons));
		assertTrue(shown, shown.contains("20元护理代金券") && shown.contains("50元套餐代金券") && shown.contains("有效期至"));
		pick(listView(coupons), 2);
		click(coupons, R.id.button);
		assertEquals(343, shadowOf(coupons).getResultCode());
		assertEquals("f2386822433542b7a1371d550a5ba300", shadowOf(coupons).getResultIntent().getStringExtra("userCouponId"));
	}

	@Test
	public void expiredOrUsedCannotBePicked() throws Exception {
		CouponActivity coupons = (CouponActivity) myTile(0);
		for (int position : new int[] { 3, 4 }) {
			pick(listView(coupons), position);
			assertEquals("请选择未使用或未过期优惠券，或者点击返回按钮返回上一页面", toast());
		}
		click(coupons, R.id.button);
		assertEquals("请选择优惠券，或者点击返回按钮返回上一页面", toast());
		ExchangeCardActivity cards = myCards();
		for (int position : new int[] { 3, 4 }) {
			pick(listView(cards), position);
			assertEquals("请选择未使用或未过期兑换券，或者点击返回按钮返回上一页面", toast());
		}
		click(cards, R.id.button);
		assertEquals("请选择未使用的兑换卷，或者点击返回按钮返回上一页面", toast());
	}

	@Test
	public void myExchangeCards() throws Exception {
		String shown = texts(listView(myCards()));
		assertTrue(shown, shown.contains("水润焕颜护理兑换券") && shown.contains("眼部紧致护理兑换券") && shown.contains("有效期至"));
	}

	/** My exchange cards -> use: the reservation needs a customer; then the card is used for the time and customer. */
	@Test
	public void useExchangeCard() throws Exception {
		ExchangeCardActivity cards = myCards();
		ReservationOrderActivity r = reservation(cards, 1);
		String shown = texts(r.getWindow().getDecorView());
		assertTrue(shown, shown.contains("水润焕颜护理 兑换券") && shown.contains("佳人美容·春熙路店") && shown.contains("0.00元"));
		click(r, R.id.firmorder);
		assertEquals("请填写详细信息", toast());
		reserve(r);
		assertEquals("使用兑换券成功", toast());
		List<VoucherArea.Reservation> done = server.area(VoucherArea.class).reservations(user.id);
		assertEquals(1, done.size());
		assertEquals("张伟 13822223333", done.get(0).custName + " " + done.get(0).custMobile);
		assertTrue(done.get(0).apptTime.endsWith(" 10:00"));
		back(cards, r);
		pick(listView(cards), 1);
		assertEquals("请选择未使用或未过期兑换券，或者点击返回按钮返回上一页面", toast());
	}

	/** The card is spent elsewhere before the booking is sent: the server refuses it and the screen stays. */
	@Test
	public void refusedBookingIsNotShownAsDone() throws Exception {
		ReservationOrderActivity r = reservation(myCards(), 1);
		server.area(VoucherArea.class).setUsed(r.getIntent().getStringExtra("exchangeId"), true);
		reserve(r);
		assertEquals("预约失败", toast());
		assertTrue(!r.isFinishing() && server.area(VoucherArea.class).reservations(user.id).isEmpty());
	}

	/** The booking carries the address of the customer picked in the store customer book. */
	@Test
	public void bookingCarriesThePickedCustomersAddress() throws Exception {
		reserve(reservation(myCards(), 1));
		assertEquals("1栋1单元101", server.area(VoucherArea.class).reservations(user.id).get(0).custAddr);
	}

	/** A customer is picked but no date and time: the card is not offered for use. */
	@Test
	public void noTimeIsRefused() throws Exception {
		ReservationOrderActivity r = reservation(myCards(), 1);
		click(r, R.id.inputInfo);
		AppointmentUserInfoManagerComestore custs = (AppointmentUserInfoManagerComestore) follow(r);
		pick((ListView) find(custs, R.id.listView), 1);
		back(r, custs);
		click(r, R.id.firmorder);
		assertEquals("请填写详细信息", toast());
		assertTrue(dialog() == null || !dialog().isShowing());
	}

	/** In the reservation, another card is chosen in ChooseExchange, which opens the reservation with it. */
	@Test
	public void chooseAnotherCard() throws Exception {
		ReservationOrderActivity r = reservation(myCards(), 1);
		click(r, R.id.rlExchangeCard);
		ChooseExchange choose = (ChooseExchange) follow(r);
		assertTrue(texts(choose.getWindow().getDecorView()).contains("深层清洁护理兑换券"));
		pick(listView(choose), 2);
		click(choose, R.id.button);
		ReservationOrderActivity other = (ReservationOrderActivity) follow(choose);
		assertEquals(CARD2, other.getIntent().getStringExtra("exchangeId"));
		assertTrue(texts(other.getWindow().getDecorView()).contains("深层清洁护理"));
	}

	/** The reservation's customer book: a customer is added, edited and deleted there. */
	@Test
	public void storeCustomerBook() throws Exception {
		ReservationOrderActivity r = reservation(myCards(), 1);
		click(r, R.id.inputInfo);
		Activity book = follow(r);
		ListView list = (ListView) find(book, R.id.listView);
		assertEquals("王丽\n女\n13811112222\n编辑\n张伟\n男\n13822223333\n编辑\n", texts(row(list, 0)) + texts(row(list, 1)));
		click(book, R.id.btAddAddress);
		Activity add = follow(book);
		assertEquals("添加预约人", text(add, R.id.title));
		type(add, R.id.etUsername, "李娜");
		type(add, R.id.etPhonenum, "13933334444");
		click(add, R.id.choice1);
		click(dialog().findViewById(R.id.sexMan));
		click(add, R.id.button);
		back(book, add);
		assertEquals(3, list.getCount());
		assertEquals("李娜\n男\n13933334444\n编辑\n", texts(row(list, 2)));

		click(row(list, 2).findViewById(R.id.ll));
		Activity edit = follow(book);
		type(edit, R.id.etUsername, "李娜娜");
		click(edit, R.id.button);
		back(book, edit);
		assertEquals(3, list.getCount());
		assertEquals("李娜娜|0", custs().get(2).get("name") + "|" + custs().get(2).get("sex"));

		String lastToast = toast();
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 0);
		click(dialog().findViewById(R.id.delete));
		assertEquals(2, custs().size());
		assertEquals(2, list.getCount());
		assertEquals(lastToast, toast());
	}

	List<Map<String, Object>> custs() {
		return server.area(CustArea.class).custs(user.id);
	}
}
