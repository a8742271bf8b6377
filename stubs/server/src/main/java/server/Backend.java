package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the transit backend at ServerConfig.HOST, which cannot be had: a small working
 * server on loopback that answers the calls of core/NormenexApi as the request classes in
 * src/main/java/unnamed send them, keeps the files the app uploads in place of UpYun and answers
 * the Baidu map stand-in's place searches (Places).
 *
 * Transport, as core/NormenexRequest sends and reads it:
 * - request body = Cipher.encrypt(Base64_NO_WRAP(json)) when "NORMENEX-encrypt: 1"; the cipher is
 *   the libcipher stand-in of stubs/cipher (XOR with 0x5B for TYPE_DEFAULT), reversed here;
 * - "normenex-cc" = md5hex(token + "#wrm#" + md5hex(body as sent)), or md5hex(token + "#wrm#")
 *   without a body, token "" when signed out: checked on every call;
 * - reply: HTTP 200, "NORMENEX-encrypt: 0", {"code":int,"msg":str,"data":...}.
 *
 * The older version's screens (App, common/http: BaseJsonObjectRequest, BaseStringRequest) send
 * no "normenex-cc": their calls go to a Router of their own (OlderApi and the classes beside it),
 * answered as HttpUtils reads them: "Authorization: Bearer <access token>", plain JSON bodies,
 * the reply's JSON at the top level with HTTP 200, errors as an HTTP error status with
 * {"code","message"} (OlderError), 401 for a missing, unknown or expired token. Same Store.
 *
 * Seed data is read from the folder of system property backend.data (default stubs/server/data).
 */
public class Backend {
	/** The libcipher stand-in's key for Cipher.TYPE_DEFAULT (0x5A + type). */
	static final int CIPHER_KEY = 0x5A + 1;

	private final HttpServer http;
	private final ExecutorService pool;
	private final Router router = new Router();
	/** The older version's API (no normenex-cc): its own paths, answered in its own style. */
	private final Router older = new Router();
	private final Store store;
	private final Uploads uploads;
	private final Places places;
	private final String url;

	private Backend(int port) throws IOException {
		Path data = Paths.get(System.getProperty("backend.data", "stubs/server/data"));
		store = new Store(data);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		url = "http://127.0.0.1:" + http.getAddress().getPort();
		store.host = url;
		uploads = new Uploads(data);
		places = new Places(store);
		Payments payments = new Payments(store);
		BookingApi booking = new BookingApi(store, payments);
		new AuthApi(store).register(router);
		new ConfigApi(store).register(router);
		new LineApi(store, booking).register(router);
		booking.register(router);
		new WalletApi(store, payments).register(router);
		booking.shuttles = new ShuttleApi(store, payments);
		booking.shuttles.register(router);
		new TravelApi(store, payments).register(router);
		new MessageApi(store).register(router);
		new OlderApi(store, payments).register(older);
		new OlderBusApi(store, booking, payments).register(older);
		NewerApi.registerAll(router, store, payments);
		pool = Executors.newFixedThreadPool(4);
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts on 127.0.0.1 at the port given (0 = any free port). */
	public static Backend start(int port) {
		try {
			return new Backend(port);
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in cannot start: " + e, e);
		}
	}

	/** e.g. "http://127.0.0.1:8765": the value for -Dnormenex.host, -Dnormenex.upyun.host and -Dbaidu.poi.host. */
	public String url() {
		return url;
	}

	/** The picture host (UpYun's bucket domain): the value for -Dnormenex.photo.host. */
	public String photoHost() {
		return url + "/" + Uploads.BUCKET;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The in-memory state, for tests that look at or set it (e.g. the last SMS code sent). */
	public Store store() {
		return store;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Backend b = start(port);
		System.out.println(b.url());
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			delay();
			String verb = ex.getRequestMethod();
			byte[] raw = readAll(ex.getRequestBody());
			String[] segs = segments(ex.getRequestURI().getRawPath());
			if (ex.getRequestHeaders().getFirst("normenex-cc") == null && uploads.serves(verb, segs)) {
				uploads.handle(ex, verb, segs, raw);
				return;
			}
			if (ex.getRequestHeaders().getFirst("normenex-cc") == null && places.serves(verb, segs)) {
				places.handle(ex);
				return;
			}
			if (ex.getRequestHeaders().getFirst("normenex-cc") == null) {
				answerOlder(ex, verb, segs, raw);
				return;
			}
			JsonObject reply = answer(ex, verb, segs, raw);
			byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
			Headers h = ex.getResponseHeaders();
			h.set("Content-Type", "application/json; charset=utf-8");
			h.set("NORMENEX-encrypt", "0");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** System property backend.latency_ms: the network's delay before each call is answered (default 0). */
	private static void delay() {
		try {
			Thread.sleep(Long.getLong("backend.latency_ms", 0L));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Runs the route's handler for the user of the token (none when it is empty; an unknown or expired one
	 * is ignored on a route open to anyone) and returns what it answers.
	 */
	private Object handle(HttpExchange ex, String verb, String path, Router.Match m, String token, JsonObject body) {
		Map<String, String> headers = new HashMap<>();
		for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
			headers.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
		}
		synchronized (store) {
			Store.User user = null;
			if (!token.isEmpty() && m.route.auth == Router.Auth.NONE) {
				try {
					user = store.userByAccessToken(token);
				} catch (ApiError ignored) {
					user = null;
				}
			} else if (!token.isEmpty()) {
				user = store.userByAccessToken(token);
			} else if (m.route.auth == Router.Auth.USER) {
				throw new ApiError(ApiError.SIGNED_OUT, "请先登录");
			}
			Call call = new Call(verb, path, m.vars, query(ex.getRequestURI().getRawQuery()), body, headers, user,
					store, url);
			return m.route.handler.handle(call);
		}
	}

	private JsonObject answer(HttpExchange ex, String verb, String[] segs, byte[] raw) {
		String path = "/" + String.join("/", segs);
		try {
			String token = ex.getRequestHeaders().getFirst("NORMENEX-Token");
			token = token == null ? "" : token;
			String cc = ex.getRequestHeaders().getFirst("normenex-cc");
			String expected = raw.length > 0 ? md5(token + "#wrm#" + md5(raw)) : md5(token + "#wrm#");
			if (cc == null || !cc.equalsIgnoreCase(expected)) {
				throw ApiError.toast("请求校验失败");
			}
			JsonObject body = decodeBody(raw, "1".equals(ex.getRequestHeaders().getFirst("NORMENEX-encrypt")));
			Router.Match m = router.find(verb, segs);
			if (m == null) {
				throw ApiError.toast(router.knows(segs) ? "不支持的请求方式" : "接口不存在: " + verb + " " + path);
			}
			Object data = handle(ex, verb, path, m, token, body);
			JsonObject env = new JsonObject();
			env.addProperty("code", 0);
			env.addProperty("msg", "success");
			if (data != null) {
				env.add("data", Json.of(data));
			}
			log(verb, path, 0);
			return env;
		} catch (ApiError e) {
			JsonObject env = new JsonObject();
			env.addProperty("code", e.code);
			env.addProperty("msg", e.getMessage());
			if (e.data != null) {
				env.add("data", e.data);
			}
			log(verb, path, e.code);
			return env;
		}
	}

	/** A call of the older screens: top-level JSON with 200, or an error status with {"code","message"}. */
	private void answerOlder(HttpExchange ex, String verb, String[] segs, byte[] raw) throws IOException {
		String path = "/" + String.join("/", segs);
		int status = 200;
		JsonElement reply;
		try {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
			Router.Match m = older.find(verb, segs);
			if (m == null) {
				throw older.knows(segs) ? new OlderError(405, 405, "不支持的请求方式")
						: new OlderError(404, 404, "接口不存在: " + verb + " " + path);
			}
			JsonObject body = decodeBody(raw, false);
			Object data = handle(ex, verb, path, m, token, body);
			reply = data == null ? new JsonObject() : Json.of(data);
		} catch (ApiError e) {
			if (e instanceof OlderError) {
				status = ((OlderError) e).status;
			} else if (e.code == ApiError.TOKEN_EXPIRED || e.code == ApiError.SIGNED_OUT) {
				status = 401;
			} else {
				status = 400;
			}
			reply = Json.obj("code", status == 401 ? 401 : e.code, "message", e.getMessage());
		}
		log(verb, path, status);
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", "application/json; charset=utf-8");
		if (status == 401) {
			h.set("WWW-Authenticate", "Bearer");
		}
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void log(String verb, String path, int code) {
		if (Boolean.getBoolean("backend.quiet")) {
			return;
		}
		System.out.println("[backend] " + verb + " " + path + " -> " + code);
	}

	/** The body as the app sends it: the cipher stand-in's transform over Base64 of the JSON, or plain JSON. */
	static JsonObject decodeBody(byte[] raw, boolean encrypted) {
		if (raw.length == 0) {
			return new JsonObject();
		}
		byte[] json = raw;
		if (encrypted) {
			byte[] b64 = new byte[raw.length];
			for (int i = 0; i < raw.length; i++) {
				b64[i] = (byte) (raw[i] ^ CIPHER_KEY);
			}
			try {
				json = Base64.getDecoder().decode(b64);
			} catch (IllegalArgumentException e) {
				throw ApiError.toast("请求格式错误");
			}
		}
		try {
			JsonElement e = JsonParser.parseString(new String(json, StandardCharsets.UTF_8));
			if (!e.isJsonObject()) {
				throw ApiError.toast("请求格式错误");
			}
			return e.getAsJsonObject();
		} catch (com.google.gson.JsonParseException e) {
			throw ApiError.toast("请求格式错误");
		}
	}

	static String[] segments(String rawPath) {
		String p = rawPath == null ? "" : rawPath;
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		if (p.isEmpty()) {
			return new String[0];
		}
		String[] segs = p.split("/");
		for (int i = 0; i < segs.length; i++) {
			segs[i] = decode(segs[i].replace("+", "%2B"));
		}
		return segs;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = decode(i < 0 ? pair : pair.substring(0, i));
			String v = i < 0 ? "" : decode(pair.substring(i + 1));
			q.put(k, v);
		}
		return q;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static String md5(String s) {
		return md5(s.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(byte[] b) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(b);
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
