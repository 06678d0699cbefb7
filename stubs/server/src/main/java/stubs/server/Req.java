// Stand-in for the shop's backend (stubs/server): one JSON request of the app,
// Reqst{header{app,os,ver}, info{userId,gpsArea}, data{...}}.
package stubs.server;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Read-only view of a request body; missing parts read as empty. */
public final class Req {

	private final Map<String, Object> header;
	private final Map<String, Object> info;
	private final Object data;

	/** body has a header object (StubServer refuses a request without one). */
	@SuppressWarnings("unchecked")
	Req(Map<String, Object> body) {
		this.header = (Map<String, Object>) body.get("header");
		this.info = body.get("info") instanceof Map ? (Map<String, Object>) body.get("info")
				: Collections.<String, Object>emptyMap();
		this.data = body.get("data");
	}

	/** A header field (app, os, ver) as text, or null. */
	public String header(String key) {
		return text(header.get(key));
	}

	/** info.userId, or null. */
	public String userId() {
		return text(info.get("userId"));
	}

	/** data.userId, or info.userId when data has none. */
	public String dataUserId() {
		String id = str("userId");
		return id != null ? id : userId();
	}

	/** info.gpsArea, or null. */
	public String gpsArea() {
		return text(info.get("gpsArea"));
	}

	/** data as an object; empty when data is absent or not an object. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> dataMap() {
		return data instanceof Map ? (Map<String, Object>) data : Collections.<String, Object>emptyMap();
	}

	/** data as an array; empty when data is absent or not an array. */
	@SuppressWarnings("unchecked")
	public List<Object> dataList() {
		return data instanceof List ? (List<Object>) data : Collections.emptyList();
	}

	/** A field of data as text, or null. */
	public String str(String key) {
		return text(dataMap().get(key));
	}

	static String text(Object o) {
		return o == null ? null : String.valueOf(o);
	}
}
