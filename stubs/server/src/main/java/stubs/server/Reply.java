// Stand-in for the shop's backend (stubs/server): the reply envelope every JSON endpoint answers
// with, {"header":{"ret","msg","err"},"data":{...},"var":...}, always with HTTP 200.
package stubs.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ret is "S" (success), "F" (failure) or "R" (forced update). msg carries business error keys
 * ({@code E.*}), err validation keys ({@code Pattern.*}), both looked up by the app in the
 * dictionaries of SYS_URL; an empty one is sent as null, since the app reads {@code msg[0]} whenever
 * msg is not null. data is never null.
 */
public final class Reply {

	private final String ret;
	private final List<String> msg;
	private final List<String> err;
	private final Map<String, Object> data = new LinkedHashMap<String, Object>();
	private String var;

	private Reply(String ret, List<String> msg, List<String> err) {
		this.ret = ret;
		this.msg = msg;
		this.err = err;
	}

	public static Reply ok() {
		return new Reply("S", null, null);
	}

	/** A reply with the given ret and no error keys, e.g. "R". */
	public static Reply ret(String ret) {
		return new Reply(ret, null, null);
	}

	/** Failure with a business error key (E.*), or with no key when msgKey is null. */
	public static Reply fail(String msgKey) {
		return new Reply("F", msgKey == null ? null : Collections.singletonList(msgKey), null);
	}

	/** Failure with a validation key (Pattern.*). */
	public static Reply invalid(String errKey) {
		return new Reply("F", null, Collections.singletonList(errKey));
	}

	public Reply put(String key, Object value) {
		data.put(key, value);
		return this;
	}

	public Reply var(String var) {
		this.var = var;
		return this;
	}

	public String ret() {
		return ret;
	}

	public List<String> msg() {
		return msg;
	}

	public List<String> err() {
		return err;
	}

	public String toJson() {
		Map<String, Object> header = new LinkedHashMap<String, Object>();
		header.put("ret", ret);
		header.put("msg", msg);
		header.put("err", err);
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("header", header);
		all.put("data", data);
		all.put("var", var);
		return Seed.json(all);
	}
}
