// Stand-in for the shop's backend (stubs/server): the system endpoints. SYS_URL serves the
// dictionaries of stubserver/sys.json, VERSION_CHECK and the APK download use
// stubserver/versions.json, IMAGE_INDEX_ADDRESS and the ad pages use stubserver/index.json.
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Paths: /sys/init (SYS_URL), /sys/ver (VERSION_CHECK), /sys/index (IMAGE_INDEX_ADDRESS), GET
 * /download/... (DOWNLOAD_ADDRESS + appVer.path), GET /web/ad/{id} (an ad's page, WEB_URL + ad url).
 */
public class SysArea implements Area {

	private Map<String, Object> sys;
	private Map<String, Map<String, Object>> apps;
	private Map<String, Object> index;

	@Override
	@SuppressWarnings("unchecked")
	public void register(StubServer server) {
		sys = Seed.map("sys.json");
		apps = new LinkedHashMap<String, Map<String, Object>>();
		for (Map.Entry<String, Object> e : ((Map<String, Object>) Seed.map("versions.json").get("apps")).entrySet()) {
			apps.put(e.getKey(), new LinkedHashMap<String, Object>((Map<String, Object>) e.getValue()));
		}
		index = Seed.map("index.json");

		server.json("/sys/init", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				// message and validation go out as JSON text, area and item as XML text
				return Reply.ok().put("message", Seed.json(sys.get("message")))
						.put("validation", Seed.json(sys.get("validation")))
						.put("area", sys.get("area"))
						.put("item", sys.get("item"));
			}
		});
		server.json("/sys/ver", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				return versionCheck(req.header("app"), req.header("ver"));
			}
		});
		server.json("/sys/index", new Endpoint() {
			@Override
			public Reply handle(Req req) {
				List<Object> ads = new ArrayList<Object>();
				for (Map<String, Object> ad : list("ads")) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("id", ad.get("id"));
					m.put("img", ad.get("img"));
					m.put("url", ad.get("url"));
					m.put("title", ad.get("title"));
					ads.add(m);
				}
				return Reply.ok().put("ads", ads).put("acts", new ArrayList<Object>(list("acts")));
			}
		});
		server.raw("/download", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath().substring("/download".length());
				byte[] apk = null;
				synchronized (SysArea.this) {
					for (Map<String, Object> app : apps.values()) {
						if (path.equals(app.get("path"))) {
							apk = Seed.bytesOrNull(String.valueOf(app.get("file")));
						}
					}
				}
				if (apk == null) {
					StubServer.log("GET /download" + path + " -> 404");
					StubServer.send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes(StubServer.UTF8));
				} else {
					StubServer.log("GET /download" + path + " -> " + apk.length + " bytes");
					StubServer.send(ex, 200, "application/vnd.android.package-archive", apk);
				}
			}
		});
		server.raw("/web/ad", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				for (Map<String, Object> ad : list("ads")) {
					if (path.equals(ad.get("url"))) {
						String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(ad.get("title"))
								+ "</title></head><body><h1>" + escape(ad.get("title")) + "</h1><p>" + escape(ad.get("text"))
								+ "</p></body></html>";
						StubServer.send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StubServer.UTF8));
						return;
					}
				}
				StubServer.send(ex, 404, "text/plain; charset=UTF-8", "no such page".getBytes(StubServer.UTF8));
			}
		});
	}

	/**
	 * "R" with appVer when ver is older than the app's required version, "S" with appVer when only a
	 * newer one exists, "S" with empty data when ver is the latest; E.sys.noapp for an unknown app.
	 */
	synchronized Reply versionCheck(String app, String ver) {
		Map<String, Object> v = app == null ? null : apps.get(app);
		if (v == null) {
			return Reply.fail("E.sys.noapp");
		}
		String latest = String.valueOf(v.get("latest"));
		Map<String, Object> appVer = new LinkedHashMap<String, Object>();
		appVer.put("ver", latest);
		appVer.put("path", v.get("path"));
		if (compare(ver, String.valueOf(v.get("required"))) < 0) {
			return Reply.ret("R").put("appVer", appVer);
		}
		if (compare(ver, latest) < 0) {
			return Reply.ok().put("appVer", appVer);
		}
		return Reply.ok();
	}

	/** Changes an app's required and latest versions (for tests); the APK path stays. */
	public synchronized void setVersions(String app, String required, String latest) {
		Map<String, Object> v = apps.get(app);
		if (v == null) {
			throw new IllegalArgumentException("no app " + app);
		}
		v.put("required", required);
		v.put("latest", latest);
	}

	/** The area dictionary (XML text) that SYS_URL serves. */
	public String areaXml() {
		return String.valueOf(sys.get("area"));
	}

	/**
	 * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing or
	 * empty version is older than any other.
	 */
	static int compare(String a, String b) {
		if (a == null || a.trim().isEmpty()) {
			return b == null || b.trim().isEmpty() ? 0 : -1;
		}
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = i < pa.length ? number(pa[i]) : 0;
			long y = i < pb.length ? number(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static long number(String part) {
		String digits = part.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) index.get(key);
	}

	private static String escape(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
