/*
 * Logs in 13800000000 before each test and works the customer book reached through the my-tab tile
 * at index 3. Each change is checked on the screen and in the server's CustArea list, which custs
 * reads. The add and edit screens set sex and city through two-choice dialogs that choose taps.
 * The compound field opens ChooseAddressActivity, which filters the app's address table. Missing
 * fields or a malformed edited number stop the save before any service starts, while a short
 * number on add reaches the server and is refused there.
 */
package com.qualaren.jiferdj.shop.activity.myown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;

import com.qualaren.jiferdj.shop.HomeHost;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.ChooseAddressActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import stubs.server.CustArea;
import stubs.server.State;

/** The customer book, the compound picker, the QR card (a customer for a booking: order.BoughtJobsTest). */
public class CustomerTest extends HomeHost {

	/**
	 * The logged-in seeded user, whose id keys the server's customer list.
	 */
	State.User user;

	@Before
	public void login() {
		user = loggedIn("13800000000");
	}

	List<Map<String, Object>> custs() {
		return server.area(CustArea.class).custs(user.id);
	}

	/** The customer book's add button -> the add screen. */
	Activity add(Activity manager) throws Exception {
		click(manager.findViewById(R.id.btAddAddress));
		return follow(manager);
	}

	/** Taps one of the two choices of the dialog shown last (MyAlertDailog, MyCityDailog, CustDeleteAlertDialog). */
	void choose(int id) throws Exception {
		click(dialog().findViewById(id));
	}

	@Test
	public void manageCustomersFromTheMyTab() throws Exception {
		Activity manager = myTile(3);
		// Opened from the my tab, the manager's intent carries from=personcenter.
		assertEquals("personcenter", manager.getIntent().getStringExtra("from"));
		ListView list = (ListView) manager.findViewById(R.id.listView);
		String shown = texts(row(list, 0)) + texts(row(list, 1));
		// The seeded customers 王丽 and 张伟 fill rows 0 and 1.
		assertTrue(shown, shown.contains("王丽\n女\n13811112222\n[成都市]青禾苑3栋2单元501") && shown.contains("张伟\n男"));

		Activity add = add(manager);
		type(add, R.id.etUsername, "李娜");
		type(add, R.id.etPhonenum, "13933334444");
		click(add.findViewById(R.id.tvSex));
		// In the sex dialog sexMan gives 男, which the server stores as sex 0.
		choose(R.id.sexMan);
		click(add.findViewById(R.id.city));
		// The city dialog reuses the same two ids: sexWoman gives 遵义市, and sexMan gives 成都市 in
		// pickACompoundOfTheCity.
		choose(R.id.sexWoman);
		type(add, R.id.address, "5号楼");
		click(add.findViewById(R.id.button));
		back(manager, add);
		// A new customer is appended at index 2. No compound was picked, so village is empty.
		Map<String, Object> added = custs().get(2);
		assertEquals("李娜|13933334444|0|遵义市||5号楼", added.get("name") + "|" + added.get("mobile") + "|" + added.get("sex")
				+ "|" + added.get("city") + "|" + added.get("village") + "|" + added.get("addr"));
		assertEquals("李娜\n男\n13933334444\n[遵义市]5号楼\n编辑\n", texts(row(list, 2)));

		click(row(list, 2).findViewById(R.id.ll));
		Activity edit = follow(manager);
		assertEquals("修改", text(edit, R.id.title));
		click(edit.findViewById(R.id.tvSex));
		choose(R.id.sexWoman);
		type(edit, R.id.etUsername, "李娜娜");
		click(edit.findViewById(R.id.button));
		back(manager, edit);
		// Switching to sexWoman stores sex 1.
		assertEquals("李娜娜|1", custs().get(2).get("name") + "|" + custs().get(2).get("sex"));
		assertTrue(texts(row(list, 2)).startsWith("李娜娜\n女\n"));

		pick(list, 0);
		Activity detail = follow(manager);
		// The regex drops the field captions that stand on their own lines, leaving only the
		// values in order.
		assertEquals("详细信息\n王丽\n13811112222\n女\n成都市\n青禾苑\n3栋2单元501\n", texts(detail.findViewById(android.R.id.content)).replaceAll("(?m)^(姓名|电话|性别|服务城市|小区|详细地址)\n", ""));
	}

	@Test
	public void pickACompoundOfTheCity() throws Exception {
		Activity add = add(myTile(3));
		click(add.findViewById(R.id.city));
		choose(R.id.sexMan);
		click(add.findViewById(R.id.village));
		Activity chooser = follow(add);
		assertTrue(chooser instanceof ChooseAddressActivity);
		assertEquals("成都市", chooser.getIntent().getStringExtra("city"));
		ListView list = (ListView) chooser.findViewById(R.id.listView);
		int all = list.getCount();
		// the city's first compound, as the app's address table holds it
		Cursor c = app.database.rawQuery("select address from address where city=?", new String[] { "成都市" });
		c.moveToFirst();
		String name = c.getString(0);
		c.close();
		type(chooser, R.id.editText, name);
		settle();
		// The city has more than 50 compounds, and filtering by one name must shrink the list.
		assertTrue(all > 50 && list.getCount() < all);
		pick(list, 0);
		back(add, chooser);
		assertEquals(name, text(add, R.id.village));
	}

	@Test
	public void qrCardShowsNameAndPhone() throws Exception {
		// Tile 4 shows the QR card in a dialog rather than a new activity.
		myTile(4);
		String card = texts(dialog().getWindow().getDecorView());
		assertTrue(card, card.contains("小佳\n13800000000"));
	}

	@Test
	public void badNameOrMobileIsRefused() throws Exception {
		Activity manager = myTile(3);
		Activity add = add(manager);
		type(add, R.id.etPhonenum, "13933334444");
		add.findViewById(R.id.button).performClick();
		assertNull(shadowOf(app).peekNextStartedService());
		// Without a name and a sex the add stops before any service starts.
		assertEquals("请至少填写手机号、名字、性别之后在完成", toast());
		// the add screen leaves the number's form to the server
		type(add, R.id.etUsername, "李娜");
		type(add, R.id.etPhonenum, "1393333");
		click(add.findViewById(R.id.button));
		// A seven-digit number passes the screen but is refused by the server, so the list keeps
		// its two seeded customers.
		assertEquals("添加失败,请检查名字长度，以及手机号码是否正确", toast());
		assertEquals(2, custs().size());

		click(row((ListView) manager.findViewById(R.id.listView), 0).findViewById(R.id.ll));
		Activity edit = follow(manager);
		// The edit screen checks the number itself, so a ten-digit number starting with 2 is
		// refused locally.
		type(edit, R.id.etPhonenum, "2381111222");
		edit.findViewById(R.id.button).performClick();
		assertNull(shadowOf(app).peekNextStartedService());
		assertEquals("请填写正确的手机号码", toast());
	}

	@Test
	public void deletingACustomerRemovesIt() throws Exception {
		Activity manager = myTile(3);
		ListView list = (ListView) manager.findViewById(R.id.listView);
		// The long-press is made by calling the listener directly for row 1, 张伟.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 0);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("张伟\n13822223333"));
		choose(R.id.delete);
		assertEquals("成功删除信息", toast());
		assertEquals(1, custs().size());
		// Both the server list and the on-screen list drop to one, leaving 王丽 first.
		assertEquals(1, list.getCount());
		assertTrue(texts(row(list, 0)).startsWith("王丽"));
	}
}
