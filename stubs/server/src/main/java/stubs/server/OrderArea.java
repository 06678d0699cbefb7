// Stand-in for the shop's backend (stubs/server): orders and their payment. Placing an order turns
// cart lines or a "buy now" item into an order with items, prices it from the catalogue, applies a coupon
// or an exchange card and a referrer code, and keeps it unpaid for PAY_SECONDS; then it is cancelled.
// WeChat's unified order makes a prepay record; only WeChat's payment notice marks the order paid, and
// WeChat's server is not here: notifyPaid is that notice, called by test code standing in for it. The
// notify endpoint the app posts after a payment only answers. Seeded from stubserver/orders.json.
package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths: /order/confirm (ORDER_CON_ORDER), /order/order (ORDER_ORDER), /pay/cfm (ORDER_PAY_ORDER),
 * /pay/wx/unifiedorder (WX_URL), /pay/wx/notify (WX_NOTIFY_URL), /order/list (USER_ORDER_LIST), /order/cancel
 * (USER_CAN_ORDER_DELETE).
 * <p>
 * Order in a reply: {id, sn, crtDate, stat ("20" unpaid, "50" paid, "80" cancelled), price, ucPrice (with a
 * coupon), exchangeName (with an exchange card), orderItems [{commId, type, name, img, efficacy, price (one
 * unit), quantity, storeId?, storeName?}]}. Prices are texts with two decimals.
 */
public class OrderArea implements Area {

	/** How long an order waits for its payment. */
	public static final int PAY_SECONDS = 30 * 60;
	public static final String UNPAID = "20", PAID = "50", FINISHED = "58", CANCELLED = "80";

	static class Item {
		String commId, type, name, img, efficacy, storeId, storeName;
		BigDecimal price;
		int quantity;
	}

	static class Order {
		String id, sn, userId, stat, ucId, exchangeId, exchangeName, rep, memo;
		long crt;
		BigDecimal price, ucPrice;
		final List<Item> items = new ArrayList<Item>();
	}

	/** A prepay record of WeChat's unified order. */
	public static class Prepay {
		public String prepayId, orderId, body;
		public int totalFee;
	}


	private StubServer server;
	private Map<String, Object> seed;
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, Prepay> prepays = new LinkedHashMap<String, Prepay>();
	private int snCount;

	@Override
	public void register(StubServer server) {
		this.server = server;
		seed = Seed.map("orders.json");

		// data [CartModel{itemId, quantity, type, storeId?, id?}], info.userId -> data.carts [cart line], data.exchanges
		// [the user's exchange cards for those items], data.userCoupons [the user's coupons]
		server.json("/order/confirm", new Endpoint() {
			@Override
			@SuppressWarnings("unchecked")
			public Reply handle(Req req) {
				if (server.state().user(req.userId()) == null || req.dataList().isEmpty()) {
					return Reply.fail("E.order.queryorderfailure");
				}
				List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
				Set<String> itemIds = new HashSet<String>();
				try {
					for (Object o : req.dataList()) {
						Map<String, Object> m = (Map<String, Object>) o;
						lines.add(cart().line(Req.text(m.get("id")), Req.text(m.get("itemId")), Req.text(m.get("type")),
								CartArea.quantity(Req.text(m.get("quantity"))), Req.text(m.get("storeId"))));
						itemIds.add(Req.text(m.get("itemId")));
					}
				} catch (CartArea.Refused r) {
					return Reply.fail(r.key == null ? "E.order.queryorderfailure" : r.key);
				}
				return Reply.ok().put("carts", lines).put("exchanges", vouchers().cards(req.userId(), itemIds))
						.put("userCoupons", vouchers().coupons(req.userId()));
			}
		});

		// data OrderModel{items [{quantity, storeId?, commId, type, cartId?}], userId, price (the total the screen
		// shows), ucId?, exchangeId? + productId?, rep?, memo}, info.userId -> data.order {id}
		server.json("/order/order", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				try {
					return Reply.ok().put("order", brief(place(req)));
				} catch (CartArea.Refused r) {
					return Reply.fail(r.key == null ? "E.order.insorderfailure" : r.key);
				}
			}
		});

		// data OrderModel{id} -> data.order, var = seconds left to pay
		server.json("/pay/cfm", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				synchronized (OrderArea.this) {
					Order o = payable(req.str("id"));
					if (o == null) {
						return refusePay(req.str("id"));
					}
					return Reply.ok().put("order", view(o)).var(String.valueOf(secondsLeft(o)));
				}
			}
		});

		// data UnifiedOrderModel{body, out_trade_no (the order id), spbill_create_ip, total_fee (cents)} ->
		// data.unifiedOrder {appid, partnerid, prepayid, noncestr, timestamp, sign}
		server.json("/pay/wx/unifiedorder", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				synchronized (OrderArea.this) {
					Order o = payable(req.str("out_trade_no"));
					if (o == null) {
						return refusePay(req.str("out_trade_no"));
					}
					int fee = cents(o.price);
					if (!String.valueOf(fee).equals(req.str("total_fee"))) {
						return Reply.fail("E.order.server");
					}
					Prepay p = new Prepay();
					p.prepayId = "wx" + State.newId();
					p.orderId = o.id;
					p.body = req.str("body");
					p.totalFee = fee;
					prepays.put(p.prepayId, p);
					Map<String, Object> u = new LinkedHashMap<String, Object>();
					u.put("appid", "YOUR_WX_APP_ID");
					u.put("partnerid", "1900000109");
					u.put("prepayid", p.prepayId);
					u.put("noncestr", State.newId());
					u.put("timestamp", String.valueOf(server.state().now() / 1000));
					u.put("sign", md5(u.toString()));
					return Reply.ok().put("unifiedOrder", u);
				}
			}
		});

		// The app posts it with no data after a payment: it only answers and marks nothing paid (see notifyPaid)
		server.json("/pay/wx/notify", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				return Reply.ok();
			}
		});

		// info.userId -> data.orders [order], newest first
		server.json("/order/list", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				List<Order> mine = new ArrayList<Order>();
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				synchronized (OrderArea.this) {
					seed();
					for (Order o : orders.values()) {
						if (o.userId.equals(req.userId())) {
							payable(o.id);
							mine.add(o);
						}
					}
					Collections.sort(mine, new Comparator<Order>() {
						@Override
						public int compare(Order a, Order b) {
							return Long.compare(b.crt, a.crt);
						}
					});
					for (Order o : mine) {
						list.add(view(o));
					}
				}
				return Reply.ok().put("orders", list);
			}
		});

		// data OrderModel{id}: cancels an unpaid order, giving back its vouchers and stock; deletes a cancelled
		// (80) or finished (58) one; refuses one still to be served (50, 52, 55)
		server.json("/order/cancel", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				synchronized (OrderArea.this) {
					Order o = payable(req.str("id")), done = orders.get(req.str("id"));
					if (o != null) {
						cancel(o);
					} else if (done != null && (CANCELLED.equals(done.stat) || FINISHED.equals(done.stat))) {
						orders.remove(done.id);
					} else {
						return Reply.fail("E.order.cancelorderfailure");
					}
				}
				return Reply.ok();
			}
		});
	}

	// ---- API for other areas and tests ----

	/** The order in reply form with its status, or null. */
	public synchronized Map<String, Object> order(String id) {
		seed();
		Order o = orders.get(id);
		return o == null ? null : view(o);
	}

	/** The prepay records made so far, oldest first. */
	public synchronized List<Prepay> prepays() {
		return new ArrayList<Prepay>(prepays.values());
	}

	/**
	 * What WeChat's server tells the backend after a payment: the order of that prepay record becomes paid,
	 * when it is still unpaid. False when there is no such record or the order cannot be paid any more. Only
	 * test code calls it, standing in for WeChat's server; no endpoint leads here.
	 */
	public synchronized boolean notifyPaid(String prepayId) {
		Prepay p = prepays.get(prepayId);
		Order o = p == null ? null : payable(p.orderId);
		if (o == null || cents(o.price) != p.totalFee) {
			return false;
		}
		paid(o);
		return true;
	}

	// ---- inside ----

	private CartArea cart() {
		return server.area(CartArea.class);
	}

	private VoucherArea vouchers() {
		return server.area(VoucherArea.class);
	}

	@SuppressWarnings("unchecked")
	private Order place(Req req) {
		String userId = req.dataUserId();
		Object items = req.dataMap().get("items");
		if (server.state().user(userId) == null || !(items instanceof List) || ((List<Object>) items).isEmpty()) {
			throw new CartArea.Refused(null);
		}
		String rep = req.str("rep");
		if (rep != null && !rep.isEmpty() && rep.length() != 4) {
			throw new CartArea.Refused(null);
		}
		Order o = new Order();
		o.userId = userId;
		o.rep = rep;
		o.memo = req.str("memo");
		BigDecimal total = BigDecimal.ZERO;
		List<String> cartIds = new ArrayList<String>();
		for (Object e : (List<Object>) items) {
			Map<String, Object> m = (Map<String, Object>) e;
			Item it = item(Req.text(m.get("commId")), Req.text(m.get("type")), CartArea.quantity(Req.text(m.get("quantity"))),
					Req.text(m.get("storeId")));
			o.items.add(it);
			total = total.add(it.price.multiply(new BigDecimal(it.quantity)));
			if (m.get("cartId") != null) {
				cartIds.add(Req.text(m.get("cartId")));
			}
		}
		String exchangeId = req.str("exchangeId");
		if (exchangeId != null && !exchangeId.isEmpty()) {
			Item covered = null;
			for (Item it : o.items) {
				if (it.commId.equals(req.str("productId"))) {
					covered = it;
				}
			}
			String key = covered == null ? "E.order.exchange" : vouchers().check(userId, exchangeId, covered.commId);
			if (key != null) {
				throw new CartArea.Refused(key);
			}
			o.exchangeId = exchangeId;
			o.exchangeName = covered.name + "兑换券";
			total = total.subtract(covered.price);
		}
		String ucId = req.str("ucId");
		if (ucId != null && !ucId.isEmpty()) {
			o.ucId = ucId;
			o.ucPrice = vouchers().couponValue(userId, ucId);
			total = total.subtract(o.ucPrice).max(BigDecimal.ZERO);
		}
		o.price = total.setScale(2, RoundingMode.HALF_UP);
		BigDecimal shown;
		try {
			shown = new BigDecimal(req.str("price"));
		} catch (RuntimeException ex) {
			throw new CartArea.Refused("E.order.server");
		}
		if (shown.compareTo(o.price) != 0) {
			throw new CartArea.Refused("E.order.server");
		}
		synchronized (this) {
			List<Item> taken = new ArrayList<Item>();
			for (Item it : o.items) {
				if (CatalogArea.ITEM_SERVE.equals(it.type)) {
					if (!server.area(CatalogArea.class).takeStock(it.commId, it.quantity)) {
						for (Item t : taken) {
							server.area(CatalogArea.class).addStock(t.commId, t.quantity);
						}
						throw new CartArea.Refused("E.server.nostock");
					}
					taken.add(it);
				}
			}
			seed();
			o.id = State.newId();
			o.crt = server.state().now();
			o.sn = sn(o.crt);
			o.stat = UNPAID;
			orders.put(o.id, o);
			vouchers().setUsed(o.ucId, true);
			vouchers().setUsed(o.exchangeId, true);
			for (String id : cartIds) {
				cart().remove(userId, id);
			}
			if (o.price.signum() == 0) {
				paid(o);
			}
		}
		return o;
	}

	/** The order when it is waiting for its payment, else null; an unpaid order past its time is cancelled. */
	private Order payable(String id) {
		seed();
		Order o = id == null ? null : orders.get(id);
		if (o != null && UNPAID.equals(o.stat) && secondsLeft(o) <= 0) {
			cancel(o);
		}
		return o != null && UNPAID.equals(o.stat) ? o : null;
	}

	private Reply refusePay(String id) {
		Order o = id == null ? null : orders.get(id);
		if (o != null && PAID.equals(o.stat)) {
			return Reply.fail(o.price.signum() == 0 ? "E.pay.noprice" : "E.pay.repay");
		}
		return Reply.fail("E.pay.noorder");
	}

	private int secondsLeft(Order o) {
		return (int) Math.max(0, (o.crt + PAY_SECONDS * 1000L - server.state().now()) / 1000);
	}

	private void cancel(Order o) {
		o.stat = CANCELLED;
		vouchers().setUsed(o.ucId, false);
		vouchers().setUsed(o.exchangeId, false);
		for (Item it : o.items) {
			if (CatalogArea.ITEM_SERVE.equals(it.type)) {
				server.area(CatalogArea.class).addStock(it.commId, it.quantity);
			}
		}
	}

	/** A paid order's services become the user's bought services; a set meal joins the user's set meals, with each of its services. */
	private void paid(Order o) {
		o.stat = PAID;
		BoughtArea bought = server.area(BoughtArea.class);
		for (Item it : o.items) {
			for (int n = 0; n < it.quantity; n++) {
				if (CatalogArea.ITEM_SERVE.equals(it.type)) {
					bought.buy(o.userId, it.commId, it.storeId, null);
				} else if (CatalogArea.ITEM_PKG.equals(it.type)) {
					server.area(CatalogArea.class).addBought(o.userId, it.commId);
					for (Object s : (List<?>) server.area(CatalogArea.class).pkg(it.commId).get("serves")) {
						Map<?, ?> part = (Map<?, ?>) s;
						for (int k = Integer.parseInt((String) part.get("quantity")); k > 0; k--) {
							bought.buy(o.userId, (String) part.get("serveId"), null, it.commId);
						}
					}
				}
			}
			if (CatalogArea.ITEM_PKG.equals(it.type)) {
				server.area(CatalogArea.class).addSold(it.commId, it.quantity);
			}
		}
	}

	private Map<String, Object> brief(Order o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", o.id);
		return m;
	}

	private Map<String, Object> view(Order o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", o.id);
		m.put("sn", o.sn);
		m.put("crtDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(o.crt));
		m.put("stat", o.stat);
		m.put("price", money(o.price));
		if (o.ucPrice != null) {
			m.put("ucPrice", money(o.ucPrice));
		}
		if (o.exchangeName != null) {
			m.put("exchangeName", o.exchangeName);
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Item it : o.items) {
			Map<String, Object> i = new LinkedHashMap<String, Object>();
			i.put("commId", it.commId);
			i.put("type", it.type);
			i.put("name", it.name);
			i.put("img", it.img);
			if (it.efficacy != null) {
				i.put("efficacy", it.efficacy);
			}
			i.put("price", money(it.price));
			i.put("quantity", String.valueOf(it.quantity));
			if (it.storeId != null) {
				i.put("storeId", it.storeId);
				i.put("storeName", it.storeName);
			}
			items.add(i);
		}
		m.put("orderItems", items);
		return m;
	}

	/** Loads the seeded orders once the catalogue is there. */
	@SuppressWarnings("unchecked")
	private void seed() {
		if (seed == null) {
			return;
		}
		List<Object> list = (List<Object>) seed.get("orders");
		seed = null;
		for (Object e : list) {
			Map<String, Object> m = (Map<String, Object>) e;
			Order o = new Order();
			o.id = (String) m.get("id");
			o.userId = (String) m.get("userId");
			o.stat = (String) m.get("stat");
			o.crt = server.state().now() - (Integer) m.get("minutesAgo") * 60L * 1000;
			o.sn = sn(o.crt);
			BigDecimal total = BigDecimal.ZERO;
			for (Object x : (List<Object>) m.get("items")) {
				Map<String, Object> im = (Map<String, Object>) x;
				Item it = item((String) im.get("commId"), (String) im.get("type"), (Integer) im.get("quantity"),
						(String) im.get("storeId"));
				o.items.add(it);
				total = total.add(it.price.multiply(new BigDecimal(it.quantity)));
				if (UNPAID.equals(o.stat) && CatalogArea.ITEM_SERVE.equals(it.type)) {
					server.area(CatalogArea.class).takeStock(it.commId, it.quantity);
				}
			}
			o.price = total.setScale(2, RoundingMode.HALF_UP);
			orders.put(o.id, o);
		}
	}

	/** An order line priced from the catalogue (see CartArea.line for what is refused). */
	@SuppressWarnings("unchecked")
	private Item item(String commId, String type, int quantity, String storeId) {
		Map<String, Object> line = cart().line(null, commId, type, quantity, storeId);
		Map<String, Object> item = (Map<String, Object>) (line.containsKey("serve") ? line.get("serve")
				: line.containsKey("pkg") ? line.get("pkg") : line.get("product"));
		Item it = new Item();
		it.commId = commId;
		it.type = type;
		it.name = (String) item.get("name");
		it.img = (String) item.get("img");
		it.efficacy = (String) item.get("efficacy");
		it.price = new BigDecimal((String) item.get("price"));
		it.quantity = quantity;
		it.storeId = (String) line.get("storeId");
		if (it.storeId != null) {
			it.storeName = (String) server.area(CatalogArea.class).store(it.storeId).get("name");
		}
		return it;
	}

	private String sn(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(time) + String.format("%04d", ++snCount);
	}

	private static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static int cents(BigDecimal b) {
		return b.movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValue();
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StubServer.UTF8))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
