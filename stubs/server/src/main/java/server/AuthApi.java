package server;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static server.Router.Auth.NONE;
import static server.Router.Auth.OPTIONAL;
import static server.Router.Auth.USER;

/**
 * Stand-in backend, accounts: SMS codes, sign-in by password / SMS code / Weibo, token refresh,
 * passwords, profile, quiet hours, company mail, push token, heart beat, missions.
 */
final class AuthApi {
	static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	static final Pattern MD5 = Pattern.compile("^[0-9a-fA-F]{32}$");
	static final Pattern HHMM = Pattern.compile("^([01]\\d|2[0-3]):[0-5]\\d$");
	static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@([\\w-]+\\.)+[A-Za-z]{2,}$");
	static final List<String> PUBLIC_MAIL = Arrays.asList("qq.com", "163.com", "126.com", "sina.com", "gmail.com",
			"hotmail.com", "outlook.com", "sohu.com", "foxmail.com", "yahoo.com");
	static final int SIGN_UP = 0, RESET = 2, ATTACH = 3;

	private final Store store;

	AuthApi(Store store) {
		this.store = store;
	}

	void register(Router r) {
		r.post("/auth/verify_code", NONE, this::sendCode);
		r.post("/auth/access_token/pwd", NONE, this::signInPassword);
		r.post("/auth/access_token/verify_code", NONE, this::signInCode);
		r.post("/auth/access_token/weibo", NONE, this::signInWeibo);
		r.post("/auth/refresh_token", NONE, this::refresh);
		r.put("/users/newpassword", USER, this::newPassword);
		r.post("/users/password", USER, this::changePassword);
		r.post("/account/sign_out", USER, this::signOut);
		r.get("/users/basic_info", USER, c -> {
			c.user.rankChanged = false;
			c.user.companyChanged = false;
			return basicInfo(c.user);
		});
		r.post("/users/basic_info", USER, this::setBasicInfo);
		r.post("/users/quiet", USER, this::quiet);
		r.post("/account/company/verify", USER, this::companyVerify);
		r.post("/account/company/cancel", USER, this::companyCancel);
		r.post("/push/token", USER, c -> {
			c.user.pushToken = c.str("push_token");
			return null;
		});
		r.get("/heart", OPTIONAL, c -> Json.obj("heart", heart(c.user)));
		r.get("/missions", USER, this::missions);
		r.post("/missions/reward", USER, this::missionReward);
	}

	// ---- sign-in ----

	private Object sendCode(Call c) {
		String mobile = c.str("mobile");
		if (mobile == null || !MOBILE.matcher(mobile.trim()).matches()) {
			throw new ApiError(ApiError.BAD_MOBILE, "手机号格式不正确");
		}
		mobile = mobile.trim();
		int type = c.integer("type", SIGN_UP);
		Store.User owner = store.userByMobile(mobile);
		if (type == SIGN_UP && owner != null && owner.password != null) {
			throw ApiError.toast("该手机号已注册，请直接登录");
		}
		if (type == RESET && owner == null) {
			throw ApiError.toast("该手机号尚未注册");
		}
		if (type == ATTACH && owner != null && (c.user == null || !owner.uid.equals(c.user.uid))) {
			throw ApiError.toast("该手机号已被其他账号绑定");
		}
		Store.SmsCode last = store.smsCodes.get(mobile);
		if (last != null && last.expiresAt - 240_000L > store.now()) {
			throw ApiError.toast("验证码已发送，请60秒后再试");
		}
		Store.SmsCode code = new Store.SmsCode();
		code.mobile = mobile;
		code.type = type;
		code.code = store.randomDigits(6);
		code.expiresAt = store.now() + 300_000L;
		store.smsCodes.put(mobile, code);
		System.out.println("[backend] SMS to " + mobile + ": 验证码 " + code.code);
		return Json.obj("mobile", mobile, "expire_in", 300);
	}

	private Object signInPassword(Call c) {
		String mobile = c.need("mobile", "请输入手机号");
		String password = c.need("password", "请输入密码");
		Store.User u = store.userByMobile(mobile);
		if (u == null) {
			throw ApiError.toast("该手机号尚未注册");
		}
		if (u.password == null || !u.password.equalsIgnoreCase(password)) {
			throw ApiError.toast("手机号或密码错误");
		}
		return account(u);
	}

	private Object signInCode(Call c) {
		String mobile = c.need("mobile", "请输入手机号");
		String given = c.need("verify_code", "请输入验证码");
		int type = c.integer("type", SIGN_UP);
		Store.SmsCode code = store.smsCodes.get(mobile);
		if (code == null || code.type != type) {
			throw ApiError.toast("请先获取验证码");
		}
		if (code.expiresAt <= store.now()) {
			store.smsCodes.remove(mobile);
			throw ApiError.toast("验证码已过期，请重新获取");
		}
		if (!code.code.equals(given)) {
			if (++code.tries >= 5) {
				store.smsCodes.remove(mobile);
			}
			throw ApiError.toast("验证码错误");
		}
		store.smsCodes.remove(mobile);
		Store.User u = store.userByMobile(mobile);
		if (type == ATTACH) {
			Store.User me = c.me();
			if (u != null && !u.uid.equals(me.uid)) {
				throw ApiError.toast("该手机号已被其他账号绑定");
			}
			me.mobile = mobile;
			me.type = 0;
			u = me;
		} else if (u == null) {
			if (type == RESET) {
				throw ApiError.toast("该手机号尚未注册");
			}
			u = store.newUser(mobile);
		}
		return account(u);
	}

	private Object signInWeibo(Call c) {
		String weiboToken = c.need("access_token", "微博授权失败");
		String weiboUid = c.need("uid", "微博授权失败");
		if (weiboToken.length() < 8) {
			throw ApiError.toast("微博授权失败");
		}
		Store.User u = null;
		for (Store.User x : store.users.values()) {
			if (weiboUid.equals(x.weiboUid)) {
				u = x;
			}
		}
		if (u == null) {
			u = store.newUser(null);
			u.weiboUid = weiboUid;
			u.name = "微博用户" + weiboUid.substring(Math.max(0, weiboUid.length() - 4));
			u.type = 1;
		}
		return account(u);
	}

	/** The app sends (uid, refresh token) as (refresh_token, device_id). */
	private Object refresh(Call c) {
		String uid = c.str("refresh_token");
		String value = c.str("device_id");
		Store.Token r = value == null ? null : store.refreshTokens.get(value);
		if (r == null && uid != null) {
			r = store.refreshTokens.get(uid);
		}
		if (r == null || r.expiresAt <= store.now()) {
			if (r != null) {
				store.refreshTokens.remove(r.value);
			}
			throw new ApiError(ApiError.SIGNED_OUT, "登录已过期，请重新登录");
		}
		if (uid != null && !uid.equals(r.uid) && !uid.equals(r.value)) {
			throw new ApiError(ApiError.SIGNED_OUT, "登录信息不一致，请重新登录");
		}
		store.refreshTokens.remove(r.value);
		if (r.pair != null) {
			store.accessTokens.remove(r.pair);
		}
		return account(store.users.get(r.uid));
	}

	private JsonObject account(Store.User u) {
		Store.Token[] t = store.signIn(u);
		JsonObject tokens = Json.obj("access_token", t[0].value, "access_token_expire", store.accessTtl,
				"refresh_token", t[1].value, "refresh_token_expire", store.refreshTtl);
		return Json.obj("type", u.mobile == null ? 1 : 0, "token_info", tokens, "profile", basicInfo(u));
	}

	// ---- passwords, profile ----

	private Object newPassword(Call c) {
		String p = c.need("newpassword", "请输入新密码");
		if (!MD5.matcher(p).matches()) {
			throw ApiError.toast("密码格式不正确");
		}
		c.user.password = p.toLowerCase();
		return null;
	}

	private Object changePassword(Call c) {
		String old = c.need("old_password", "请输入原密码");
		String p = c.need("new_password", "请输入新密码");
		if (c.user.password != null && !c.user.password.equalsIgnoreCase(old)) {
			throw ApiError.toast("原密码错误");
		}
		if (!MD5.matcher(p).matches()) {
			throw ApiError.toast("密码格式不正确");
		}
		if (p.equalsIgnoreCase(old)) {
			throw ApiError.toast("新密码不能与原密码相同");
		}
		c.user.password = p.toLowerCase();
		return null;
	}

	private Object signOut(Call c) {
		store.signOut(c.header("NORMENEX-Token"));
		return null;
	}

	/** The app sends name, gender and the avatar's storage path as name, sex and birthday. */
	private Object setBasicInfo(Call c) {
		String name = c.str("name");
		if (name != null) {
			name = name.trim();
			if (name.isEmpty() || name.length() > 20) {
				throw ApiError.toast("昵称需为1-20个字");
			}
			c.user.name = name;
		}
		int sex = c.integer("sex", c.user.gender);
		if (sex < 0 || sex > 2) {
			throw ApiError.toast("性别不正确");
		}
		c.user.gender = sex;
		String avatar = c.str("birthday");
		if (avatar != null && !avatar.isEmpty()) {
			c.user.avatar = avatar;
		}
		return basicInfo(c.user);
	}

	private Object quiet(Call c) {
		String start = c.need("start", "请选择开始时间");
		String end = c.need("end", "请选择结束时间");
		if (!HHMM.matcher(start).matches() || !HHMM.matcher(end).matches()) {
			throw ApiError.toast("时间格式不正确");
		}
		c.user.quietMode = c.integer("status", 0);
		c.user.quietStart = start;
		c.user.quietEnd = end;
		return null;
	}

	/** A confirmation mail goes out (printed); confirming it (Store.confirmCompanyMail) verifies the account. */
	private Object companyVerify(Call c) {
		String mail = c.str("name");
		if (mail == null || !MAIL.matcher(mail.trim()).matches()) {
			throw new ApiError(ApiError.COMPANY_BAD_MAIL, "邮箱格式不正确");
		}
		mail = mail.trim().toLowerCase();
		String domain = mail.substring(mail.indexOf('@') + 1);
		if (PUBLIC_MAIL.contains(domain)) {
			throw new ApiError(ApiError.COMPANY_TAKEN, "请使用企业邮箱认证");
		}
		for (Store.User u : store.users.values()) {
			if (u != c.user && mail.equals(u.companyEmail) && u.companyVerified == 2) {
				throw new ApiError(ApiError.COMPANY_TAKEN, "该邮箱已被其他账号认证");
			}
		}
		c.user.companyEmail = mail;
		c.user.companyName = domain.substring(0, domain.indexOf('.'));
		c.user.companyVerified = 1;
		System.out.println("[backend] mail to " + mail + ": 请点击邮件中的链接完成企业认证 (Store.confirmCompanyMail)");
		return Json.obj("company_info", company(c.user));
	}

	private Object companyCancel(Call c) {
		if (c.user.companyEmail == null) {
			throw ApiError.toast("尚未认证企业");
		}
		c.user.companyEmail = null;
		c.user.companyName = null;
		c.user.companyVerified = 0;
		c.user.companyChanged = true;
		return null;
	}

	static JsonObject company(Store.User u) {
		return u.companyEmail == null ? null
				: Json.obj("name", u.companyName, "email", u.companyEmail, "verified", u.companyVerified);
	}

	JsonObject basicInfo(Store.User u) {
		JsonObject user = Json.obj("uid", u.uid, "avatar", u.avatar, "name", u.name, "mobile", u.mobile, "gender",
				u.gender, "role", u.role, "im_id", u.uid, "is_block", 0);
		int rides = 0;
		for (Store.Contract k : store.contracts.values()) {
			if (k.uid.equals(u.uid) && k.status == 1) {
				rides++;
			}
		}
		return Json.obj("index", Long.parseLong(u.uid), "user", user,
				"rank", Json.obj("invite_rank", u.inviteRank, "contract_count", rides),
				"company_info", company(u),
				"quiet", Json.obj("start_time", u.quietStart, "end_time", u.quietEnd, "quiet_mode", u.quietMode),
				"timestamp", store.nowSec());
	}

	// ---- heart beat ----

	/** Keys "1".."14" in a row (the app stops at the first missing key). */
	JsonObject heart(Store.User u) {
		int[] f = new int[15];
		if (u != null) {
			for (Store.Notice n : store.notices) {
				if ((n.uid == null || n.uid.equals(u.uid)) && n.time > u.noticesSeen) {
					f[1] = 1;
				}
			}
			long nowSec = store.nowSec();
			for (Store.Ticket t : store.tickets.values()) {
				Store.Schedule s = store.schedules.get(t.scheduleId);
				if (t.uid.equals(u.uid) && !t.refunded && !t.checked && s.destAt > nowSec
						&& store.contracts.get(t.contractId).status == 1) {
					f[2] = 1;
				}
			}
			for (Store.Contract k : store.contracts.values()) {
				if (k.uid.equals(u.uid) && k.status == 0 && k.reserveEndTime > nowSec) {
					f[3] = 1;
				}
			}
			f[4] = u.rankChanged ? 1 : 0;
			f[5] = u.newBonus ? 1 : 0;
			f[6] = u.newCoupon ? 1 : 0;
			f[7] = u.newMileage ? 1 : 0;
			f[8] = u.companyChanged ? 1 : 0;
			for (Store.ShuttleTicket t : store.shuttleTickets.values()) {
				if (t.uid.equals(u.uid) && t.status == 1) {
					f[14] = 1;
				}
			}
		}
		JsonObject h = new JsonObject();
		for (int i = 1; i <= 14; i++) {
			h.addProperty(String.valueOf(i), f[i]);
		}
		return h;
	}

	// ---- missions ----

	/** As the app's status labels: 0 not started, 2 reward to claim, 3 claimed. */
	int missionStatus(Store.User u, Seed.Mission m) {
		if (u.missionsRewarded.contains(m.id)) {
			return 3;
		}
		boolean done = false;
		switch (m.kind) {
		case "profile":
			done = u.avatar != null && !u.avatar.isEmpty() && u.name != null && !u.name.startsWith("用户");
			break;
		case "first_ride":
			for (Store.Contract k : store.contracts.values()) {
				done |= k.uid.equals(u.uid) && k.status == 1;
			}
			break;
		case "invite":
			done = !u.invited.isEmpty();
			break;
		default:
			break;
		}
		return done ? 2 : 0;
	}

	private Object missions(Call c) {
		return Json.obj("mission_list", Json.arr(store.messages.missions, m -> Json.obj("id", m.id, "title", m.title,
				"description", m.description, "rewards", m.rewards, "status", missionStatus(c.user, m))));
	}

	private Object missionReward(Call c) {
		String ids = c.need("mission_ids", "请选择任务");
		java.util.List<String> rewards = new java.util.ArrayList<>();
		for (String id : ids.split(",")) {
			Seed.Mission m = null;
			for (Seed.Mission x : store.messages.missions) {
				if (x.id.equals(id.trim())) {
					m = x;
				}
			}
			if (m == null) {
				throw ApiError.toast("任务不存在");
			}
			int st = missionStatus(c.user, m);
			if (st == 3) {
				throw ApiError.toast("奖励已领取");
			}
			if (st == 0) {
				throw ApiError.toast("任务尚未完成");
			}
			c.user.missionsRewarded.add(m.id);
			store.addCoupon(c.user, m.rewards, "任务奖励: " + m.title, m.rewardType, m.rewardValue, 30);
			rewards.add(m.rewards);
		}
		return Json.obj("rewards", rewards);
	}
}
