package stubs.ufs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

/**
 * Stand-in for the school's server ("UFS"): a loopback HTTP server that answers the app's requests
 * from seed data (stubs/data/&lt;area&gt;.json) and in-memory state.
 * Route API: {@code s.route(path, h)} needs a session, {@code s.open(path, h)} does not; h gets a
 * {@link Req} (JSON body, query/form params, session) and returns the Data of the reply
 * {"HR":"0","Remark":"成功","Data":...} or throws {@code UfsServer.fail(remark)} (HR "1").
 * A request without a known SessionKey (or, for the QingShu paths, UserId) gets HR "-1".
 * {@code s.raw(path, HttpHandler)} serves anything else (files) under a path prefix.
 * Sessions: {@code s.login(loginId)} issues a key; {@link Session#qyffId} is fixed per login id.
 * Hook between areas: {@code studyPercent}.
 */
public class UfsServer {
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	public static class Fail extends RuntimeException {
		final String hr;

		Fail(String hr, String remark) {
			super(remark);
			this.hr = hr;
		}
	}

	public static class Session {
		public final String key, loginId;
		public final int qyffId;

		Session(String key, String loginId, int qyffId) {
			this.key = key;
			this.loginId = loginId;
			this.qyffId = qyffId;
		}
	}

	public static class Req {
		public final JsonObject body;
		public final Map<String, String> params;
		public Session session;

		Req(JsonObject body, Map<String, String> params) {
			this.body = body;
			this.params = params;
		}

		/** A field of the body, else a query/form parameter; null when absent. */
		public String s(String name) {
			JsonElement e = body.get(name);
			if (e != null && !e.isJsonNull()) {
				return e.isJsonPrimitive() ? e.getAsString() : e.toString();
			}
			return params.get(name);
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(s(name).trim());
			} catch (Exception e) {
				return def;
			}
		}
	}

	private static final Gson GSON = new Gson();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Boolean> needSession = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, Integer> qyffIds = new HashMap<>();
	/** (loginId, courseId) -> study progress 0..100; set by the area that keeps study records. */
	public BiFunction<String, String, Double> studyPercent = (u, c) -> 0.0;

	private UfsServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::dispatch);
		// One line per area.
		QaRoutes.register(this);
		QuizRoutes.register(this);
		NewsRoutes.register(this);
		MaterialRoutes.register(this);
		QsHelperRoutes.register(this);
		LoginRoutes.register(this);
		FileRoutes.register(this);
		CourseRoutes.register(this);
		EBookRoutes.register(this);
	}

	public static UfsServer start(int port) {
		try {
			UfsServer s = new UfsServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public void route(String path, Handler h) {
		add(path, h, true);
	}

	public void open(String path, Handler h) {
		add(path, h, false);
	}

	private void add(String path, Handler h, boolean session) {
		if (routes.put(path, h) != null) {
			throw new IllegalStateException("two areas serve " + path);
		}
		needSession.put(path, session);
	}

	public void raw(String pathPrefix, HttpHandler h) {
		http.createContext(pathPrefix, h);
	}

	public static Fail fail(String remark) {
		return new Fail("1", remark);
	}

	public synchronized Session login(String loginId) {
		Integer q = qyffIds.get(loginId);
		if (q == null) {
			qyffIds.put(loginId, q = 1000 + qyffIds.size());
		}
		Session s = new Session(UUID.randomUUID().toString().replace("-", ""), loginId, q);
		sessions.put(s.key, s);
		return s;
	}


	private Session byQyffId(String userId) {
		for (Session s : sessions.values()) {
			if (String.valueOf(s.qyffId).equals(userId)) {
				return s;
			}
		}
		return null;
	}

	/** The seed of an area: stubs/data/&lt;area&gt;.json as a JSON object. */
	public static JsonObject seed(String area) {
		try (InputStream in = new FileInputStream(new File(dataDir(), area + ".json"))) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** stubs/data, from the property "ufs.data" or found upwards from the working directory. */
	public static File dataDir() {
		String p = System.getProperty("ufs.data");
		if (p != null) {
			return new File(p);
		}
		for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/data");
			if (f.isDirectory()) {
				return f;
			}
		}
		return new File("stubs/data");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> parseQuery(String q) {
		Map<String, String> m = new HashMap<>();
		if (q != null) {
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				try {
					if (i > 0) {
						m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
					}
				} catch (Exception ignored) {
				}
			}
		}
		return m;
	}

	private void dispatch(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		JsonObject reply = new JsonObject();
		Handler h = routes.get(path);
		if (h == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
		Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
		JsonObject body = new JsonObject();
		if (text.startsWith("{")) {
			try {
				body = JsonParser.parseString(text).getAsJsonObject();
			} catch (Exception ignored) {
			}
		} else {
			params.putAll(parseQuery(text));
		}
		Req r = new Req(body, params);
		try {
			synchronized (this) {
				r.session = sessions.get(String.valueOf(r.s("SessionKey")));
				if (r.session == null && r.s("UserId") != null) {
					r.session = byQyffId(r.s("UserId"));
				}
				if (needSession.get(path) && r.session == null) {
					throw new Fail("-1", "登录已失效，请重新登录");
				}
				Object data = h.handle(r);
				reply.addProperty("HR", "0");
				reply.addProperty("Remark", "成功");
				reply.add("Data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
			}
		} catch (Fail f) {
			reply.addProperty("HR", f.hr);
			reply.addProperty("Remark", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply.addProperty("HR", "500");
			reply.addProperty("Remark", "服务器错误");
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	public static void main(String[] args) {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("ufs.port", "8089"));
		System.out.println("UFS stand-in at " + start(port).url());
	}
}
