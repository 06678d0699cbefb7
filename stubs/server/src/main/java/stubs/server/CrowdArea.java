// Stand-in for the shop's backend (stubs/server): crowdfunding. The stores sold in shares, who holds
// them, and each store's orders and expenses by day come from stubserver/crowd.json, with days
// counted from the server's today; the figures the screens show are summed from those records.
package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths: /crowd/index (CROWD_INDEX, {userId}), /crowd/day (CROWD_DETAIL_DAY, {storeId, time
 * yyyy-MM-dd}), /crowd/month (CROWD_DETAIL_MONTH, {storeId, time yyyy-MM}), /crowd/history
 * (CROWD_HISTORY, {id: storeId, userServeId: share}), /crowd/day-ie (CROWD_DETAIL, {storeId, time
 * yyyy-MM-dd}). A day's gain for a holder is (sales - expenses) x share.
 */
public class CrowdArea implements Area {

	private State state;
	private final Map<String, Map<String, Object>> stores = new LinkedHashMap<String, Map<String, Object>>();
	private List<Map<String, Object>> shares;
	private List<Map<String, Object>> days;

	@Override
	@SuppressWarnings("unchecked")
	public void register(StubServer server) {
		state = server.state();
		Map<String, Object> seed = Seed.map("crowd.json");
		for (Object o : (List<Object>) seed.get("stores")) {
			stores.put(Req.text(((Map<String, Object>) o).get("storeId")), (Map<String, Object>) o);
		}
		shares = (List<Map<String, Object>>) seed.get("shares");
		days = (List<Map<String, Object>>) seed.get("days");

		server.json("/crowd/index", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String userId = req.dataUserId();
				if (state.user(userId) == null) {
					return Reply.fail("E.user.noreg");
				}
				String today = state.date(0);
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> s : shares) {
					if (!s.get("userId").equals(userId)) {
						continue;
					}
					String storeId = Req.text(s.get("storeId"));
					Map<String, Object> store = stores.get(storeId);
					BigDecimal share = new BigDecimal(Req.text(s.get("share")));
					Sum day = sum(storeId, today);
					Sum month = sum(storeId, today.substring(0, 7));
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("storeId", storeId);
					m.put("name", store.get("name"));
					m.put("img", store.get("img"));
					m.put("addr", store.get("addr"));
					m.put("todayRevenue", money(day.gain(share)));
					m.put("predGain", s.get("predGain"));
					m.put("avgCost", money(month.count == 0 ? BigDecimal.ZERO
							: month.income.divide(BigDecimal.valueOf(month.count), 2, RoundingMode.HALF_UP)));
					m.put("share", s.get("share"));
					m.put("regFunds", store.get("regFunds"));
					m.put("purchaseMoney", s.get("purchaseMoney"));
					Map<String, Object> t = new LinkedHashMap<String, Object>();
					t.put("todayOrderCount", String.valueOf(day.count));
					t.put("todayOrderMoney", money(day.income));
					m.put("orderToday", t);
					Map<String, Object> mo = new LinkedHashMap<String, Object>();
					mo.put("monthOrderCount", String.valueOf(month.count));
					mo.put("monthOrderMoney", money(month.income));
					m.put("orderMonth", mo);
					list.add(m);
				}
				return Reply.ok().put("crowdfunds", list);
			}
		});

		server.json("/crowd/day", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String storeId = req.str("storeId");
				String time = req.str("time");
				if (!stores.containsKey(storeId) || time == null) {
					return Reply.fail("E.store.nostore");
				}
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> d : records(storeId, time)) {
					for (Map<String, Object> o : list(d, "orders")) {
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("serve", o.get("serve"));
						m.put("time", d.get("date") + " " + o.get("at"));
						m.put("amountMoney", money(decimal(o)));
						m.put("src", o.get("src"));
						list.add(m);
					}
				}
				Sum sum = sum(storeId, time);
				return Reply.ok().put("storeSalesRecord", list).var(money(sum.income) + "P" + sum.count);
			}
		});

		server.json("/crowd/month", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String storeId = req.str("storeId");
				String month = req.str("time");
				if (!stores.containsKey(storeId) || month == null) {
					return Reply.fail("E.store.nostore");
				}
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> d : records(storeId, month)) {
					Sum day = sum(storeId, (String) d.get("date"));
					if (day.count > 0) {
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("date", d.get("date"));
						m.put("dayIncome", money(day.income));
						m.put("amount", String.valueOf(day.count));
						m.put("storeId", storeId);
						list.add(m);
					}
				}
				Sum sum = sum(storeId, month);
				Map<String, Object> ie = new LinkedHashMap<String, Object>();
				ie.put("storeIncome", list);
				return Reply.ok().put("crowdfIe", ie)
						.var(money(sum.income) + "P" + money(sum.expense) + "P" + sum.count);
			}
		});

		server.json("/crowd/history", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String storeId = req.str("id");
				if (!stores.containsKey(storeId)) {
					return Reply.fail("E.store.nostore");
				}
				BigDecimal share;
				try {
					share = new BigDecimal(req.str("userServeId"));
				} catch (RuntimeException e) {
					return Reply.fail(null);
				}
				List<Object> revenue = new ArrayList<Object>();
				List<Object> expend = new ArrayList<Object>();
				StringBuilder gains = new StringBuilder();
				BigDecimal total = BigDecimal.ZERO;
				for (Map<String, Object> d : records(storeId, "")) {
					String date = (String) d.get("date");
					Sum day = sum(storeId, date);
					Map<String, Object> r = new LinkedHashMap<String, Object>();
					r.put("date", date);
					r.put("revenueMoney", money(day.income));
					revenue.add(r);
					Map<String, Object> e = new LinkedHashMap<String, Object>();
					e.put("date", date);
					e.put("expendMoney", money(day.expense));
					expend.add(e);
					gains.append(gains.length() == 0 ? "" : "P").append(money(day.gain(share)));
					total = total.add(day.gain(share));
				}
				Map<String, Object> records = new LinkedHashMap<String, Object>();
				records.put("storeId", storeId);
				records.put("revenueMoney", revenue);
				records.put("expendMoney", expend);
				records.put("gainMoney", gains.toString());
				return Reply.ok().put("salesRecords", records).var(money(total));
			}
		});

		server.json("/crowd/day-ie", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				String storeId = req.str("storeId");
				String time = req.str("time");
				if (!stores.containsKey(storeId) || time == null) {
					return Reply.fail("E.store.nostore");
				}
				List<Object> income = new ArrayList<Object>();
				List<Object> expense = new ArrayList<Object>();
				for (Map<String, Object> d : records(storeId, time)) {
					Sum day = sum(storeId, (String) d.get("date"));
					if (day.count > 0) {
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("date", d.get("date"));
						m.put("dayIncome", day.income.doubleValue());
						income.add(m);
					}
					for (Map<String, Object> x : list(d, "expenses")) {
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("date", d.get("date"));
						m.put("dayExpense", decimal(x).doubleValue());
						m.put("name", x.get("name"));
						expense.add(m);
					}
				}
				Sum sum = sum(storeId, time);
				Map<String, Object> ie = new LinkedHashMap<String, Object>();
				ie.put("storeIncome", income);
				ie.put("storeExpense", expense);
				return Reply.ok().put("crowdfIe", ie).var(money(sum.income) + "P" + money(sum.expense));
			}
		});
	}

	/** Totals of a store's records whose date starts with a prefix (a day, a month, or "" for all). */
	static class Sum {
		BigDecimal income = BigDecimal.ZERO;
		BigDecimal expense = BigDecimal.ZERO;
		int count;

		BigDecimal gain(BigDecimal share) {
			return income.subtract(expense).multiply(share);
		}
	}

	Sum sum(String storeId, String prefix) {
		Sum sum = new Sum();
		for (Map<String, Object> d : records(storeId, prefix)) {
			for (Map<String, Object> o : list(d, "orders")) {
				sum.income = sum.income.add(decimal(o));
				sum.count++;
			}
			for (Map<String, Object> x : list(d, "expenses")) {
				sum.expense = sum.expense.add(decimal(x));
			}
		}
		return sum;
	}

	/**
	 * A store's days up to today whose date (yyyy-MM-dd) starts with the prefix, newest first, each
	 * a copy of its seed record with the date filled in.
	 */
	List<Map<String, Object>> records(String storeId, String prefix) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : days) {
			int day = ((Number) d.get("day")).intValue();
			String date = state.date(day);
			if (d.get("storeId").equals(storeId) && day <= 0 && date.startsWith(prefix)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(d);
				m.put("date", date);
				list.add(m);
			}
		}
		Collections.sort(list, (a, b) -> ((String) b.get("date")).compareTo((String) a.get("date")));
		return list;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> d, String key) {
		return (List<Map<String, Object>>) d.get(key);
	}

	private static BigDecimal decimal(Map<String, Object> m) {
		return new BigDecimal(Req.text(m.get("money")));
	}

	static String money(BigDecimal d) {
		return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
