package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;
import java.util.function.ToLongFunction;

/**
 * Stand-in backend (ServerConfig.HOST): the base of the areas that the newer screens call through
 * data/remote/RetrofitHelper and the data managers over it (/taxi, /bicycle, /tickets, /pay, ...).
 *
 * How such a call is recognised: RetrofitHelper sends it as the app's own NormenexRequest, on the
 * same host with the same headers (NORMENEX-Token, normenex-cc) and body encoding, so Backend
 * checks and decodes it like every other call; only the path tells the areas apart. ApiRequest
 * puts a GET's fields into the query string and a POST's into the JSON body, each under its
 * request class's Gson name (@SerializedName, else the Java field name: "order_id", "is_next");
 * Call reads both alike.
 *
 * The envelope is the same {"code","msg","data"}. RetrofitHelper lifts the data object's keys to
 * the top level beside code and msg, where the DataResponse subclass reads them by its field
 * names (an array data would arrive as "list"); so an area answers an object (reply()). A data key
 * "extra" is shown as a window and "heart" posts a HeartEvent: use them only as the app means.
 * Any code other than 0 reaches the presenter as ApiException(code, msg); -1 also shows msg as a
 * toast (fail()), -10002 signs the user out and opens sign-in.
 *
 * Auth: the newer screens are used signed in; get() and post() declare routes that take only a
 * signed-in user (a call without a valid token is answered -10002).
 */
abstract class NewerApi {
	final Store store;
	final Payments payments;
	private Router router;

	NewerApi(Store store, Payments payments) {
		this.store = store;
		this.payments = payments;
	}

	/** Backend's one hook: every newer area is registered here. */
	static void registerAll(Router router, Store store, Payments payments) {
		new TaxiApi(store, payments).register(router);
		new BicycleApi(store, payments).register(router);
	}

	final void register(Router r) {
		router = r;
		routes();
	}

	/** Declares the area's routes with get() and post(). */
	abstract void routes();

	final void get(String pattern, Router.Handler h) {
		router.get(pattern, Router.Auth.USER, h);
	}

	final void post(String pattern, Router.Handler h) {
		router.post(pattern, Router.Auth.USER, h);
	}

	/** The data of a reply: reply("field", value, ...) under the response class's field names. */
	static JsonObject reply(Object... kv) {
		return Json.obj(kv);
	}

	/** An answer with code -1: the presenter gets ApiException(-1, msg), the user a toast. */
	static ApiError fail(String msg) {
		return ApiError.toast(msg);
	}

	/**
	 * A page as the newer list requests ask for it (timestamp 0 for the first page, else the
	 * timestamp of the last reply; cursor_id the page size; is_next 0 refresh, 1 more): the items
	 * of newestFirst older than timestamp, under key, beside the reply's next timestamp.
	 */
	static <T> JsonObject page(Call c, String key, List<T> newestFirst, ToLongFunction<T> stamp, Function<T, ?> json) {
		long before = c.lng("timestamp", 0);
		long size = c.lng("cursor_id", 20);
		JsonArray items = new JsonArray();
		long next = before;
		for (T t : newestFirst) {
			if (items.size() >= size) {
				break;
			}
			if (before == 0 || stamp.applyAsLong(t) < before) {
				items.add(Json.of(json.apply(t)));
				next = stamp.applyAsLong(t);
			}
		}
		return reply("timestamp", next, key, items);
	}
}
