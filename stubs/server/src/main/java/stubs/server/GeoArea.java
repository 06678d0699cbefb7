// Stand-in for the Baidu geocoder (http://api.map.baidu.com/geocoder) that IndexActivity.getLatitude
// asks for a city's position: GET /geocoder?address=<URL-encoded name>&output=json&key=<key>. It finds
// the name in the area dictionary that SYS_URL serves and answers with the coordinates of that place
// from stubserver/geo.json, in Baidu's JSON shape.
package stubs.server;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Found: {"status":0,"result":{"location":{"lat":..,"lng":..},"precise":1|0,"confidence":..,"level":".."}}
 * (precise 1 for an exact name, 0 when the name only starts the place's name or the other way round,
 * e.g. "成都" for "成都市"). Not found: {"status":1,"msg":"..."} without result.
 */
public class GeoArea implements Area {

	private StubServer server;
	private Map<String, Object> places;
	private Map<String, Object> levels;

	@Override
	@SuppressWarnings("unchecked")
	public void register(StubServer server) {
		this.server = server;
		Map<String, Object> geo = Seed.map("geo.json");
		places = (Map<String, Object>) geo.get("places");
		levels = (Map<String, Object>) geo.get("levels");
		server.raw("/geocoder", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String address = query(ex.getRequestURI().getRawQuery(), "address");
				Map<String, Object> answer = geocode(address);
				StubServer.log("GET /geocoder address=" + address + " -> status " + answer.get("status"));
				StubServer.send(ex, 200, "application/json; charset=UTF-8", Seed.json(answer).getBytes(StubServer.UTF8));
			}
		});
	}

	/** The geocoder's answer for a place name. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> geocode(String address) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		Element found = null;
		boolean precise = false;
		if (address != null && !address.trim().isEmpty()) {
			String name = address.trim();
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(server.area(SysArea.class).areaXml())));
				NodeList all = doc.getElementsByTagName("*");
				for (int i = 0; i < all.getLength() && !precise; i++) {
					Element e = (Element) all.item(i);
					String n = e.getAttribute("name");
					if (n.isEmpty() || !places.containsKey(e.getAttribute("id"))) {
						continue;
					}
					if (n.equals(name)) {
						found = e;
						precise = true;
					} else if (found == null && (n.startsWith(name) || name.startsWith(n))) {
						found = e;
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("area dictionary unreadable", e);
			}
		}
		if (found == null) {
			answer.put("status", 1);
			answer.put("msg", "no result for " + address);
			return answer;
		}
		Map<String, Object> place = (Map<String, Object>) places.get(found.getAttribute("id"));
		Map<String, Object> location = new LinkedHashMap<String, Object>();
		location.put("lat", place.get("lat"));
		location.put("lng", place.get("lng"));
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("location", location);
		result.put("precise", precise ? 1 : 0);
		result.put("confidence", precise ? 80 : 50);
		result.put("level", levels.get(found.getTagName()));
		answer.put("status", 0);
		answer.put("result", result);
		return answer;
	}

	private static String query(String rawQuery, String key) throws IOException {
		if (rawQuery == null) {
			return null;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(key)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}
}
