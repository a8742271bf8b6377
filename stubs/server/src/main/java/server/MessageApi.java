package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Router.Auth.USER;

/**
 * Stand-in backend, messages: notifications (for everyone from the seed, and the user's own
 * from bookings and transfers) and feedback.
 */
final class MessageApi {
	private final Store store;

	MessageApi(Store store) {
		this.store = store;
	}

	void register(Router r) {
		r.get("/notifications", USER, this::notifications);
		r.post("/feedback", USER, this::feedback);
	}

	/**
	 * Newest first, 20 a page. The app sends its list timestamp as type, the cursor as last_id and
	 * the load mode (0 refresh, 1 more) as page_size; a refresh gets the ones newer than that timestamp
	 * (seconds, 0 for all), as the app adds them above those it holds; for more the cursor is the time
	 * (seconds) of the last notification it holds, and older ones follow. Each notification is sent to
	 * an account once: the app keeps those it got and lists them after a new start or sign-in (then
	 * sending timestamp 0), and overlapping refreshes send the same timestamp.
	 */
	private Object notifications(Call c) {
		boolean more = c.integer("page_size", 0) == 1;
		long cursor = more ? c.lng("last_id", Long.MAX_VALUE) : Long.MAX_VALUE;
		long since = more ? 0 : c.lng("type", 0);
		List<JsonObject> out = new ArrayList<>();
		for (int i = store.notices.size() - 1; i >= 0 && out.size() < 20; i--) {
			Store.Notice n = store.notices.get(i);
			if ((n.uid == null || n.uid.equals(c.user.uid)) && n.time / 1000 < cursor && n.time / 1000 > since
					&& c.user.noticesSent.add(n.id)) {
				out.add(Json.obj("id", n.id, "type", n.type, "content", n.content, "time", n.time / 1000, "url", n.url,
						"other_info", Json.obj("id", n.otherId != null ? n.otherId : n.id, "index", i + 1, "act_url", n.url)));
			}
		}
		if (!more) {
			c.user.noticesSeen = store.now();
		}
		return Json.obj("timestamp", store.nowSec(), "notifications", Json.of(out));
	}

	private Object feedback(Call c) {
		String content = c.need("content", "请填写反馈内容");
		if (content.length() > 500) {
			throw ApiError.toast("反馈内容不能超过500字");
		}
		JsonObject f = Json.obj("id", store.nextId("F"), "uid", c.user.uid, "content", content, "time", store.nowSec());
		store.feedbacks.add(f);
		return Json.obj("id", f.get("id"));
	}
}
