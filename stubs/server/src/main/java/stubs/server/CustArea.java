// Stand-in for the shop's backend (stubs/server): the customer book, the contacts a user books home
// services for (seeded from stubserver/custs.json, kept per user in memory).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths: /cust/list (WATCH_USER_INFO, info.userId -> data.custs), /cust/add (ADD_USER_INFO, CustModel
 * and info.userId), /cust/upd (UPDATE_CUST_INFO, CustModel with id), /cust/del (DELETE_USER_INFO, {id}).
 * A customer needs a name of 1 to 20 characters, an 11-digit mobile and sex "0" or "1".
 */
public class CustArea implements Area {

	/** The fields a customer goes out with (Cust on the app's side). */
	static final String[] FIELDS = {"id", "name", "mobile", "sex", "city", "village", "addr"};

	private State state;
	/** id -> customer: the FIELDS plus userId, lat, lng. */
	private final Map<String, Map<String, Object>> custs = new LinkedHashMap<String, Map<String, Object>>();

	@Override
	@SuppressWarnings("unchecked")
	public void register(StubServer server) {
		state = server.state();
		for (Object o : (List<Object>) Seed.map("custs.json").get("custs")) {
			Map<String, Object> c = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			custs.put(Req.text(c.get("id")), c);
		}

		server.json("/cust/list", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				if (state.user(req.userId()) == null) {
					return Reply.fail("E.user.noreg");
				}
				return Reply.ok().put("custs", custs(req.userId()));
			}
		});

		server.json("/cust/add", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				if (state.user(req.userId()) == null) {
					return Reply.fail("E.user.noreg");
				}
				if (!valid(req)) {
					return Reply.fail("E.cust.insfailure");
				}
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("id", State.newId());
				c.put("userId", req.userId());
				fill(c, req);
				c.put("lat", req.str("lat"));
				c.put("lng", req.str("lng"));
				custs.put((String) c.get("id"), c);
				return Reply.ok();
			}
		});

		server.json("/cust/upd", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				Map<String, Object> c = custs.get(req.str("id"));
				if (c == null) {
					return Reply.fail("E.cust.nocust");
				}
				if (!valid(req)) {
					return Reply.fail("E.cust.updfailure");
				}
				fill(c, req);
				return Reply.ok();
			}
		});

		server.json("/cust/del", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				if (custs.remove(req.str("id")) == null) {
					return Reply.fail("E.cust.nocust");
				}
				return Reply.ok();
			}
		});
	}

	/** The user's customers, oldest first, each with the FIELDS only. */
	public List<Map<String, Object>> custs(String userId) {
		synchronized (state) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : custs.values()) {
				if (c.get("userId").equals(userId)) {
					list.add(out(c));
				}
			}
			return list;
		}
	}

	/** One customer with the FIELDS, or null (e.g. for a booking's custId). */
	public Map<String, Object> cust(String id) {
		synchronized (state) {
			Map<String, Object> c = id == null ? null : custs.get(id);
			return c == null ? null : out(c);
		}
	}

	private static Map<String, Object> out(Map<String, Object> c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String f : FIELDS) {
			m.put(f, c.get(f));
		}
		return m;
	}

	private static boolean valid(Req req) {
		String name = req.str("name");
		String mobile = req.str("mobile");
		return name != null && !name.trim().isEmpty() && name.length() <= 20
				&& mobile != null && UserArea.PHONE.matcher(mobile).matches()
				&& ("0".equals(req.str("sex")) || "1".equals(req.str("sex")));
	}

	private static void fill(Map<String, Object> c, Req req) {
		for (String f : new String[] {"name", "mobile", "sex", "city", "village", "addr"}) {
			String v = req.str(f);
			c.put(f, v == null ? "" : v);
		}
	}
}
