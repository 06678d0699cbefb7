/*
 * Runs the account screens against the seeded server: logging in from the order tab or the my tab,
 * and registering or resetting the password with an SMS code read from the server state. It also
 * covers staying logged in across a simulated restart, renaming, logging out and sending feedback.
 * Each test checks both sides: on the screen a toast, a result code or the header, and underneath
 * the server's State or the local user_info row. The refusal tests assert that no service was
 * started, which shows the app stopped before sending a request.
 */
package com.qualaren.jiferdj.shop.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import com.qualaren.jiferdj.shop.HomeHost;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.ConfigActivity;
import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.activity.PersonalCenterEditActivity;
import com.qualaren.jiferdj.shop.activity.PersonalCenterSuggestActivity;
import com.qualaren.jiferdj.shop.config.MyResutCode;

import org.junit.Test;

import stubs.server.State;

/** Log in, register, reset the password, stay logged in, rename and log out, feedback. */
public class AccountTest extends HomeHost {

	/**
	 * The seeded user id of 13800000000. A login writes it to app.id and to user_info.
	 */
	private static final String SEEDED_ID = "8f14e45fceea167a5a36dedd4bea2543";

	private LoginActivity loginFromOrderTab(IndexActivity home) throws Exception {
		// While logged out, tapping the order tab (rb2) opens LoginActivity, which the cast relies
		// on.
		click(home, R.id.rb2);
		return (LoginActivity) follow(home);
	}

	private void logIn(LoginActivity login, String phone, String pwd) throws Exception {
		type(login, R.id.username, phone);
		type(login, R.id.password, pwd);
		click(login, R.id.login);
	}

	/** My tab -> header -> login as 13800000000, back on the my tab. */
	private IndexActivity loggedInOnMyTab() throws Exception {
		IndexActivity home = tab(R.id.rb4);
		click(home, R.id.lly);
		LoginActivity login = (LoginActivity) follow(home);
		logIn(login, "13800000000", "123456");
		back(home, login);
		return home;
	}

	private String header(Activity home) {
		// Returns the header as alias/state, for example 小佳/已登录 while logged in and 我的/未登录 after
		// logging out.
		return text(home, R.id.alias) + "/" + text(home, R.id.login);
	}

	/** Sends the code for the screen's phone and returns it as the stand-in's console shows it. */
	private String sendCode(Activity screen, String phone) throws Exception {
		type(screen, R.id.username, phone);
		click(screen, R.id.send);
		assertEquals("验证码已发送到您的手机，请注意查收！", toast());
		// The code is read back from the server state, so the test works with whatever code the
		// server made.
		return server.state().smsCode(phone);
	}

	@Test
	public void logInFromOrderTab() throws Exception {
		IndexActivity home = home();
		LoginActivity login = loginFromOrderTab(home);
		logIn(login, "13800000000", "123456");
		assertTrue(login.isFinishing());
		// The login ends with INDEX_FMTWO_RESUTCODE and app.index set to 1. A refused login leaves
		// app.index at 0.
		assertEquals(MyResutCode.INDEX_FMTWO_RESUTCODE, shadowOf(login).getResultCode());
		assertEquals(1, app.index);
		assertEquals(SEEDED_ID, app.id);
		// The user_info row with id 1 holds the login. Its type is 1 here, and renameThenLogOut
		// shows that logging out writes 0.
		Cursor c = app.database.rawQuery("SELECT phone, type, alias, userid, cowdfunding FROM user_info WHERE id=1", null);
		c.moveToFirst();
		assertEquals("13800000000/1/小佳/" + SEEDED_ID + "/1",
				c.getString(0) + "/" + c.getString(1) + "/" + c.getString(2) + "/" + c.getString(3) + "/" + c.getInt(4));
		c.close();
		// The registration id the app holds must have reached the server with the login.
		assertEquals(app.regid, server.state().user(SEEDED_ID).regId);
		assertTrue(app.regid.length() > 0);
		back(home, login);
		assertTrue(home.findViewById(R.id.lymenu).isShown());
		// Once logged in, the cart tab (rb3) switches in place and starts no activity.
		click(home, R.id.rb3);
		assertEquals("购物车", text(home, R.id.title));
		assertTrue(shadowOf(home).getNextStartedActivity() == null);
	}

	@Test
	public void registerWithSmsCodeInviterAndAdvisor() throws Exception {
		LoginActivity login = loginFromOrderTab(home());
		click(login, R.id.reg);
		RegActivity reg = (RegActivity) follow(login);
		type(reg, R.id.password, "abc123");
		String code = sendCode(reg, "13700000001");
		// Sending the code starts a countdown on the send button, so its text begins with 重发验证码(.
		assertTrue(text(reg, R.id.send).startsWith("重发验证码("));
		type(reg, R.id.sms, code);
		type(reg, R.id.invterName, "13800000000");
		type(reg, R.id.JsName, "A001");
		click(reg, R.id.reg);
		assertEquals("恭喜您！注册成功", toast());
		State.User u = server.state().userByPhone("13700000001");
		// The inviter is entered as a phone number and stored as that user's id, so 13800000000
		// becomes SEEDED_ID. A001 is stored as rep.
		assertEquals("abc123/" + SEEDED_ID + "/A001", u.pwd + "/" + u.inviterId + "/" + u.rep);
		assertEquals(MyResutCode.REG_RESUTCODE, shadowOf(reg).getResultCode());
		back(login, reg);
		// Registration hands the new phone back to the login screen, prefilled.
		assertEquals("13700000001", text(login, R.id.username));
		type(login, R.id.password, "abc123");
		click(login, R.id.login);
		assertEquals(u.id, app.id);
	}

	@Test
	public void resetPasswordThenLogInWithIt() throws Exception {
		LoginActivity login = loginFromOrderTab(home());
		click(login, R.id.repassword);
		RepasswordActivity re = (RepasswordActivity) follow(login);
		type(re, R.id.password, "newpwd88");
		type(re, R.id.sms, sendCode(re, "13900000000"));
		click(re, R.id.reg);
		assertEquals("恭喜你，修改成功！", toast());
		assertEquals("newpwd88", server.state().userByPhone("13900000000").pwd);
		back(login, re);
		assertEquals("13900000000", text(login, R.id.username));
		type(login, R.id.password, "newpwd88");
		click(login, R.id.login);
		assertEquals(MyResutCode.INDEX_FMTWO_RESUTCODE, shadowOf(login).getResultCode());
		// The id the app now holds is that of the 13900000000 user.
		assertEquals("c9f0f895fb98ab9159f51fd0297e236d", app.id);
	}

	@Test
	public void nextStartStaysLoggedIn() throws Exception {
		logIn(loginFromOrderTab(home()), "13800000000", "123456");
		// a new process: nothing in memory, only the user_info row
		app.index = 0;
		app.id = "";
		app.name = "";
		// regId is also cleared on the server, so the equality after home() proves that the
		// restart sent it again.
		server.state().user(SEEDED_ID).regId = null;
		IndexActivity home = home();
		assertEquals(1, app.index);
		assertEquals(app.regid, server.state().user(SEEDED_ID).regId);
		click(home, R.id.rb4);
		assertEquals("小佳/已登录", header(home));
	}

	@Test
	public void renameThenLogOut() throws Exception {
		IndexActivity home = loggedInOnMyTab();
		assertEquals("小佳/已登录", header(home));
		click(home, R.id.lly);
		PersonalCenterEditActivity edit = (PersonalCenterEditActivity) follow(home);
		assertEquals("13800000000", text(edit, R.id.phonenum));
		type(edit, R.id.name, "佳佳");
		click(edit, R.id.button);
		// The new alias is already on the server before going back.
		assertEquals("佳佳", server.state().user(SEEDED_ID).alias);
		back(home, edit);
		assertEquals("佳佳/已登录", header(home));

		click(home, R.id.lly);
		edit = (PersonalCenterEditActivity) follow(home);
		click(edit, R.id.quit);
		back(home, edit);
		assertEquals("我的/未登录", header(home));
		Cursor c = app.database.rawQuery("SELECT type, alias FROM user_info WHERE id=1", null);
		c.moveToFirst();
		// Logging out keeps the row and the alias but sets type to 0.
		assertEquals("0/佳佳", c.getString(0) + "/" + c.getString(1));
		c.close();
		// With type 0 the order tab leads to LoginActivity again; otherwise the cast in
		// loginFromOrderTab would throw.
		assertTrue(loginFromOrderTab(home) != null);
	}

	@Test
	public void sendFeedback() throws Exception {
		IndexActivity home = loggedInOnMyTab();
		click(home, R.id.setup);
		ConfigActivity config = (ConfigActivity) follow(home);
		click(config, R.id.suggest);
		PersonalCenterSuggestActivity suggest = (PersonalCenterSuggestActivity) follow(config);
		type(suggest, R.id.text, "希望增加夜间服务");
		click(suggest, R.id.submit);
		assertEquals("提交成功，感谢您宝贵的意见！", toast());
		// feedback holds the single message, which toString prints in brackets.
		assertEquals("[希望增加夜间服务]", server.state().user(SEEDED_ID).feedback.toString());
	}

	@Test
	public void wrongPasswordShowsTheDictionaryText() throws Exception {
		LoginActivity login = loginFromOrderTab(home());
		logIn(login, "13800000000", "1234567");
		assertEquals("密码不正确", toast());
		// A refused login leaves app.index at 0.
		assertEquals(0, app.index);
	}

	@Test
	public void badPhoneOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = loginFromOrderTab(home());
		// Each case is a phone, a password and the expected toast: an empty phone, a ten-digit
		// phone, and a five-character password below the 6 to 16 range.
		String[][] cases = { { "", "123456", "请输入手机号码" }, { "1380000000", "123456", "用户名格式不正确" },
				{ "13800000000", "12345", "密码长度6-16位" } };
		for (String[] c : cases) {
			type(login, R.id.username, c[0]);
			type(login, R.id.password, c[1]);
			login.findViewById(R.id.login).performClick();
			assertEquals(c[2], toast());
			// peekNextStartedService stays null for every case, so the check happens before any
			// request.
			assertNull(shadowOf(app).peekNextStartedService());
		}
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		LoginActivity login = loginFromOrderTab(home());
		click(login, R.id.reg);
		RegActivity reg = (RegActivity) follow(login);
		type(reg, R.id.password, "abc123");
		String code = sendCode(reg, "13700000002");
		// Types any code other than the real one, using 111111 when the sent code happens to be
		// 000000.
		type(reg, R.id.sms, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.reg);
		assertEquals("短信验证码输入错误或已失效", toast());
		// The refused registration creates no user for the phone.
		assertNull(server.state().userByPhone("13700000002"));
	}
}
