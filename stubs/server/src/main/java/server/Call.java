package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in backend: one call as the app sent it. Path placeholders, query keys and body keys are
 * read through the same getters; a query value arrives as a string and is converted on read.
 */
final class Call {
	final String verb;
	final String path;
	final Map<String, String> vars;
	final Map<String, String> query;
	final JsonObject body;
	final Map<String, String> headers;
	/** The signed-in user, or null when the call carried no valid token. */
	final Store.User user;
	final Store store;
	/** The backend's own base URL, for links to the files it serves. */
	final String host;

	Call(String verb, String path, Map<String, String> vars, Map<String, String> query, JsonObject body,
			Map<String, String> headers, Store.User user, Store store, String host) {
		this.verb = verb;
		this.path = path;
		this.vars = vars;
		this.query = query;
		this.body = body == null ? new JsonObject() : body;
		this.headers = headers;
		this.user = user;
		this.store = store;
		this.host = host;
	}

	/** The signed-in user; calls that need one fail with -10002 (the app signs out and opens sign-in). */
	Store.User me() {
		if (user == null) {
			throw new ApiError(ApiError.SIGNED_OUT, "请先登录");
		}
		return user;
	}

	String var(String name) {
		return vars.get(name);
	}

	boolean has(String key) {
		JsonElement e = raw(key);
		return e != null && !e.isJsonNull();
	}

	JsonElement raw(String key) {
		if (body.has(key)) {
			return body.get(key);
		}
		String q = query.get(key);
		return q == null ? null : new com.google.gson.JsonPrimitive(q);
	}

	String str(String key) {
		JsonElement e = raw(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** A string that must be present and not empty, else a toast with msg. */
	String need(String key, String msg) {
		String s = str(key);
		if (s == null || s.trim().isEmpty()) {
			throw ApiError.toast(msg);
		}
		return s.trim();
	}

	int integer(String key, int dflt) {
		JsonElement e = raw(key);
		try {
			return e == null || e.isJsonNull() ? dflt : (int) Double.parseDouble(e.getAsString());
		} catch (NumberFormatException ex) {
			throw ApiError.toast("参数错误: " + key);
		}
	}

	long lng(String key, long dflt) {
		JsonElement e = raw(key);
		try {
			return e == null || e.isJsonNull() ? dflt : (long) Double.parseDouble(e.getAsString());
		} catch (NumberFormatException ex) {
			throw ApiError.toast("参数错误: " + key);
		}
	}

	double dbl(String key, double dflt) {
		JsonElement e = raw(key);
		try {
			return e == null || e.isJsonNull() ? dflt : Double.parseDouble(e.getAsString());
		} catch (NumberFormatException ex) {
			throw ApiError.toast("参数错误: " + key);
		}
	}

	JsonObject object(String key) {
		JsonElement e = raw(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	JsonArray array(String key) {
		JsonElement e = raw(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	String header(String name) {
		for (Map.Entry<String, String> h : headers.entrySet()) {
			if (h.getKey().equalsIgnoreCase(name)) {
				return h.getValue();
			}
		}
		return null;
	}
}
