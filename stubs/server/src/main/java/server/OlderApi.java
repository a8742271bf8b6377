package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Router.Auth.NONE;
import static server.Router.Auth.OPTIONAL;
import static server.Router.Auth.USER;

/**
 * Stand-in for the older version's backend (the calls of the older screens: user/, setting/,
 * profile/, account/, recharge/, share/, umpush/, upgrade/, LoginUtils), on the same Store as the
 * program's API. Paths and fields as the older code sends and reads them; errors as OlderError.
 * SMS codes are 4 digits, as the older forms take them.
 */
final class OlderApi {
	static final int PAGE = 20;
	/** SmsCode types of the older flows (the program's are 0-3). */
	static final int SIGN_IN = 10, SIGN_UP = 11, BIND = 12;

	private final Store store;
	private final Payments payments;
	private final AuthApi auth;

	OlderApi(Store store, Payments payments) {
		this.store = store;
		this.payments = payments;
		this.auth = new AuthApi(store);
	}

	void register(Router r) {
		r.post("/auth/access_token/pwd", NONE, this::signInPassword);
		r.get("/verify_code/{mobile}/sign_in", NONE, c -> sendCode(c, SIGN_IN));
		r.post("/auth/access_token/verify_code", NONE, this::signInCode);
		r.get("/verify_code/{mobile}/sign_up", NONE, c -> sendCode(c, SIGN_UP));
		r.post("/register", NONE, this::signUp);
		r.get("/register/welcome", USER, c -> Json.obj("message", "欢迎您，" + c.user.name));
		r.post("/auth/access_token/refresh", NONE, this::refresh);
		r.put("/users/newpassword", USER, this::newPassword);
		r.get("/verify_code/{mobile}/bind_mobile", USER, c -> sendCode(c, BIND));
		r.post("/users/mobile", USER, this::bindMobile);
		r.get("/user/settings", USER, c -> Json.obj("base", user(store, c.user, false)));
		r.put("/users", USER, this::updateProfile);
		r.get("/logout", USER, c -> {
			store.signOut(c.header("Authorization").substring(7).trim());
			return null;
		});
		r.get("/donations/{page}", USER, this::donations);
		r.get("/users/mileage/{page}", USER, this::mileage);
		r.get("/users/promo_code/{page}", USER, this::promoCodes);
		r.get("/users/missions", USER, this::missions);
		r.post("/exchange_code", USER, this::exchange);
		r.get("/donations/items", USER, c -> Json.obj("items", Json.arr(store.config.rechargeItems,
				i -> Json.obj("_id", i.id, "mileage", (int) i.faceValue, "price", i.faceValue))));
		r.post("/donations/recharge/signature", USER, c -> Json.obj("data", payments.alipay(rechargeOrder(c, Payments.ALIPAY),
				"余额充值").get("sign").getAsString()));
		r.post("/wechat/recharge/signature", USER, c -> {
			Store.PayOrder o = rechargeOrder(c, Payments.WECHAT);
			JsonObject w = payments.wechat(o);
			w.addProperty("out_trade_no", o.paySn);
			return w;
		});
		r.post("/donations/app/recharge/notification", USER, this::rechargeReported);
		r.get("/share_code", USER, c -> Json.obj("share_code", "N" + c.user.uid));
		r.get("/share/copywriting", OPTIONAL, this::copywriting);
		r.get("/nc/unread", USER, this::unread);
		r.get("/versions", OPTIONAL, this::versions);
	}

	// ---- sign-in, sign-up ----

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
	 * A 4-digit code for sign-in (unknown mobile: 400 with code 1000, the form offers to sign up),
	 * sign-up (taken: 409) or binding (taken by another account: 400); again within 60 s: 418.
	 */
	private Object sendCode(Call c, int type) {
		String mobile = c.var("mobile");
		if (!AuthApi.MOBILE.matcher(mobile).matches()) {
			throw OlderError.bad("手机号格式不正确");
		}
		Store.User owner = store.userByMobile(mobile);
		if (type == SIGN_IN && owner == null) {
			throw new OlderError(400, 1000, "该手机号尚未注册，是否立即注册？");
		}
		if (type == SIGN_UP && owner != null) {
			throw new OlderError(409, 409, "该手机号已注册");
		}
		if (type == BIND && owner != null && !owner.uid.equals(c.user.uid)) {
			throw OlderError.bad("该手机号已被其他账号绑定");
		}
		Store.SmsCode last = store.smsCodes.get(mobile);
		if (last != null && last.expiresAt - 240_000L > store.now()) {
			throw new OlderError(418, 418, "验证码已发送，请60秒后再试");
		}
		Store.SmsCode code = new Store.SmsCode();
		code.mobile = mobile;
		code.type = type;
		code.code = store.randomDigits(4);
		code.expiresAt = store.now() + 300_000L;
		store.smsCodes.put(mobile, code);
		System.out.println("[backend] SMS to " + mobile + ": 验证码 " + code.code);
		return Json.obj("mobile", mobile, "expire_in", 300);
	}

	/** True when the code sent to mobile for type is given; a wrong one counts against 5 tries. */
	private boolean codeMatches(String mobile, int type, String given) {
		Store.SmsCode code = store.smsCodes.get(mobile);
		if (code == null || code.type != type || code.expiresAt <= store.now()) {
			return false;
		}
		if (!code.code.equals(given)) {
			if (++code.tries >= 5) {
				store.smsCodes.remove(mobile);
			}
			return false;
		}
		store.smsCodes.remove(mobile);
		return true;
	}

	private Object signInCode(Call c) {
		String mobile = c.need("mobile", "请输入手机号");
		if (!codeMatches(mobile, SIGN_IN, c.str("verify_code"))) {
			throw new OlderError(403, 403, "验证码错误或已过期");
		}
		return user(store, store.userByMobile(mobile), true);
	}

	/** 400 with code 40001 (mobile taken), 40002 (wrong code) or 40003 (mobile not valid). */
	private Object signUp(Call c) {
		String mobile = c.str("registerName");
		if (mobile == null || !AuthApi.MOBILE.matcher(mobile).matches()) {
			throw new OlderError(400, 40003, "手机号格式不正确");
		}
		if (store.userByMobile(mobile) != null) {
			throw new OlderError(400, 40001, "该手机号已注册");
		}
		if (!codeMatches(mobile, SIGN_UP, c.str("identifyingCode"))) {
			throw new OlderError(400, 40002, "验证码错误或已过期");
		}
		String password = c.need("registerPassword", "请输入密码");
		Store.User u = store.newUser(mobile);
		u.password = Backend.md5(password);
		String nickname = c.str("nickname");
		if (nickname != null && !nickname.trim().isEmpty()) {
			u.name = nickname.trim();
		}
		return user(store, u, true);
	}

	/** LoginUtils sends the refresh token UserLoginActivity stored; a new pair comes back. */
	private Object refresh(Call c) {
		Store.Token r = store.refreshTokens.get(c.need("refresh_token", "请重新登录"));
		if (r == null || r.expiresAt <= store.now()) {
			throw OlderError.bad("登录已过期，请重新登录");
		}
		store.refreshTokens.remove(r.value);
		if (r.pair != null) {
			store.accessTokens.remove(r.pair);
		}
		return user(store, store.users.get(r.uid), true);
	}

	/**
	 * models.User as the older screens read it: _id, name (the mobile, or the nickname without one),
	 * nickname, gender, birth (seconds; Long.MIN_VALUE + 1 when not set, the model's own mark),
	 * avatar, and with tokens a new session's access_token, refresh_token, refresh_expire_in.
	 */
	static JsonObject user(Store store, Store.User u, boolean signIn) {
		JsonObject o = Json.obj("_id", u.uid, "name", u.mobile != null ? u.mobile : u.name, "nickname", u.name,
				"gender", u.gender, "birth", u.birth != null ? u.birth : Long.MIN_VALUE + 1,
				"avatar", u.avatar == null || u.avatar.isEmpty() ? null : u.avatar);
		if (signIn) {
			Store.Token[] t = store.signIn(u);
			o.addProperty("access_token", t[0].value);
			o.addProperty("refresh_token", t[1].value);
			o.addProperty("refresh_expire_in", store.refreshTtl);
		}
		return o;
	}

	// ---- settings, profile ----

	private Object newPassword(Call c) {
		String p = c.need("newpassword", "请输入新密码");
		if (p.length() < 6 || p.length() > 16) {
			throw OlderError.bad("密码需为6-16位");
		}
		c.user.password = Backend.md5(p);
		return null;
	}

	/** The reply's "jsonObject" is the account's new name (the mobile). Wrong code: 400 with code 1000. */
	private Object bindMobile(Call c) {
		String mobile = c.need("mobile", "请输入手机号");
		Store.User owner = store.userByMobile(mobile);
		if (owner != null && !owner.uid.equals(c.user.uid)) {
			throw OlderError.bad("该手机号已被其他账号绑定");
		}
		if (!codeMatches(mobile, BIND, c.str("code"))) {
			throw new OlderError(400, 1000, "验证码错误或已过期");
		}
		c.user.mobile = mobile;
		c.user.type = 0;
		return Json.obj("jsonObject", mobile);
	}

	/** birth, nickname, gender, avatar as User.getUserUpdateJSON sends them; the reply's "user" carries the avatar. */
	private Object updateProfile(Call c) {
		Store.User u = c.user;
		String nickname = c.str("nickname");
		if (nickname != null) {
			nickname = nickname.trim();
			if (nickname.isEmpty() || nickname.length() > 16) {
				throw OlderError.bad("昵称需为1-16个字");
			}
			u.name = nickname;
		}
		int gender = c.integer("gender", u.gender);
		if (gender < 0 || gender > 2) {
			throw OlderError.bad("性别不正确");
		}
		u.gender = gender;
		if (c.has("birth")) {
			u.birth = c.lng("birth", 0);
		}
		String avatar = c.str("avatar");
		if (avatar != null && !avatar.isEmpty()) {
			u.avatar = avatar;
		}
		return Json.obj("user", user(store, u, false));
	}

	// ---- wallet ----

	/** The user's bills of kind (cash, mileage), newest first, page from 0. */
	private List<Store.Bill> bills(Call c, String kind) {
		List<Store.Bill> mine = new ArrayList<>();
		for (int i = store.bills.size() - 1; i >= 0; i--) {
			Store.Bill b = store.bills.get(i);
			if (b.uid.equals(c.user.uid) && b.kind.equals(kind)) {
				mine.add(b);
			}
		}
		int from = page(c) * PAGE;
		return mine.subList(Math.min(from, mine.size()), Math.min(from + PAGE, mine.size()));
	}

	/** The page number in the path, from 0. */
	private static int page(Call c) {
		try {
			return Math.max(0, Integer.parseInt(c.var("page")));
		} catch (NumberFormatException e) {
			throw OlderError.bad("参数错误: page");
		}
	}

	/** Balance and its bills as Donation: amount (signed), created_at, subject. */
	private Object donations(Call c) {
		return Json.obj("balance", c.user.balance, "details", Json.arr(bills(c, "cash"), b -> Json.obj("amount", b.amount,
				"created_at", Store.dayText(b.createdAt / 1000), "subject", b.subject)));
	}

	/** Mileage and its bills as Bill: date_str, subject, verbose, is_revenue, amount (unsigned). */
	private Object mileage(Call c) {
		c.user.newMileage = false;
		return Json.obj("balance", (int) Math.round(c.user.mileage), "bills", Json.arr(bills(c, "mileage"),
				b -> Json.obj("date_str", Store.dayText(b.createdAt / 1000), "subject", b.subject, "verbose", b.reason,
						"is_revenue", b.amount >= 0, "amount", (int) Math.round(Math.abs(b.amount)))));
	}

	/** The user's coupons as PromoCode (id, balance, deadline, is_available), usable first; count = usable ones. */
	private Object promoCodes(Call c) {
		List<Store.Coupon> usable = new ArrayList<>();
		List<Store.Coupon> other = new ArrayList<>();
		for (Store.Coupon k : store.coupons.values()) {
			if (k.uid.equals(c.user.uid)) {
				(Views.usable(store, k, c.user.uid) ? usable : other).add(0, k);
			}
		}
		int count = usable.size();
		usable.addAll(other);
		int from = page(c) * PAGE;
		List<Store.Coupon> page = usable.subList(Math.min(from, usable.size()), Math.min(from + PAGE, usable.size()));
		c.user.newCoupon = false;
		return Json.obj("count", count, "details", Json.arr(page, k -> Json.obj("id", k.id, "balance", k.value, "deadline",
				Store.dayText(k.expiredAt), "is_available", Views.usable(store, k, c.user.uid))));
	}

	/** The missions with the program's rules: done when its condition holds, rewarded once claimed. */
	private Object missions(Call c) {
		return Json.obj("missions", Json.arr(store.messages.missions, m -> {
			int st = auth.missionStatus(c.user, m);
			return Json.obj("id", m.id, "title", m.title, "amount", (int) m.rewardValue, "experience", 0, "done", st >= 2,
					"rewarded", st == 3, "current_score", st >= 2 ? 1 : 0, "full_score", 1);
		}));
	}

	/** A code typed in the wallet (CouponCodeHelper): the reply's message, and type 2 when a coupon came (0: the balance). */
	private Object exchange(Call c) {
		Seed.Code s = store.codes.get(c.need("code", "请输入兑换码").toUpperCase());
		if (s == null) {
			throw OlderError.bad("兑换码无效");
		}
		if (s.usedBy.contains(c.user.uid)) {
			throw OlderError.bad("您已兑换过该兑换码");
		}
		if (s.usedBy.size() >= s.uses) {
			throw OlderError.bad("兑换码已被使用");
		}
		s.usedBy.add(c.user.uid);
		if ("cash".equals(s.kind)) {
			store.addBill(c.user, "cash", s.value, s.title, "兑换码 " + s.code);
			return Json.obj("message", "兑换成功：" + s.title, "type", 0);
		}
		store.addCoupon(c.user, s.title, s.description, s.type, s.value, s.validDays);
		return Json.obj("message", "兑换成功：" + s.title, "type", 2);
	}

	// ---- recharge ----

	/** A pay order for the recharge item item_id, paid outside (the payment stand-ins answer unpaid). */
	private Store.PayOrder rechargeOrder(Call c, int channel) {
		Seed.RechargeItem item = null;
		for (Seed.RechargeItem i : store.config.rechargeItems) {
			if (i.id == c.integer("item_id", -1)) {
				item = i;
			}
		}
		if (item == null) {
			throw OlderError.bad("请选择充值金额");
		}
		Store.PayOrder o = payments.order(c.user, "recharge", "R" + item.id, item.faceValue, channel);
		store.payOrders.put(o.paySn, o);
		return o;
	}

	/** The app reports Alipay's result (result = the signed order string, resultStatus); 9000 pays the order once. */
	private Object rechargeReported(Call c) {
		String result = c.str("result");
		Store.PayOrder o = null;
		for (Store.PayOrder x : store.payOrders.values()) {
			if (result != null && result.contains(x.paySn) && x.uid.equals(c.user.uid) && "recharge".equals(x.kind)) {
				o = x;
			}
		}
		if (o == null) {
			throw OlderError.bad("未找到支付订单");
		}
		if (o.status != 1) {
			if (!"9000".equals(c.str("resultStatus"))) {
				throw OlderError.bad("支付未完成");
			}
			payments.settle(o, c, "余额充值");
		}
		return Json.obj("balance", c.user.balance);
	}

	// ---- share, messages, version ----

	private Object copywriting(Call c) {
		Seed.Share s = store.config.share;
		return Json.obj("title", s.inviteTitle, "description", s.inviteDesc, "link", s.inviteLink.replace("{host}", c.host)
				.replace("{uid}", c.user == null ? "" : c.user.uid), "image_url", s.inviteImg.replace("{host}", c.host));
	}

	/** The notifications the user has not seen, oldest first, as MessageInfo (type 1: opens the home page); then seen. */
	private Object unread(Call c) {
		JsonArray data = new JsonArray();
		for (Store.Notice n : store.notices) {
			if ((n.uid == null || n.uid.equals(c.user.uid)) && n.time > c.user.noticesSeen) {
				data.add(Json.obj("type", 1, "title", "通知", "content", n.content, "date", n.time / 1000, "extra", null));
			}
		}
		c.user.noticesSeen = store.now();
		return Json.obj("data", data);
	}

	/** The newest version when one is offered (backend.offer_update or the seed): has_new 1, or 2 when forced; else 0. */
	private Object versions(Call c) {
		Seed.Version v = store.config.version;
		String prop = System.getProperty("backend.offer_update");
		boolean offer = prop != null ? Boolean.parseBoolean(prop) : v.offerUpdate;
		if (!offer) {
			return Json.obj("has_new", 0, "version_code", 0, "version_message", "当前已是最新版本", "android_url", "");
		}
		return Json.obj("has_new", v.force ? 2 : 1, "version_code", v.versionCode, "version_message", v.desc,
				"android_url", v.androidUrl.replace("{host}", c.host));
	}
}
