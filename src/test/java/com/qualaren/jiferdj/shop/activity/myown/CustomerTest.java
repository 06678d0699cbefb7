package com.qualaren.jiferdj.shop.activity.myown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.Host;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.ChooseAddressActivity;
import com.qualaren.jiferdj.shop.activity.fragment.MyFragmentNew;
import com.qualaren.jiferdj.shop.config.MyResutCode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.server.CustArea;
import stubs.server.State;

/** Issue 13: the customer book, the compound picker, a customer for a booking, the QR card. */
public class CustomerTest extends Host {

	State.User user;

	/** Logs 13800000000 in the way LoginActivity does after a successful login. */
	@Before
	public void login() {
		user = server.state().userByPhone("13800000000");
		app.database.execSQL("INSERT INTO user_info VALUES ( null ,?,'1',?,?,?)",
				new Object[] {user.phone, user.alias, user.id, user.isCrowdf});
		app.index = 1;
		app.cowdfunding = Integer.valueOf(user.isCrowdf);
		app.phone = user.phone;
		app.name = user.alias;
		app.id = user.id;
	}

	/** The "my" tab (MyFragmentNew, hosted here as IndexActivity hosts it) after a tap on tile i. */
	Activity myTab(int tile) throws Exception {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragmentNew()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		((GridView) host.findViewById(R.id.gridView)).performItemClick(null, tile, 0);
		settle();
		return host;
	}

	List<Map<String, Object>> custs() {
		return server.area(CustArea.class).custs(user.id);
	}

	static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(i);
	}

	/** Hands a finished screen's result back to the screen that opened it. */
	void back(Activity to, Activity from) throws Exception {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps one of the two choices of the dialog shown last (MyAlertDailog, MyCityDailog, CustDeleteAlertDialog). */
	void choose(int id) throws Exception {
		click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	@Test
	public void manageCustomersFromTheMyTab() throws Exception {
		Activity manager = follow(myTab(3));
		assertEquals("personcenter", manager.getIntent().getStringExtra("from"));
		ListView list = (ListView) manager.findViewById(R.id.listView);
		String shown = texts(row(list, 0)) + texts(row(list, 1));
		assertTrue(shown, shown.contains("王丽\n女\n13811112222\n[成都市]金沙海棠3栋2单元501") && shown.contains("张伟\n男"));

		click(manager.findViewById(R.id.btAddAddress));
		Activity add = follow(manager);
		set(add, R.id.etUsername, "李娜");
		set(add, R.id.etPhonenum, "13933334444");
		click(add.findViewById(R.id.tvSex));
		choose(R.id.sexMan);
		click(add.findViewById(R.id.city));
		choose(R.id.sexWoman);
		set(add, R.id.address, "5号楼");
		click(add.findViewById(R.id.button));
		back(manager, add);
		Map<String, Object> added = custs().get(2);
		assertEquals("李娜|13933334444|0|遵义市||5号楼", added.get("name") + "|" + added.get("mobile") + "|" + added.get("sex")
				+ "|" + added.get("city") + "|" + added.get("village") + "|" + added.get("addr"));
		assertEquals("李娜\n男\n13933334444\n[遵义市]5号楼\n编辑\n", texts(row(list, 2)));

		click(row(list, 2).findViewById(R.id.ll));
		Activity edit = follow(manager);
		assertEquals("修改", ((TextView) edit.findViewById(R.id.title)).getText().toString());
		click(edit.findViewById(R.id.tvSex));
		choose(R.id.sexWoman);
		set(edit, R.id.etUsername, "李娜娜");
		click(edit.findViewById(R.id.button));
		back(manager, edit);
		assertEquals("李娜娜|1", custs().get(2).get("name") + "|" + custs().get(2).get("sex"));
		assertTrue(texts(row(list, 2)).startsWith("李娜娜\n女\n"));

		list.performItemClick(row(list, 0), 0, 0);
		Activity detail = follow(manager);
		assertEquals("详细信息\n王丽\n13811112222\n女\n成都市\n金沙海棠\n3栋2单元501\n", texts(detail.findViewById(android.R.id.content)).replaceAll("(?m)^(姓名|电话|性别|服务城市|小区|详细地址)\n", ""));
	}

	@Test
	public void pickACompoundOfTheCity() throws Exception {
		Activity add = open(AppointmentUserInfoManagerInsertGohome.class, new Intent(app, AppointmentUserInfoManagerInsertGohome.class));
		click(add.findViewById(R.id.city));
		choose(R.id.sexMan);
		click(add.findViewById(R.id.village));
		Activity chooser = follow(add);
		assertTrue(chooser instanceof ChooseAddressActivity);
		assertEquals("成都市", chooser.getIntent().getStringExtra("city"));
		ListView list = (ListView) chooser.findViewById(R.id.listView);
		int all = list.getCount();
		((EditText) chooser.findViewById(R.id.editText)).setText("海棠");
		settle();
		assertTrue(all > 50 && list.getCount() == 1);
		list.performItemClick(row(list, 0), 0, 0);
		back(add, chooser);
		assertEquals("金沙海棠", ((TextView) add.findViewById(R.id.village)).getText().toString());
	}

	@Test
	public void pickACustomerForABooking() throws Exception {
		// opened for a result the way order.OrderAppt opens it
		Activity booking = Robolectric.setupActivity(Activity.class);
		booking.startActivityForResult(new Intent(booking, AppointmentUserInfoManager.class), MyResutCode.CUST_RESUTCODE);
		Activity manager = follow(booking);
		ListView list = (ListView) manager.findViewById(R.id.listView);
		list.performItemClick(row(list, 1), 1, 0);
		assertEquals("抱歉上门服务仅至此和女性顾客", ShadowToast.getTextOfLatestToast());
		list.performItemClick(row(list, 0), 0, 0);
		assertTrue(manager.isFinishing());
		assertEquals(MyResutCode.CUST_RESUTCODE, shadowOf(manager).getResultCode());
		Intent data = shadowOf(manager).getResultIntent();
		assertEquals("4b1f2a3c5d6e7f8091a2b3c4d5e6f701|王丽|13811112222|女|[成都市]金沙海棠3栋2单元501",
				data.getStringExtra("custId") + "|" + data.getStringExtra("name") + "|" + data.getStringExtra("phone")
						+ "|" + data.getStringExtra("sex") + "|" + data.getStringExtra("address"));
	}

	@Test
	public void qrCardShowsNameAndPhone() throws Exception {
		myTab(4);
		String card = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(card, card.contains("小佳\n13800000000"));
	}

	@Test
	public void badNameOrMobileIsRefused() throws Exception {
		Activity add = open(AppointmentUserInfoManagerInsertGohome.class, new Intent(app, AppointmentUserInfoManagerInsertGohome.class));
		set(add, R.id.etPhonenum, "13933334444");
		add.findViewById(R.id.button).performClick();
		assertNull(shadowOf(app).peekNextStartedService());
		assertEquals("请至少填写手机号、名字、性别之后在完成", ShadowToast.getTextOfLatestToast());
		// the add screen leaves the number's form to the server
		set(add, R.id.etUsername, "李娜");
		set(add, R.id.etPhonenum, "1393333");
		click(add.findViewById(R.id.button));
		assertEquals("添加失败,请检查名字长度，以及手机号码是否正确", ShadowToast.getTextOfLatestToast());
		assertEquals(2, custs().size());

		Map<String, Object> c = custs().get(0);
		Activity edit = open(AppointmentUserInfoUpdate.class, new Intent(app, AppointmentUserInfoUpdate.class)
				.putExtra("id", (String) c.get("id")).putExtra("username", "王丽").putExtra("phone", "13811112222").putExtra("usersex", "1"));
		set(edit, R.id.etPhonenum, "2381111222");
		edit.findViewById(R.id.button).performClick();
		assertNull(shadowOf(app).peekNextStartedService());
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingACustomerRemovesIt() throws Exception {
		Activity manager = open(AppointmentUserInfoManager.class, new Intent(app, AppointmentUserInfoManager.class).putExtra("from", "personcenter"));
		ListView list = (ListView) manager.findViewById(R.id.listView);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 0);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("张伟\n13822223333"));
		choose(R.id.delete);
		assertEquals("成功删除信息", ShadowToast.getTextOfLatestToast());
		assertEquals(1, custs().size());
		assertEquals(1, list.getCount());
		assertTrue(texts(row(list, 0)).startsWith("王丽"));
	}
}
