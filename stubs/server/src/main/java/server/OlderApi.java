package server;

import com.google.gson.JsonObject;

import static server.Router.Auth.NONE;

/**
 * Stand-in for the older version's backend (the calls of the older screens: user/, setting/,
 * profile/, account/, recharge/, share/, umpush/, upgrade/, LoginUtils), on the same Store as the
 * program's API. Paths and fields as the older code sends and reads them; errors as OlderError.
 */
final class OlderApi {
	private final Store store;

	OlderApi(Store store) {
		this.store = store;
	}

	void register(Router r) {
		r.post("/auth/access_token/pwd", NONE, this::signInPassword);
	}

	// ---- sign-in ----

	/** The older login sends the password as typed; the store keeps the app's md5 of it. */
	private Object signInPassword(Call c) {
		String mobile = c.need("mobile", "请输入手机号");
		String password = c.need("password", "请输入密码");
		Store.User u = store.userByMobile(mobile);
		if (u == null) {
			throw OlderError.bad("该手机号尚未注册");
		}
		if (u.password == null || !u.password.equalsIgnoreCase(Backend.md5(password))) {
			throw OlderError.bad("手机号或密码错误");
		}
		return user(store, u, true);
	}

	/**
	 * models.User as the older screens read it: _id, name (the mobile, or the nickname without one),
	 * nickname, gender, avatar, and with tokens a new session's access_token, refresh_token,
	 * refresh_expire_in.
	 */
	static JsonObject user(Store store, Store.User u, boolean signIn) {
		JsonObject o = Json.obj("_id", u.uid, "name", u.mobile != null ? u.mobile : u.name, "nickname", u.name,
				"gender", u.gender, "avatar", u.avatar == null || u.avatar.isEmpty() ? null : u.avatar);
		if (signIn) {
			Store.Token[] t = store.signIn(u);
			o.addProperty("access_token", t[0].value);
			o.addProperty("refresh_token", t[1].value);
			o.addProperty("refresh_expire_in", store.refreshTtl);
		}
		return o;
	}
}
