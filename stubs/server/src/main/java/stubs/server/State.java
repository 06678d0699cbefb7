// Stand-in for the shop's backend (stubs/server): the state shared by all endpoint groups: the
// users (seeded from stubserver/users.json), the SMS codes sent to phones, and the server's clock.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Every request runs with this object locked (see StubServer), and its methods lock it too, so tests
 * may read and change it from their own thread.
 */
public class State {

	/** How long an SMS code stays valid. */
	public static final long SMS_TTL_MILLIS = 5 * 60 * 1000L;
	/** How many codes one phone may ask for in 24 hours (E.sms.over). */
	public static final int SMS_PER_DAY = 5;
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
	/** The backend's time zone, whatever the machine's: the app reckons its booking days in it (OrderAppt). */
	static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8:00");

	/** A registered user of the app. */
	public static class User {
		public String id;
		public String phone;
		public String pwd;
		public String alias;
		/** "1" when the user has crowdfunding shares, else "0". */
		public String isCrowdf = "0";
		/** JPush registration id. */
		public String regId;
		/** id of the user who invited this one, or null. */
		public String inviterId;
		/** sales advisor code given at registration, or null. */
		public String rep;
		/** Feedback texts the user sent, oldest first. */
		public final List<String> feedback = new ArrayList<String>();
	}

	private static class Sms {
		String code;
		long expires;
	}

	private final Map<String, User> usersById = new LinkedHashMap<String, User>();
	private final Map<String, User> usersByPhone = new LinkedHashMap<String, User>();
	private final Map<String, Sms> sms = new LinkedHashMap<String, Sms>();
	private final Map<String, LinkedList<Long>> smsSent = new LinkedHashMap<String, LinkedList<Long>>();
	private final Random random = new Random();

	@SuppressWarnings("unchecked")
	public State() {
		for (Object o : (List<Object>) Seed.map("users.json").get("users")) {
			Map<String, Object> m = (Map<String, Object>) o;
			User u = new User();
			u.id = Req.text(m.get("id"));
			u.phone = Req.text(m.get("phone"));
			u.pwd = Req.text(m.get("pwd"));
			u.alias = Req.text(m.get("alias"));
			if (m.get("isCrowdf") != null) {
				u.isCrowdf = Req.text(m.get("isCrowdf"));
			}
			add(u);
		}
	}

	/** A new id: 32 lowercase hex characters. */
	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The server's time in milliseconds. */
	public synchronized long now() {
		return System.currentTimeMillis();
	}

	/** The server's date (in ZONE) that lies the given number of days from today, yyyy-MM-dd. */
	public synchronized String date(int days) {
		Calendar c = Calendar.getInstance(ZONE);
		c.setTimeInMillis(now());
		c.add(Calendar.DAY_OF_MONTH, days);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		f.setTimeZone(ZONE);
		return f.format(c.getTime());
	}

	public synchronized User user(String id) {
		return id == null ? null : usersById.get(id);
	}

	public synchronized User userByPhone(String phone) {
		return phone == null ? null : usersByPhone.get(phone);
	}

	/** Registers a new user with a new id. */
	public synchronized User addUser(String phone, String pwd) {
		User u = new User();
		u.id = newId();
		u.phone = phone;
		u.pwd = pwd;
		add(u);
		return u;
	}

	private void add(User u) {
		usersById.put(u.id, u);
		usersByPhone.put(u.phone, u);
	}

	/**
	 * Makes a new 6-digit code for the phone, replacing the one before, and returns it; null when
	 * the phone already asked for {@link #SMS_PER_DAY} codes in the last 24 hours.
	 */
	public synchronized String newSms(String phone) {
		long now = now();
		LinkedList<Long> sent = smsSent.get(phone);
		if (sent == null) {
			sent = new LinkedList<Long>();
			smsSent.put(phone, sent);
		}
		for (Iterator<Long> it = sent.iterator(); it.hasNext();) {
			if (it.next() <= now - DAY_MILLIS) {
				it.remove();
			}
		}
		if (sent.size() >= SMS_PER_DAY) {
			return null;
		}
		sent.add(now);
		Sms s = new Sms();
		s.code = String.format("%06d", random.nextInt(1000000));
		s.expires = now + SMS_TTL_MILLIS;
		sms.put(phone, s);
		return s.code;
	}

	/** The phone's code while it is valid, else null. */
	public synchronized String smsCode(String phone) {
		Sms s = sms.get(phone);
		return s != null && now() < s.expires ? s.code : null;
	}

	/** True when code is the phone's valid code; the code is used up then. */
	public synchronized boolean useSms(String phone, String code) {
		String valid = smsCode(phone);
		if (valid == null || !valid.equals(code)) {
			return false;
		}
		sms.remove(phone);
		return true;
	}
}
