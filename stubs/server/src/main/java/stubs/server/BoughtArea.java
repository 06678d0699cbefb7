// Stand-in for the shop's backend (stubs/server): the services users bought (userServes, one per unit
// of a serve in a paid order, also the serves of a bought set meal), their bookings of store and home
// slots, the beauticians who serve them and the customers' ratings, seeded from stubserver/bought.json.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths: /bought/list (BOUGHT_URL), /bought/detail (BOUGHT_DETAIL_URL), /bought/stores
 * (ORDER_OPEN_BOUGHT_RESERVE), /bought/reserve (ORDER_BOUGHT_RESERVE), /bought/cancel (ORDER_BOUGHT_CANCEL),
 * /comment/history (HISTORY_URL), /comment/load (LOADCOMMENT_URL), /comment/callback (COMMENTCALLBACK_URL),
 * /comment/add (ADDCOMMENT_URL).
 * <p>
 * stat of a userServe: 20 未预约, 30 已预约, 50 已确定, 52 服务开始, 55 服务完成, 60 评价完成, 80 已取消.
 * A booking takes a half-hour slot (10:00-21:30) of one of the next 7 days (GMT+8), written
 * "yyyy-MM-dd   HH:mm" as OrderAppt sends it; each store, and the home team for home (rs) serves,
 * takes one booking a slot. The customer of a booking comes from the customer book (CustArea).
 * A beautician is rated once per service, with 1 to 5 stars; the service is
 * 评价完成 when all its beauticians are rated. The rating screen shows the first msg as it comes,
 * so ADDCOMMENT's refusals carry their text.
 */
public class BoughtArea implements Area {

	static final int DAYS = 7;
	static final List<String> SLOTS = new ArrayList<String>();
	static {
		for (int h = 10; h < 22; h++) {
			SLOTS.add(h + ":00");
			SLOTS.add(h + ":30");
		}
	}
	static final Pattern APPT = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2})   (\\d{2}:\\d{2})$");
	static final String NO_STAR = "请为美容师打星评分", RATED = "该服务已评价过", NOT_DONE = "服务完成后才能评价";

	private StubServer server;
	private State state;
	private final Random random = new Random();
	private final Map<String, Map<String, Object>> beauticians = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> userServes = new LinkedHashMap<String, Map<String, Object>>();
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	/** Booked slots: store id ("" for the home team) + "|" + apptTime. */
	private final Set<String> taken = new HashSet<String>();

	@Override
	@SuppressWarnings("unchecked")
	public void register(StubServer server) {
		this.server = server;
		state = server.state();
		Map<String, Object> seed = Seed.map("bought.json");
		for (Map<String, Object> b : (List<Map<String, Object>>) seed.get("beauticians")) {
			beauticians.put((String) b.get("id"), new LinkedHashMap<String, Object>(b));
		}
		for (Map<String, Object> s : (List<Map<String, Object>>) seed.get("userServes")) {
			Map<String, Object> us = new LinkedHashMap<String, Object>(s);
			Map<String, Object> appt = (Map<String, Object>) us.remove("appt");
			if (appt != null) {
				us.put("apptTime", apptTime((Integer) appt.get("day"), (String) appt.get("time")));
				if (Arrays.asList("30", "50", "52").contains(us.get("stat"))) {
					taken.add(slot((String) us.get("storeId"), (String) us.get("apptTime")));
				}
			}
			if (us.get("beauticians") == null) {
				us.put("beauticians", new ArrayList<Object>());
			}
			userServes.put((String) us.get("id"), us);
		}
		for (Map<String, Object> c : (List<Map<String, Object>>) seed.get("comments")) {
			comments.add(new LinkedHashMap<String, Object>(c));
		}
		for (Map<String, Object> t : (List<Map<String, Object>>) seed.get("taken")) {
			taken.add(slot((String) t.get("storeId"), apptTime((Integer) t.get("day"), (String) t.get("time"))));
		}

		// info.userId -> data.servePkgs [row], all values strings
		server.json("/bought/list", req -> {
			if (state.user(req.userId()) == null) {
				return Reply.fail("E.user.noreg");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> us : userServes.values()) {
				if (req.userId().equals(us.get("userId"))) {
					list.add(row(us));
				}
			}
			return Reply.ok().put("servePkgs", list);
		});

		// data BoughtModel{id} -> data.userServe
		server.json("/bought/detail", req -> {
			Map<String, Object> us = userServes.get(req.str("id"));
			if (us == null) {
				return Reply.fail("E.bought.queryfailure");
			}
			Map<String, Object> serve = serve(us);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", us.get("id"));
			m.put("serveId", us.get("serveId"));
			m.put("storeId", us.get("storeId"));
			m.put("storeName", storeName(us));
			for (String k : new String[] {"name", "img", "price", "efficacy"}) {
				m.put(k, serve.get(k));
			}
			m.put("stat", us.get("stat"));
			m.put("type", serve.get("serveType"));
			m.put("captcha", us.get("captcha"));
			if (us.get("apptTime") != null) {
				m.put("apptTime", us.get("apptTime"));
				Map<String, Object> cust = new LinkedHashMap<String, Object>((Map<String, Object>) us.get("cust"));
				cust.remove("id");
				m.put("cust", cust);
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> w : work(us)) {
				Map<String, Object> b = beauticians.get(w.get("id"));
				Map<String, Object> brief = new LinkedHashMap<String, Object>();
				brief.put("id", b.get("id"));
				brief.put("name", b.get("name"));
				brief.put("img", b.get("img"));
				list.add(brief);
			}
			m.put("usBeauticians", list);
			return Reply.ok().put("userServe", m);
		});

		// data BoughtModel{id: serveId} -> data.stores [{id, name, img, tel, addr, lat, lng, days [{date, free [slot]}]}]
		// of the stores offering an in-store serve; [] for a home serve
		server.json("/bought/stores", req -> {
			Map<String, Object> serve = catalog().serve(req.str("id"));
			if (serve == null) {
				return Reply.fail("E.server.noserver");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> s : catalog().serveStores(req.str("id"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				for (String k : new String[] {"id", "name", "img", "tel", "addr", "lat", "lng"}) {
					m.put(k, s.get(k));
				}
				m.put("days", days((String) s.get("id")));
				list.add(m);
			}
			return Reply.ok().put("stores", list);
		});

		// data BoughtModel{id, apptTime, custId, userId: the chosen store (in-store serves)}
		server.json("/bought/reserve", req -> {
			Map<String, Object> us = userServes.get(req.str("id"));
			String appt = req.str("apptTime");
			if (us == null || !"20".equals(us.get("stat")) || !bookable(appt)) {
				return Reply.fail("E.bought.reservefailure");
			}
			Map<String, Object> cust = server.area(CustArea.class).cust(req.str("custId"));
			if (cust == null) {
				return Reply.fail("E.cust.nocust");
			}
			boolean home = "rs".equals(serve(us).get("serveType"));
			String storeId = home ? "" : req.str("userId");
			if (!home && !catalog().offers(storeId, (String) us.get("serveId")) || taken.contains(slot(storeId, appt))) {
				return Reply.fail("E.bought.reservefailure");
			}
			taken.add(slot(storeId, appt));
			us.put("storeId", storeId);
			us.put("apptTime", appt);
			us.put("cust", cust);
			us.put("stat", "30");
			return Reply.ok();
		});

		// data BoughtModel{id}: a booking not yet confirmed frees its slot
		server.json("/bought/cancel", req -> {
			Map<String, Object> us = userServes.get(req.str("id"));
			if (us == null || !"30".equals(us.get("stat"))) {
				return Reply.fail("E.bought.cancelfailure");
			}
			taken.remove(slot((String) us.get("storeId"), (String) us.get("apptTime")));
			us.remove("apptTime");
			us.remove("cust");
			us.put("stat", "20");
			return Reply.ok();
		});

		// data IdModel{id: beauticianId} -> data.commentCallback [{user{alias}, endDate, text, star}], newest first
		server.json("/comment/history", req -> {
			if (!beauticians.containsKey(req.str("id"))) {
				return Reply.fail("E.bought.queryfailure");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : comments) {
				if (c.get("beauticianId").equals(req.str("id"))) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					Map<String, Object> user = new LinkedHashMap<String, Object>();
					user.put("alias", c.get("alias"));
					m.put("user", user);
					m.put("endDate", c.get("endDate"));
					m.put("text", c.get("text"));
					m.put("star", String.valueOf(c.get("star")));
					list.add(0, m);
				}
			}
			return Reply.ok().put("commentCallback", list);
		});

		// data IdModel{userServeId} -> data.userServe {id, price, beautician [{id, name, count, starGrade, store{name},
		// stat "55"|"60", startTime, endTime (minutes), comment{star, tag} once rated}]} of a finished service
		server.json("/comment/load", req -> {
			Map<String, Object> us = userServes.get(req.str("userServeId"));
			if (us == null || !Arrays.asList("55", "60").contains(us.get("stat"))) {
				return Reply.fail("E.bought.queryfailure");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> w : work(us)) {
				Map<String, Object> b = beautician((String) w.get("id"));
				Map<String, Object> c = comment(us, (String) w.get("id"));
				b.put("stat", c == null ? "55" : "60");
				b.put("startTime", startTime(us));
				b.put("endTime", w.get("endTime"));
				if (c != null) {
					b.put("comment", stars(c, new LinkedHashMap<String, Object>()));
				}
				list.add(b);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", us.get("id"));
			m.put("price", serve(us).get("price"));
			m.put("beautician", list);
			return Reply.ok().put("userServe", m);
		});

		// data IdModel{userServeId} -> data.commentCallback [{star, tag, text, userServe{price, startTime, endTime},
		// beautician{stat, name, count, starGrade, store{name}}}]
		server.json("/comment/callback", req -> {
			Map<String, Object> us = userServes.get(req.str("userServeId"));
			if (us == null) {
				return Reply.fail("E.bought.queryfailure");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> w : work(us)) {
				Map<String, Object> c = comment(us, (String) w.get("id"));
				if (c != null) {
					Map<String, Object> m = stars(c, new LinkedHashMap<String, Object>());
					m.put("text", c.get("text"));
					Map<String, Object> serve = new LinkedHashMap<String, Object>();
					serve.put("price", serve(us).get("price"));
					serve.put("startTime", startTime(us));
					serve.put("endTime", w.get("endTime"));
					m.put("userServe", serve);
					Map<String, Object> b = beautician((String) w.get("id"));
					b.put("stat", "60");
					m.put("beautician", b);
					list.add(m);
				}
			}
			return Reply.ok().put("commentCallback", list);
		});

		// data Comment{orderId: userServe id, beauticianId, userId, star, text, tag, isEnd}
		server.json("/comment/add", req -> {
			Map<String, Object> us = userServes.get(req.str("orderId"));
			String beauticianId = req.str("beauticianId");
			if (us == null || !us.get("userId").equals(req.str("userId")) || work(us, beauticianId) == null) {
				return Reply.fail("E.bought.queryfailure");
			}
			if (comment(us, beauticianId) != null || "60".equals(us.get("stat"))) {
				return Reply.fail(RATED);
			}
			if (!"55".equals(us.get("stat"))) {
				return Reply.fail(NOT_DONE);
			}
			String star = req.str("star");
			if (star == null || !star.matches("[1-5]")) {
				return Reply.fail(NO_STAR);
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("beauticianId", beauticianId);
			c.put("userServeId", us.get("id"));
			c.put("userId", us.get("userId"));
			c.put("alias", anonymous(state.user((String) us.get("userId")).alias));
			c.put("star", Integer.valueOf(star));
			c.put("tag", req.str("tag") == null ? "" : req.str("tag"));
			c.put("text", req.str("text") == null ? "" : req.str("text"));
			c.put("endDate", state.date(0));
			comments.add(c);
			boolean all = true;
			for (Map<String, Object> w : work(us)) {
				all &= comment(us, (String) w.get("id")) != null;
			}
			if (all) {
				us.put("stat", "60");
			}
			return Reply.ok();
		});
	}

	// ---- public API for other areas and tests ----

	/**
	 * Adds a bought service, not yet booked (stat 20), for a paid order's serve (storeId "" for a home serve;
	 * pkgId the set meal it came with, or null). Returns its id.
	 */
	public String buy(String userId, String serveId, String storeId, String pkgId) {
		synchronized (state) {
			Map<String, Object> us = new LinkedHashMap<String, Object>();
			us.put("id", State.newId());
			us.put("userId", userId);
			us.put("serveId", serveId);
			us.put("pkgId", pkgId);
			us.put("storeId", storeId == null ? "" : storeId);
			us.put("stat", "20");
			us.put("captcha", String.format("%06d", random.nextInt(1000000)));
			us.put("beauticians", new ArrayList<Object>());
			userServes.put((String) us.get("id"), us);
			return (String) us.get("id");
		}
	}

	// ---- inside ----

	private CatalogArea catalog() {
		return server.area(CatalogArea.class);
	}

	private Map<String, Object> serve(Map<String, Object> us) {
		return catalog().serve((String) us.get("serveId"));
	}

	private String storeName(Map<String, Object> us) {
		Map<String, Object> store = catalog().store((String) us.get("storeId"));
		return store == null ? "" : (String) store.get("name");
	}

	/** A row of BOUGHT_URL. */
	private Map<String, Object> row(Map<String, Object> us) {
		Map<String, Object> serve = serve(us);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("servePkgId", us.get("id"));
		m.put("servePkgStat", us.get("stat"));
		m.put("servePkgType", serve.get("serveType"));
		m.put("servePkgServeId", us.get("serveId"));
		m.put("servePkgStoreId", us.get("storeId"));
		m.put("servePkgStoreName", storeName(us));
		m.put("servePkgImg", serve.get("img"));
		m.put("servePkgName", serve.get("name"));
		m.put("servePkgEddicacy", serve.get("efficacy"));
		m.put("servePkgPrice", serve.get("price"));
		m.put("servePkgTypeQb", us.get("pkgId") == null ? "0" : "1");
		return m;
	}

	/** The service's beauticians: [{id, endTime}]. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> work(Map<String, Object> us) {
		return (List<Map<String, Object>>) us.get("beauticians");
	}

	private static Map<String, Object> work(Map<String, Object> us, String beauticianId) {
		for (Map<String, Object> w : work(us)) {
			if (w.get("id").equals(beauticianId)) {
				return w;
			}
		}
		return null;
	}

	/** The rating of a beautician for a service, or null. */
	private Map<String, Object> comment(Map<String, Object> us, String beauticianId) {
		for (Map<String, Object> c : comments) {
			if (us.get("id").equals(c.get("userServeId")) && c.get("beauticianId").equals(beauticianId)) {
				return c;
			}
		}
		return null;
	}

	/** {star (int), tag (left out when empty)} of a rating, put into m. */
	private static Map<String, Object> stars(Map<String, Object> c, Map<String, Object> m) {
		m.put("star", c.get("star"));
		if (!"".equals(c.get("tag"))) {
			m.put("tag", c.get("tag"));
		}
		return m;
	}

	/** {id, name, count, starGrade (the mean of the ratings), store{name}}. */
	private Map<String, Object> beautician(String id) {
		Map<String, Object> b = beauticians.get(id);
		int sum = 0, n = 0;
		for (Map<String, Object> c : comments) {
			if (id.equals(c.get("beauticianId"))) {
				sum += (Integer) c.get("star");
				n++;
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("name", b.get("name"));
		m.put("count", b.get("count"));
		m.put("starGrade", String.format(Locale.US, "%.1f", n == 0 ? 5.0 : (double) sum / n));
		Map<String, Object> store = new LinkedHashMap<String, Object>();
		store.put("name", catalog().store((String) b.get("storeId")).get("name"));
		m.put("store", store);
		return m;
	}

	/** When the service started: its booked time, "yyyy-MM-dd HH:mm". */
	private static String startTime(Map<String, Object> us) {
		return String.valueOf(us.get("apptTime")).replace("   ", " ");
	}

	private String apptTime(int day, String time) {
		return state.date(day) + "   " + time;
	}

	private static String slot(String storeId, String apptTime) {
		return (storeId == null ? "" : storeId) + "|" + apptTime;
	}

	/** True for a slot of the next DAYS days that has not begun. */
	private boolean bookable(String appt) {
		Matcher m = appt == null ? null : APPT.matcher(appt);
		if (m == null || !m.matches() || !SLOTS.contains(m.group(2))) {
			return false;
		}
		for (int d = 0; d < DAYS; d++) {
			if (state.date(d).equals(m.group(1))) {
				return d > 0 || m.group(2).compareTo(now()) > 0;
			}
		}
		return false;
	}

	/** The time of day in GMT+8, "HH:mm". */
	private String now() {
		SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.US);
		f.setTimeZone(State.ZONE);
		return f.format(state.now());
	}

	/** The free slots of a store's next DAYS days: [{date, free [slot]}]. */
	private List<Map<String, Object>> days(String storeId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int d = 0; d < DAYS; d++) {
			List<String> free = new ArrayList<String>();
			for (String s : SLOTS) {
				if (bookable(apptTime(d, s)) && !taken.contains(slot(storeId, apptTime(d, s)))) {
					free.add(s);
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("date", state.date(d));
			m.put("free", free);
			list.add(m);
		}
		return list;
	}

	/** Ratings are anonymous: the alias's first character and a star, or 匿名用户. */
	private static String anonymous(String alias) {
		return alias == null || alias.isEmpty() ? "匿名用户" : alias.substring(0, 1) + "*";
	}
}
