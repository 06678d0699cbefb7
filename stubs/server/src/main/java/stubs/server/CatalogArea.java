// Stand-in for the shop's backend (stubs/server): the catalogue, i.e. stores, products, home (rs) and
// in-store (ss) services, coupon kinds and set meals (pkgs), seeded from stubserver/catalog.json.
// Serves the store/service endpoints and the set meal list, detail and stores; other areas (cart,
// orders, bought services) read the catalogue through the public methods below.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths: /server/list (HOME_SERVICE_LIST), /server/detail (HOME_SERVICE_DETAIL), /store/index
 * (IMAGE_STORE_SHOW_INDEX), /store/list (IMAGE_STORE_SHOW_ADDRESS), /store/detail
 * (IMAGE_STORE_SHOW_DETAIL_ADDRESS), /pkg/list (SETMEAL_URL_TY), /pkg/stores (SETMEAL_URL_XD), /pkg/detail
 * (SETMEAL_URL_XQ), /pkg/mine (SETMEAL_MY_ORDER: the set meals a user bought, seeded under "bought" and
 * added as orders of them are paid).
 * <p>
 * Every map handed out is a fresh copy, ready to put in a reply. Scalars are strings (prices "128.00",
 * stock, time, quantities, lat/lng), except a coupon's {@code days} (an integer). Maps:
 * <ul>
 * <li>store: id, name, img, tel, addr, lat, lng, type ("0" 体验店 / "1" 实体店), area (city id), des</li>
 * <li>product: id, name, efficacy ('#'), brand, area (origin), img, price</li>
 * <li>serve (detail): id, name, img, serveType ("rs"/"ss"), price, listPrice, time, stock, efficacy ('#'),
 * des, process, crowd, taboo, serveProducts [{productId, productQuantity, product}]</li>
 * <li>serve brief: id, name, img, price, listPrice</li>
 * <li>coupon: id, name, price, days</li>
 * <li>pkg (detail): id, name, img, parts, efficacy, desIntro, saleIntro, sale, des, buyNotes, price, listPrice,
 * sellCount, serves [{serveId, quantity, serve (brief)}], products [{productId, quantity, product}],
 * coupons [{couponId, quantity, coupon}]</li>
 * <li>pkg brief: id, name, img, parts, efficacy, desIntro, saleIntro, price, listPrice, sellCount</li>
 * </ul>
 */
public class CatalogArea implements Area {

	/** Kinds of cart items (CartModel.type). */
	public static final String ITEM_SERVE = "0", ITEM_PRODUCT = "1", ITEM_PKG = "2";

	private static final List<String> STORE_KEYS = Arrays.asList("id", "name", "img", "tel", "addr", "lat", "lng", "type", "area", "des");
	private static final List<String> PRODUCT_KEYS = Arrays.asList("id", "name", "efficacy", "brand", "area", "img", "price");
	private static final List<String> SERVE_KEYS = Arrays.asList("id", "name", "img", "serveType", "price", "listPrice", "time", "stock",
			"efficacy", "des", "process", "crowd", "taboo");
	private static final List<String> BRIEF_KEYS = Arrays.asList("id", "name", "img", "price", "listPrice");
	private static final List<String> COUPON_KEYS = Arrays.asList("id", "name", "price", "days");
	private static final List<String> PKG_KEYS = Arrays.asList("id", "name", "img", "parts", "efficacy", "desIntro", "saleIntro", "sale", "des",
			"buyNotes", "price", "listPrice", "sellCount");
	private static final List<String> PKG_BRIEF_KEYS = Arrays.asList("id", "name", "img", "parts", "efficacy", "desIntro", "saleIntro", "price",
			"listPrice", "sellCount");
	/** The fields of SETMEAL_URL_XD's typed Store[]. */
	private static final List<String> XD_KEYS = Arrays.asList("id", "name", "img", "type", "tel", "addr");

	private final Map<String, Map<String, Object>> stores = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> products = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> serves = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> coupons = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> pkgs = new LinkedHashMap<String, Map<String, Object>>();
	/** Bought set meals, oldest first: {userId, pkgId, expireDate "yyyy-MM-dd"}. */
	private final List<Map<String, Object>> bought = new ArrayList<Map<String, Object>>();
	private State state;

	@Override
	@SuppressWarnings("unchecked")
	public void register(StubServer server) {
		Map<String, Object> seed = Seed.map("catalog.json");
		load(seed, "stores", stores);
		load(seed, "products", products);
		load(seed, "serves", serves);
		load(seed, "coupons", coupons);
		load(seed, "pkgs", pkgs);
		for (Object o : (List<Object>) seed.get("bought")) {
			bought.add(new LinkedHashMap<String, Object>((Map<String, Object>) o));
		}
		state = server.state();

		// data ServeModel{type "rs"|"ss"} -> data.serves [serve brief]; ss only those offered in info.gpsArea when given
		server.json("/server/list", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				return Reply.ok().put("serves", serves(req.str("type"), req.gpsArea(), false));
			}
		});

		// data ServeModel{serveId, storeId?, type}, info.userId -> data.serve (detail; ss: stores of info.gpsArea
		// or, with storeId, that store), var = the user's cart count
		server.json("/server/detail", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String storeId = req.str("storeId");
				Map<String, Object> serve;
				synchronized (CatalogArea.this) {
					serve = serve(req.str("serveId"));
					if (serve == null) {
						return Reply.fail("E.server.noserver");
					}
					if (storeId != null && !storeId.isEmpty()) {
						if (!stores.containsKey(storeId)) {
							return Reply.fail("E.store.nostore");
						}
						if (!offers(storeId, req.str("serveId"))) {
							return Reply.fail("E.server.noserver");
						}
						serve.put("store", store(storeId));
					} else if ("ss".equals(serve.get("serveType"))) {
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (Map<String, Object> s : serveStores(req.str("serveId"))) {
							if (inArea(s, req.gpsArea())) {
								list.add(s);
							}
						}
						serve.put("stores", list);
					}
				}
				return Reply.ok().put("serve", serve).var(String.valueOf(server.area(CartArea.class).quantities(req.userId()).size()));
			}
		});

		// info.gpsArea (the screen sends "") -> data.stores [store] of that area, data.serves [serve brief] of the
		// featured in-store serves
		server.json("/store/index", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				return Reply.ok().put("stores", stores(req.gpsArea())).put("serves", serves("ss", req.gpsArea(), true));
			}
		});

		// info.gpsArea (city id or "") -> data.stores [store]
		server.json("/store/list", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				return Reply.ok().put("stores", stores(req.gpsArea()));
			}
		});

		// data IdModel{id} -> data.store (store + serves [serve brief] of the in-store serves it offers)
		server.json("/store/detail", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				synchronized (CatalogArea.this) {
					String id = req.str("id");
					Map<String, Object> store = store(id);
					if (store == null) {
						return Reply.fail("E.store.nostore");
					}
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> s : serves.values()) {
						if (!Boolean.TRUE.equals(s.get("act")) && offers(id, (String) s.get("id"))) {
							list.add(pick(s, BRIEF_KEYS));
						}
					}
					store.put("serves", list);
					return Reply.ok().put("store", store);
				}
			}
		});

		// -> data.pkgs [pkg brief]
		server.json("/pkg/list", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				return Reply.ok().put("pkgs", pkgs());
			}
		});

		// -> data.stores [{id, name, img, type, tel, addr}] of the stores selling set meals (info.gpsArea when given)
		server.json("/pkg/stores", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				synchronized (CatalogArea.this) {
					for (Map<String, Object> s : stores.values()) {
						if (inArea(s, req.gpsArea()) && sellsPkgs((String) s.get("id"))) {
							list.add(pick(s, XD_KEYS));
						}
					}
				}
				return Reply.ok().put("stores", list);
			}
		});

		// data IdModel{id} -> data.pkg (detail)
		server.json("/pkg/detail", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				Map<String, Object> pkg = pkg(req.str("id"));
				return pkg == null ? Reply.fail("E.server.noserver") : Reply.ok().put("pkg", pkg);
			}
		});

		// info.userId -> data.servePkgs [{pkgId, img, name, desIntro, expireDate}] of the set meals the user bought
		server.json("/pkg/mine", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				if (state.user(req.userId()) == null) {
					return Reply.fail("E.user.noreg");
				}
				return Reply.ok().put("servePkgs", bought(req.userId()));
			}
		});
	}

	// ---- public API for other areas ----

	/** Records that a user bought a set meal, valid for the set meal's days from today. */
	public synchronized void addBought(String userId, String pkgId) {
		Map<String, Object> b = new LinkedHashMap<String, Object>();
		b.put("userId", userId);
		b.put("pkgId", pkgId);
		b.put("expireDate", state.date((Integer) pkgs.get(pkgId).get("days")));
		bought.add(b);
	}

	/** The set meals a user bought, newest first: {pkgId, img, name, desIntro, expireDate}. */
	public synchronized List<Map<String, Object>> bought(String userId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : bought) {
			if (b.get("userId").equals(userId)) {
				Map<String, Object> p = pkgs.get(b.get("pkgId"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("pkgId", p.get("id"));
				m.put("img", p.get("img"));
				m.put("name", p.get("name"));
				m.put("desIntro", p.get("desIntro"));
				m.put("expireDate", b.get("expireDate"));
				list.add(0, m);
			}
		}
		return list;
	}

	/** The store, or null. */
	public synchronized Map<String, Object> store(String id) {
		Map<String, Object> s = id == null ? null : stores.get(id);
		return s == null ? null : pick(s, STORE_KEYS);
	}

	/** The stores of an area id (city, province or district; null or "" for all), in seed order. */
	public synchronized List<Map<String, Object>> stores(String area) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : stores.values()) {
			if (inArea(s, area)) {
				list.add(pick(s, STORE_KEYS));
			}
		}
		return list;
	}

	/** The product, or null. */
	public synchronized Map<String, Object> product(String id) {
		Map<String, Object> p = id == null ? null : products.get(id);
		return p == null ? null : pick(p, PRODUCT_KEYS);
	}

	/** The serve in detail form (without stores), or null. */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, Object> serve(String id) {
		Map<String, Object> s = id == null ? null : serves.get(id);
		if (s == null) {
			return null;
		}
		Map<String, Object> m = pick(s, SERVE_KEYS);
		List<Map<String, Object>> sp = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : (List<Map<String, Object>>) s.get("serveProducts")) {
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("productId", e.get("productId"));
			line.put("productQuantity", e.get("productQuantity"));
			line.put("product", product((String) e.get("productId")));
			sp.add(line);
		}
		m.put("serveProducts", sp);
		return m;
	}

	/** The serve in list form {id, name, img, price, listPrice}, or null. */
	public synchronized Map<String, Object> serveBrief(String id) {
		Map<String, Object> s = id == null ? null : serves.get(id);
		return s == null ? null : pick(s, BRIEF_KEYS);
	}

	/** The stores offering a serve (empty for a home serve or an unknown id). */
	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> serveStores(String serveId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> s = serveId == null ? null : serves.get(serveId);
		if (s != null && s.get("stores") != null) {
			for (String id : (List<String>) s.get("stores")) {
				list.add(store(id));
			}
		}
		return list;
	}

	/** True when the store offers the serve. */
	@SuppressWarnings("unchecked")
	public synchronized boolean offers(String storeId, String serveId) {
		Map<String, Object> s = serveId == null ? null : serves.get(serveId);
		return s != null && s.get("stores") != null && ((List<String>) s.get("stores")).contains(storeId);
	}

	/** The store stops offering the serve (tests: a page opened before the change). */
	@SuppressWarnings("unchecked")
	public synchronized void withdraw(String storeId, String serveId) {
		List<String> stores = new ArrayList<String>((List<String>) serves.get(serveId).get("stores"));
		stores.remove(storeId);
		serves.get(serveId).put("stores", stores);
	}

	/** The serve's stock, or -1 for an unknown serve. */
	public synchronized int stock(String serveId) {
		Map<String, Object> s = serveId == null ? null : serves.get(serveId);
		return s == null ? -1 : Integer.parseInt((String) s.get("stock"));
	}

	/** Takes n from the serve's stock when it has that many; false (and nothing taken) otherwise. */
	public synchronized boolean takeStock(String serveId, int n) {
		int stock = stock(serveId);
		if (stock < n) {
			return false;
		}
		serves.get(serveId).put("stock", String.valueOf(stock - n));
		return true;
	}

	/** Adds n to the serve's stock (e.g. when an order is cancelled, or a test sets up a case). */
	public synchronized void addStock(String serveId, int n) {
		int stock = stock(serveId);
		if (stock < 0) {
			throw new IllegalArgumentException("no serve " + serveId);
		}
		serves.get(serveId).put("stock", String.valueOf(stock + n));
	}

	/** The coupon kind {id, name, price, days}, or null. */
	public synchronized Map<String, Object> coupon(String id) {
		Map<String, Object> c = id == null ? null : coupons.get(id);
		return c == null ? null : pick(c, COUPON_KEYS);
	}

	/** The set meal in detail form, or null. */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, Object> pkg(String id) {
		Map<String, Object> p = id == null ? null : pkgs.get(id);
		if (p == null) {
			return null;
		}
		Map<String, Object> m = pick(p, PKG_KEYS);
		m.put("serves", lines((List<Map<String, Object>>) p.get("serves"), "serveId", "serve"));
		m.put("products", lines((List<Map<String, Object>>) p.get("products"), "productId", "product"));
		m.put("coupons", lines((List<Map<String, Object>>) p.get("coupons"), "couponId", "coupon"));
		return m;
	}

	/** All set meals in list form. */
	public synchronized List<Map<String, Object>> pkgs() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : pkgs.values()) {
			list.add(pick(p, PKG_BRIEF_KEYS));
		}
		return list;
	}

	/** The stores selling a set meal. */
	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> pkgStores(String pkgId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> p = pkgId == null ? null : pkgs.get(pkgId);
		if (p != null) {
			for (String id : (List<String>) p.get("stores")) {
				list.add(store(id));
			}
		}
		return list;
	}

	/** Adds n to a set meal's sellCount (when one is bought). */
	public synchronized void addSold(String pkgId, int n) {
		Map<String, Object> p = pkgs.get(pkgId);
		if (p == null) {
			throw new IllegalArgumentException("no pkg " + pkgId);
		}
		p.put("sellCount", String.valueOf(Integer.parseInt((String) p.get("sellCount")) + n));
	}

	/** A cart item by CartModel type: "0" serve (detail), "1" product, "2" pkg (detail); null when unknown. */
	public Map<String, Object> item(String type, String id) {
		if (ITEM_SERVE.equals(type)) {
			return serve(id);
		}
		if (ITEM_PRODUCT.equals(type)) {
			return product(id);
		}
		if (ITEM_PKG.equals(type)) {
			return pkg(id);
		}
		return null;
	}

	/** True when a store with that area lies in the area id (null or "" matches every store). */
	public static boolean inArea(Map<String, Object> store, String area) {
		if (area == null || area.isEmpty()) {
			return true;
		}
		String a = String.valueOf(store.get("area"));
		return a.startsWith(area) || area.startsWith(a);
	}

	// ---- inside ----

	/** Serves of a type (null for all) in list form, without activities; ss ones only when offered in the area. */
	@SuppressWarnings("unchecked")
	private synchronized List<Map<String, Object>> serves(String type, String area, boolean hotOnly) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : serves.values()) {
			if (Boolean.TRUE.equals(s.get("act")) || (type != null && !type.equals(s.get("serveType")))
					|| (hotOnly && !Boolean.TRUE.equals(s.get("hot")))) {
				continue;
			}
			boolean offered = area == null || area.isEmpty() || !"ss".equals(s.get("serveType"));
			for (int i = 0; !offered && i < ((List<String>) s.get("stores")).size(); i++) {
				offered = inArea(stores.get(((List<String>) s.get("stores")).get(i)), area);
			}
			if (offered) {
				list.add(pick(s, BRIEF_KEYS));
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private boolean sellsPkgs(String storeId) {
		for (Map<String, Object> p : pkgs.values()) {
			if (((List<String>) p.get("stores")).contains(storeId)) {
				return true;
			}
		}
		return false;
	}

	/** [{idKey, quantity, itemKey: item}] for a set meal's serves, products or coupons. */
	private List<Map<String, Object>> lines(List<Map<String, Object>> seed, String idKey, String itemKey) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : seed) {
			String id = (String) e.get(idKey);
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put(idKey, id);
			line.put("quantity", e.get("quantity"));
			line.put(itemKey, "serve".equals(itemKey) ? serveBrief(id) : "product".equals(itemKey) ? product(id) : coupon(id));
			list.add(line);
		}
		return list;
	}

	private static Map<String, Object> pick(Map<String, Object> from, List<String> keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			if (from.containsKey(k)) {
				m.put(k, from.get(k));
			}
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static void load(Map<String, Object> seed, String key, Map<String, Map<String, Object>> into) {
		for (Object o : (List<Object>) seed.get(key)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			into.put((String) m.get("id"), m);
		}
	}
}
