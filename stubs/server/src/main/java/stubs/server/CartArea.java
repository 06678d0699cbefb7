// Stand-in for the shop's backend (stubs/server): each user's shopping cart, seeded from
// stubserver/cart.json. Serves the cart endpoints, and lets the catalogue count a user's lines (the cart
// badge) and the order area resolve cart-shaped lines and remove the lines an order took.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Paths: /cart/list (FIND_LIST), /cart/add (FIND_ADDLIST), /cart/upd (FIND_XGLIST), /cart/del (FIND_DELIST).
 * <p>
 * A line in a reply: {id, itemId, type, quantity (a JSON integer), storeId (in-store serves only), and one of
 * serve {id, name, img, price, efficacy, stores: [the chosen store] or [] for a home serve}, product, pkg
 * {id, name, img, price, efficacy}}.
 */
public class CartArea implements Area {

	/** The most of one item a cart line, or an order line, holds. */
	public static final int MAX_QUANTITY = 99;

	private static final List<String> CART_SERVE_KEYS = Arrays.asList("id", "name", "img", "price", "efficacy");

	/** A request the stand-in refuses, with the error key of the message dictionary (or null). */
	public static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final String key;

		public Refused(String key) {
			super(key);
			this.key = key;
		}
	}

	static class Line {
		String id, userId, itemId, type, storeId;
		int quantity;
	}

	private StubServer server;
	private final List<Line> lines = new ArrayList<Line>();

	@Override
	@SuppressWarnings("unchecked")
	public void register(StubServer server) {
		this.server = server;
		for (Object o : (List<Object>) Seed.map("cart.json").get("carts")) {
			Map<String, Object> m = (Map<String, Object>) o;
			Line l = new Line();
			l.id = (String) m.get("id");
			l.userId = (String) m.get("userId");
			l.itemId = (String) m.get("itemId");
			l.type = (String) m.get("type");
			l.storeId = (String) m.get("storeId");
			l.quantity = (Integer) m.get("quantity");
			lines.add(l);
		}

		// info.userId -> data.carts [line]
		server.json("/cart/list", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Line l : lines(req.userId())) {
					list.add(line(l.id, l.itemId, l.type, l.quantity, l.storeId));
				}
				return Reply.ok().put("carts", list);
			}
		});

		// data CartModel{itemId, quantity, type, storeId?}, info.userId: adds the item, or more of it to the line
		// of the same item and store (at most MAX_QUANTITY)
		server.json("/cart/add", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				if (server.state().user(req.userId()) == null) {
					return Reply.fail("E.user.noreg");
				}
				try {
					int n = quantity(req.str("quantity"));
					Map<String, Object> view = line(null, req.str("itemId"), req.str("type"), n, req.str("storeId"));
					String storeId = (String) view.get("storeId");
					synchronized (CartArea.this) {
						for (Line l : lines) {
							if (l.userId.equals(req.userId()) && l.itemId.equals(req.str("itemId"))
									&& l.type.equals(req.str("type")) && Objects.equals(l.storeId, storeId)) {
								l.quantity = Math.min(MAX_QUANTITY, l.quantity + n);
								return Reply.ok();
							}
						}
						Line l = new Line();
						l.id = State.newId();
						l.userId = req.userId();
						l.itemId = req.str("itemId");
						l.type = req.str("type");
						l.storeId = storeId;
						l.quantity = n;
						lines.add(l);
					}
					return Reply.ok();
				} catch (Refused r) {
					return Reply.fail(r.key);
				}
			}
		});

		// data [CartModel{id, quantity}]: sets the quantities; all or nothing, each 1..MAX_QUANTITY
		server.json("/cart/upd", new Endpoint() {
			@Override
			@SuppressWarnings("unchecked")
			public Reply handle(Req req) {
				synchronized (CartArea.this) {
					Map<Line, Integer> changes = new LinkedHashMap<Line, Integer>();
					try {
						for (Object o : req.dataList()) {
							Map<String, Object> m = (Map<String, Object>) o;
							Line l = byId(Req.text(m.get("id")));
							if (l == null) {
								return Reply.fail(null);
							}
							changes.put(l, quantity(Req.text(m.get("quantity"))));
						}
					} catch (Refused r) {
						return Reply.fail(r.key);
					}
					for (Map.Entry<Line, Integer> e : changes.entrySet()) {
						e.getKey().quantity = e.getValue();
					}
				}
				return Reply.ok();
			}
		});

		// data [CartModel{id}]: removes those lines
		server.json("/cart/del", new Endpoint() {
			@Override
			@SuppressWarnings("unchecked")
			public Reply handle(Req req) {
				synchronized (CartArea.this) {
					List<Line> gone = new ArrayList<Line>();
					for (Object o : req.dataList()) {
						Line l = byId(Req.text(((Map<String, Object>) o).get("id")));
						if (l == null) {
							return Reply.fail(null);
						}
						gone.add(l);
					}
					lines.removeAll(gone);
				}
				return Reply.ok();
			}
		});
	}

	// ---- API for other areas and tests ----

	/**
	 * A line in reply form for an item of the catalogue. An in-store serve needs a store that offers it
	 * (E.store.nostore); a set meal keeps its store only when the store sells it; other items have none.
	 * Unknown items are refused with E.server.noserver.
	 */
	public Map<String, Object> line(String id, String itemId, String type, int quantity, String storeId) {
		CatalogArea cat = server.area(CatalogArea.class);
		Map<String, Object> item = cat.item(type, itemId);
		if (item == null) {
			throw new Refused("E.server.noserver");
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (id != null) {
			m.put("id", id);
		}
		m.put("itemId", itemId);
		m.put("type", type);
		m.put("quantity", quantity);
		if (CatalogArea.ITEM_SERVE.equals(type)) {
			Map<String, Object> serve = new LinkedHashMap<String, Object>();
			for (String k : CART_SERVE_KEYS) {
				serve.put(k, item.get(k));
			}
			List<Map<String, Object>> stores = new ArrayList<Map<String, Object>>();
			if ("ss".equals(item.get("serveType"))) {
				if (!cat.offers(storeId, itemId)) {
					throw new Refused("E.store.nostore");
				}
				stores.add(cat.store(storeId));
				m.put("storeId", storeId);
			}
			serve.put("stores", stores);
			m.put("serve", serve);
		} else if (CatalogArea.ITEM_PKG.equals(type)) {
			for (Map<String, Object> s : cat.pkgStores(itemId)) {
				if (s.get("id").equals(storeId)) {
					m.put("storeId", storeId);
				}
			}
			Map<String, Object> pkg = new LinkedHashMap<String, Object>();
			for (String k : CART_SERVE_KEYS) {
				pkg.put(k, item.get(k));
			}
			m.put("pkg", pkg);
		} else {
			m.put("product", item);
		}
		return m;
	}

	/** A quantity as the app sends it ("3"): an integer 1..MAX_QUANTITY, else refused. */
	public static int quantity(String text) {
		try {
			int n = Integer.parseInt(text == null ? "" : text.trim());
			if (n >= 1 && n <= MAX_QUANTITY) {
				return n;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Refused(null);
	}

	/** The quantities of a user's cart lines by line id, in cart order. */
	public synchronized Map<String, Integer> quantities(String userId) {
		Map<String, Integer> m = new LinkedHashMap<String, Integer>();
		for (Line l : lines(userId)) {
			m.put(l.id, l.quantity);
		}
		return m;
	}

	/** Removes the user's cart line (an order took it); false when the user has no such line. */
	public synchronized boolean remove(String userId, String lineId) {
		for (Iterator<Line> it = lines.iterator(); it.hasNext();) {
			Line l = it.next();
			if (l.id.equals(lineId) && l.userId.equals(userId)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	private synchronized List<Line> lines(String userId) {
		List<Line> list = new ArrayList<Line>();
		for (Line l : lines) {
			if (l.userId.equals(userId)) {
				list.add(l);
			}
		}
		return list;
	}

	private Line byId(String id) {
		for (Line l : lines) {
			if (l.id.equals(id)) {
				return l;
			}
		}
		return null;
	}
}
