// Stand-in for the shop's backend (stubs/server): the coupons and exchange cards users hold, seeded
// from stubserver/vouchers.json with expiry dates counted from today, and the bookings made with an
// exchange card. Serves my coupons, my exchange cards and the exchange card reservation; the order area
// checks, spends and gives back vouchers through the public methods.
package stubs.server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths: /user/coupons (USER_COUPON), /user/exchanges (USER_EXCHANGE), /exchange/open
 * (ORDER_OPEN_EXCHANGE_RESERVE), /exchange/reserve (ORDER_EXCHANGE_RESERVE).
 * <p>
 * A voucher is valid through its expireDate ("yyyy-MM-dd", the server's clock) and is expired after it.
 * Shapes: user coupon {id, used (bool), coupon {id, name, price, expireDate, expired (bool)}}; exchange card
 * {id, used (bool), expired (bool), expireDate, commId, type, commName}.
 */
public class VoucherArea implements Area {

	static class Voucher {
		String id, userId, kindId, type;
		/** Last valid day, yyyy-MM-dd. */
		String expireDate;
		boolean used;
	}

	/** A booking made with an exchange card. */
	public static class Reservation {
		public String id, userId, exchangeId, serveId, storeId, apptTime, custName, custMobile, custAddr, memo;
	}

	private StubServer server;
	private final Map<String, Voucher> coupons = new LinkedHashMap<String, Voucher>();
	private final Map<String, Voucher> cards = new LinkedHashMap<String, Voucher>();
	private final List<Reservation> reservations = new ArrayList<Reservation>();

	@Override
	@SuppressWarnings("unchecked")
	public void register(StubServer server) {
		this.server = server;
		Map<String, Object> seed = Seed.map("vouchers.json");
		for (Object o : (List<Object>) seed.get("userCoupons")) {
			Voucher v = voucher((Map<String, Object>) o, "couponId");
			coupons.put(v.id, v);
		}
		for (Object o : (List<Object>) seed.get("exchanges")) {
			Voucher v = voucher((Map<String, Object>) o, "commId");
			cards.put(v.id, v);
		}

		// info.userId -> data.userCoupons [user coupon]
		server.json("/user/coupons", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				return Reply.ok().put("userCoupons", coupons(req.userId()));
			}
		});

		// info.userId -> data.exchanges [exchange card]
		server.json("/user/exchanges", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				return Reply.ok().put("exchanges", cards(req.userId(), null));
			}
		});

		// data OrderSsCfmModel{userId, serverSsId}: an in-store serve to book with an exchange card ->
		// data.server {id, name, img, price, time, store {id, name, type}} (the serve's first store in
		// info.gpsArea, else its first store), data.exchanges [{id, used "0"/"1", expired "0"/"1", expireDate,
		// product {id, name}}] and data.coupons [user coupon] of the user
		server.json("/exchange/open", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String userId = req.dataUserId();
				Map<String, Object> serve = server.area(CatalogArea.class).serve(req.str("serverSsId"));
				if (serve == null || !"ss".equals(serve.get("serveType"))) {
					return Reply.fail("E.server.noserver");
				}
				Map<String, Object> store = store(req.str("serverSsId"), req.gpsArea());
				Map<String, Object> s = new LinkedHashMap<String, Object>();
				for (String k : new String[] { "id", "name", "img", "price", "time" }) {
					s.put(k, serve.get(k));
				}
				Map<String, Object> st = new LinkedHashMap<String, Object>();
				st.put("id", store.get("id"));
				st.put("name", store.get("name"));
				st.put("type", store.get("type"));
				s.put("store", st);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : cards(userId, null)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("id", c.get("id"));
					m.put("used", Boolean.TRUE.equals(c.get("used")) ? "1" : "0");
					m.put("expired", Boolean.TRUE.equals(c.get("expired")) ? "1" : "0");
					m.put("expireDate", c.get("expireDate"));
					Map<String, Object> product = new LinkedHashMap<String, Object>();
					product.put("id", c.get("commId"));
					product.put("name", c.get("commName"));
					m.put("product", product);
					list.add(m);
				}
				return Reply.ok().put("server", s).put("exchanges", list).put("coupons", coupons(userId));
			}
		});

		// data {exchangeId, serveId, apptTime "yyyy-M-d HH:mm" (not past), custName, custMobile, custAddr?, memo?,
		// userId}, info.userId: books the card's serve at the store of /exchange/open and spends the card
		server.json("/exchange/reserve", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String userId = req.dataUserId();
				String key = check(userId, req.str("exchangeId"), req.str("serveId"));
				if (key != null) {
					return Reply.fail(key);
				}
				String name = req.str("custName");
				String mobile = req.str("custMobile");
				if (name == null || name.trim().isEmpty() || mobile == null || !UserArea.PHONE.matcher(mobile).matches()) {
					return Reply.fail("E.cust.nocust");
				}
				if (!future(req.str("apptTime"))) {
					return Reply.fail("E.bought.reservefailure");
				}
				Reservation r = new Reservation();
				r.id = State.newId();
				r.userId = userId;
				r.exchangeId = req.str("exchangeId");
				r.serveId = req.str("serveId");
				r.storeId = (String) store(r.serveId, req.gpsArea()).get("id");
				r.apptTime = req.str("apptTime");
				r.custName = name;
				r.custMobile = mobile;
				r.custAddr = req.str("custAddr");
				r.memo = req.str("memo");
				synchronized (VoucherArea.this) {
					reservations.add(r);
					cards.get(r.exchangeId).used = true;
				}
				return Reply.ok();
			}
		});
	}

	// ---- API for other areas and tests ----

	/** The user's coupons in reply form, in seed order. */
	public synchronized List<Map<String, Object>> coupons(String userId) {
		CatalogArea cat = server.area(CatalogArea.class);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Voucher v : coupons.values()) {
			if (v.userId.equals(userId)) {
				Map<String, Object> coupon = cat.coupon(v.kindId);
				coupon.remove("days");
				coupon.put("expireDate", v.expireDate);
				coupon.put("expired", expired(v));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", v.id);
				m.put("used", v.used);
				m.put("coupon", coupon);
				list.add(m);
			}
		}
		return list;
	}

	/** The user's exchange cards in reply form; with commIds, only the cards for one of those items. */
	public synchronized List<Map<String, Object>> cards(String userId, Collection<String> commIds) {
		CatalogArea cat = server.area(CatalogArea.class);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Voucher v : cards.values()) {
			if (v.userId.equals(userId) && (commIds == null || commIds.contains(v.kindId))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", v.id);
				m.put("used", v.used);
				m.put("expired", expired(v));
				m.put("expireDate", v.expireDate);
				m.put("commId", v.kindId);
				m.put("type", v.type);
				Map<String, Object> item = cat.item(v.type, v.kindId);
				m.put("commName", item == null ? null : item.get("name"));
				list.add(m);
			}
		}
		return list;
	}

	/** The value of the user's coupon when it can be spent now, else refused with E.order.coupon. */
	public synchronized BigDecimal couponValue(String userId, String ucId) {
		Voucher v = coupons.get(ucId);
		if (v == null || !v.userId.equals(userId) || v.used || expired(v)) {
			throw new CartArea.Refused("E.order.coupon");
		}
		return new BigDecimal((String) server.area(CatalogArea.class).coupon(v.kindId).get("price"));
	}

	/** null when the user's card can be spent now on that item, else the error key. */
	public synchronized String check(String userId, String exchangeId, String commId) {
		Voucher v = exchangeId == null ? null : cards.get(exchangeId);
		if (v == null || !v.userId.equals(userId) || !v.kindId.equals(commId)) {
			return "E.order.exchange";
		}
		if (v.used) {
			return "E.card.used";
		}
		return expired(v) ? "E.order.exchange" : null;
	}

	/** Spends (true) or gives back (false) a user coupon or an exchange card. */
	public synchronized void setUsed(String voucherId, boolean used) {
		Voucher v = coupons.containsKey(voucherId) ? coupons.get(voucherId) : cards.get(voucherId);
		if (v != null) {
			v.used = used;
		}
	}

	/** The bookings made with the user's exchange cards. */
	public synchronized List<Reservation> reservations(String userId) {
		List<Reservation> list = new ArrayList<Reservation>();
		for (Reservation r : reservations) {
			if (r.userId.equals(userId)) {
				list.add(r);
			}
		}
		return list;
	}

	// ---- inside ----

	private Voucher voucher(Map<String, Object> m, String kindKey) {
		Voucher v = new Voucher();
		v.id = (String) m.get("id");
		v.userId = (String) m.get("userId");
		v.kindId = (String) m.get(kindKey);
		v.type = (String) m.get("type");
		v.used = Boolean.TRUE.equals(m.get("used"));
		v.expireDate = server.state().date((Integer) m.get("days"));
		return v;
	}

	private boolean expired(Voucher v) {
		return server.state().date(0).compareTo(v.expireDate) > 0;
	}

	/** The serve's first store in the area, else its first store. */
	private Map<String, Object> store(String serveId, String area) {
		List<Map<String, Object>> stores = server.area(CatalogArea.class).serveStores(serveId);
		for (Map<String, Object> s : stores) {
			if (CatalogArea.inArea(s, area)) {
				return s;
			}
		}
		return stores.get(0);
	}

	/** True for a time "yyyy-M-d HH:mm" later than the server's clock. */
	private boolean future(String time) {
		if (time == null) {
			return false;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d HH:mm");
			f.setLenient(false);
			return f.parse(time).getTime() > server.state().now();
		} catch (ParseException e) {
			return false;
		}
	}
}
