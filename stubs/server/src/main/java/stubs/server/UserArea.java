// Stand-in for the shop's backend (stubs/server): the account endpoints. Users live in State (seeded
// from stubserver/users.json); the "SMS" with a verification code is written to the server's console
// and kept per phone in State until it expires.
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Paths: /user/login (USER_LOGIN), /user/sms (USER_REG_SMS), /user/reg (USER_REG), /user/pwd-forget
 * (USER_REPWD), /user/info-chg (UPDATE_USER_INFO), /user/regid (JPUSH_USER_URL), /user/feedback
 * (FEED_BACK). Errors use the keys of the message (E.*) and validation (Pattern.*) dictionaries.
 */
public class UserArea implements Area {

	static final Pattern PHONE = Pattern.compile("^1[3-9][0-9]{9}$");
	static final Pattern SMS = Pattern.compile("^[0-9]{6}$");

	private State state;

	@Override
	public void register(StubServer server) {
		state = server.state();

		// data UserModel{username, pwd} -> data.user {id, alias, isCrowdf}
		server.json("/user/login", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String phone = req.str("username");
				String pwd = req.str("pwd");
				Reply bad = check(phone, pwd, null);
				if (bad != null) {
					return bad;
				}
				State.User u = state.userByPhone(phone);
				if (u == null) {
					return Reply.fail("E.user.noreg");
				}
				if (!u.pwd.equals(pwd)) {
					return Reply.fail("E.user.pwd");
				}
				Map<String, Object> user = new LinkedHashMap<String, Object>();
				user.put("id", u.id);
				user.put("alias", u.alias);
				user.put("isCrowdf", u.isCrowdf);
				return Reply.ok().put("user", user);
			}
		});

		// data UserModel{mobile}: the same code serves registration and password reset
		server.json("/user/sms", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String phone = req.str("mobile");
				if (phone == null || !PHONE.matcher(phone).matches()) {
					return Reply.invalid("Pattern.username");
				}
				String code = state.newSms(phone);
				if (code == null) {
					return Reply.fail("E.sms.over");
				}
				StubServer.log("SMS to " + phone + ": 您的验证码是" + code + "，" + State.SMS_TTL_MILLIS / 60000 + "分钟内有效");
				return Reply.ok();
			}
		});

		// data UserModel{username, pwd, sms, invtUsername (inviter's phone or ""), rep (advisor code or "")}
		server.json("/user/reg", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String phone = req.str("username");
				String pwd = req.str("pwd");
				String sms = req.str("sms");
				Reply bad = check(phone, pwd, sms);
				if (bad != null) {
					return bad;
				}
				if (state.userByPhone(phone) != null) {
					return Reply.fail("E.user.rereg");
				}
				String invt = req.str("invtUsername");
				State.User inviter = null;
				if (invt != null && !invt.isEmpty()) {
					inviter = state.userByPhone(invt);
					if (inviter == null) {
						return Reply.fail("E.user.noinviter");
					}
				}
				if (!state.useSms(phone, sms)) {
					return Reply.fail("E.user.sms");
				}
				State.User u = state.addUser(phone, pwd);
				u.inviterId = inviter == null ? null : inviter.id;
				String rep = req.str("rep");
				u.rep = rep == null || rep.isEmpty() ? null : rep;
				return Reply.ok();
			}
		});

		// data UserModel{username, pwd (the new one), sms}
		server.json("/user/pwd-forget", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String phone = req.str("username");
				String pwd = req.str("pwd");
				String sms = req.str("sms");
				Reply bad = check(phone, pwd, sms);
				if (bad != null) {
					return bad;
				}
				State.User u = state.userByPhone(phone);
				if (u == null) {
					return Reply.fail("E.user.noreg");
				}
				if (!state.useSms(phone, sms)) {
					return Reply.fail("E.user.sms");
				}
				u.pwd = pwd;
				return Reply.ok();
			}
		});

		// data UserModel{id, alias}
		server.json("/user/info-chg", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				State.User u = state.user(req.str("id"));
				String alias = req.str("alias");
				if (u == null || alias == null || alias.trim().isEmpty()) {
					return Reply.fail("E.user.infochgfailure");
				}
				u.alias = alias;
				return Reply.ok();
			}
		});

		// data User{id, regId}
		server.json("/user/regid", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				State.User u = state.user(req.str("id"));
				if (u == null) {
					return Reply.fail("E.user.noreg");
				}
				String regId = req.str("regId");
				u.regId = regId == null ? "" : regId;
				return Reply.ok();
			}
		});

		// data FeedbackModel{userId, cont}, info.userId
		server.json("/user/feedback", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String id = req.dataUserId();
				State.User u = state.user(id);
				if (u == null) {
					return Reply.fail("E.user.noreg");
				}
				String cont = req.str("cont");
				if (cont == null || cont.trim().isEmpty()) {
					return Reply.fail(null);
				}
				u.feedback.add(cont);
				return Reply.ok();
			}
		});
	}

	/** The validation key for a bad phone, password (6-16 characters) or SMS code (6 digits), else null. */
	static Reply check(String phone, String pwd, String sms) {
		if (phone == null || !PHONE.matcher(phone).matches()) {
			return Reply.invalid("Pattern.username");
		}
		if (pwd == null || pwd.length() < 6 || pwd.length() > 16) {
			return Reply.invalid("Pattern.password");
		}
		if (sms != null && !SMS.matcher(sms).matches()) {
			return Reply.invalid("Pattern.sms");
		}
		return null;
	}
}
