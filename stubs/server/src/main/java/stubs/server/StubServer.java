// Stand-in for the shop app's backend server, which does not exist here (stubs/server). It answers
// the app's JSON endpoints from in-memory state seeded from the data files in stubserver/, and
// serves the images, the APK download and a geocoder. See the README for how to start it.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The server: a routing map from path to endpoint, filled by the areas listed in
 * META-INF/services/stubs.server.Area, and one shared {@link State}.
 * <p>
 * JSON endpoints ({@link #json}) take the POSTed request body and always answer HTTP 200 with the
 * {@link Reply} envelope. Raw handlers ({@link #raw}) serve everything under a path prefix (images,
 * downloads, the geocoder).
 * <p>
 * Tests: {@code StubServer s = new StubServer(); s.start(0);} (0 picks a free port), point MyConfig
 * at {@link #url()}, read {@link #state()} or an area ({@link #area}), and {@link #stop()} at the end.
 */
public class StubServer {

	static final Charset UTF8 = Charset.forName("UTF-8");
	/** Port used when neither an argument nor conf.properties names one. */
	public static final int DEFAULT_PORT = 18080;

	private final State state = new State();
	private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
	private final Map<String, HttpHandler> prefixes = new LinkedHashMap<String, HttpHandler>();
	private final Map<Class<?>, Area> areas = new LinkedHashMap<Class<?>, Area>();
	private HttpServer http;
	private ExecutorService pool;

	public StubServer() {
		for (Area area : ServiceLoader.load(Area.class, Area.class.getClassLoader())) {
			areas.put(area.getClass(), area);
			area.register(this);
		}
	}

	/** Adds a JSON endpoint at an exact path, e.g. "/user/login". */
	public void json(String path, Endpoint endpoint) {
		if (endpoints.put(path, endpoint) != null) {
			throw new IllegalStateException("two endpoints at " + path);
		}
	}

	/** Adds a handler for the path prefix and everything below it, e.g. "/img". */
	public void raw(String prefix, HttpHandler handler) {
		if (prefixes.put(prefix, handler) != null) {
			throw new IllegalStateException("two handlers at " + prefix);
		}
	}

	/** The area of that class. */
	public <T extends Area> T area(Class<T> cls) {
		Area a = areas.get(cls);
		if (a == null) {
			throw new IllegalArgumentException("no area " + cls.getName());
		}
		return cls.cast(a);
	}

	public State state() {
		return state;
	}

	/** Starts listening on 127.0.0.1 at the port (0: any free port) and returns the port. */
	public synchronized int start(int port) throws IOException {
		if (http != null) {
			throw new IllegalStateException("already started");
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				dispatch(ex);
			}
		});
		http.start();
		return port();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
			pool = null;
		}
	}

	public synchronized int port() {
		return http.getAddress().getPort();
	}

	/** The base URL, e.g. http://127.0.0.1:18080 (MyConfig.URL). */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** The paths of all JSON endpoints. */
	public List<String> paths() {
		return Collections.unmodifiableList(new ArrayList<String>(endpoints.keySet()));
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Endpoint endpoint = endpoints.get(path);
			if (endpoint != null) {
				answerJson(ex, path, endpoint);
				return;
			}
			HttpHandler handler = null;
			int best = -1;
			for (Map.Entry<String, HttpHandler> e : prefixes.entrySet()) {
				String p = e.getKey();
				if ((path.equals(p) || path.startsWith(p.endsWith("/") ? p : p + "/")) && p.length() > best) {
					handler = e.getValue();
					best = p.length();
				}
			}
			if (handler != null) {
				handler.handle(ex);
			} else {
				log(ex.getRequestMethod() + " " + path + " -> 404");
				send(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(UTF8));
			}
		} finally {
			ex.close();
		}
	}

	@SuppressWarnings("unchecked")
	private void answerJson(HttpExchange ex, String path, Endpoint endpoint) throws IOException {
		Reply reply;
		Map<String, Object> body = null;
		try {
			byte[] bytes = Seed.readAll(ex.getRequestBody());
			body = bytes.length == 0 ? Collections.<String, Object>emptyMap()
					: Seed.MAPPER.readValue(bytes, Map.class);
		} catch (IOException e) {
			log("unreadable request body at " + path + ": " + e.getMessage());
		}
		if (body == null || !(body.get("header") instanceof Map)) {
			reply = Reply.invalid("Pattern.header");
		} else {
			Req req = new Req(body);
			try {
				synchronized (state) {
					reply = endpoint.handle(req);
				}
			} catch (Exception e) {
				e.printStackTrace();
				reply = Reply.fail("E.sys.net");
			}
		}
		log("POST " + path + " -> " + reply.ret()
				+ (reply.msg() != null ? " " + reply.msg() : "") + (reply.err() != null ? " " + reply.err() : ""));
		send(ex, 200, "application/json; charset=UTF-8", reply.toJson().getBytes(UTF8));
	}

	/** Sends a whole reply with its Content-Length. */
	public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Writes a line to the server's console. */
	public static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	/** The port named by the URL key of conf.properties on the class path, or DEFAULT_PORT. */
	static int confPort() {
		InputStream in = StubServer.class.getClassLoader().getResourceAsStream("conf.properties");
		if (in != null) {
			try {
				Properties props = new Properties();
				props.load(in);
				in.close();
				String url = props.getProperty("URL");
				if (url != null && URI.create(url.trim()).getPort() > 0) {
					return URI.create(url.trim()).getPort();
				}
			} catch (Exception e) {
				log("conf.properties unreadable: " + e.getMessage());
			}
		}
		return DEFAULT_PORT;
	}

	/** Starts the server on the port given as the first argument, else the one of conf.properties. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : confPort();
		StubServer server = new StubServer();
		server.start(port);
		log("listening on " + server.url() + " with " + server.paths().size() + " endpoints; stop with Ctrl-C");
	}
}
