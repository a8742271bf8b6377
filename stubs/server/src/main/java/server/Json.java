package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.function.Function;

/**
 * Stand-in backend: small helpers to build the JSON replies with the exact keys the app reads.
 */
final class Json {
	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private Json() {
	}

	/** obj("k1", v1, "k2", v2, ...): values may be JSON elements, strings, numbers, booleans, lists or null. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], of(kv[i + 1]));
		}
		return o;
	}

	static JsonElement of(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof String) {
			return new JsonPrimitive((String) v);
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object o : (Collection<?>) v) {
				a.add(of(o));
			}
			return a;
		}
		return GSON.toJsonTree(v);
	}

	static <T> JsonArray arr(Collection<T> items, Function<T, ?> f) {
		JsonArray a = new JsonArray();
		for (T t : items) {
			a.add(of(f.apply(t)));
		}
		return a;
	}
}
