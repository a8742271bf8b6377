package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Router.Auth.OPTIONAL;
import static server.Router.Auth.USER;

/**
 * Stand-in backend, wallet: balance, mileage and red-packet summary, bills, coupons and
 * redeemable codes, recharge (paid outside: Alipay / WeChat), red packets and the invite share.
 */
final class WalletApi {
	static final int PAGE = 20;

	private final Store store;
	private final Payments payments;

	WalletApi(Store store, Payments payments) {
		this.store = store;
		this.payments = payments;
		payments.onPaid("recharge", this::recharged);
	}

	void register(Router r) {
		r.get("/account/summary", USER, this::summary);
		r.get("/account/mileage/bills", USER, c -> bills(c, "mileage"));
		r.get("/account/cash/bills", USER, c -> bills(c, "cash"));
		r.get("/account/bonus_packages", USER, this::bonusBills);
		r.get("/coupons", USER, this::coupons);
		r.post("/coupons/exchange", USER, this::exchange);
		r.get("/bonus_packages/{id}", OPTIONAL, this::bonus);
		r.post("/bonus_packages/notification", USER, this::bonusShared);
		r.get("/recharge/items", USER, c -> Json.obj("balance", c.user.balance, "items",
				Json.arr(store.config.rechargeItems, i -> Json.obj("id", i.id, "face_value", i.faceValue))));
		r.post("/recharge/signature/{channel}", USER, this::rechargeOrder);
		r.post("/recharge/notification/alipay", USER, c -> payments.alipayReported(c, "recharge"));
		r.post("/recharge/notification/wechat", USER, c -> payments.wechatReported(c, "result", "recharge"));
		r.get("/share/invite", USER, this::invite);
		r.post("/share/invite/notification", USER, c -> Json.obj("typ", c.need("typ", "分享渠道不正确")));
	}

	private Object summary(Call c) {
		Store.User u = c.user;
		int bonus = 0;
		for (Store.Bonus b : store.bonuses.values()) {
			if (b.uid.equals(u.uid) && b.expiredAt > store.now() && b.sharedTo.isEmpty()) {
				bonus++;
			}
		}
		int coupons = 0;
		for (Store.Coupon k : store.coupons.values()) {
			if (Views.usable(store, k, u.uid)) {
				coupons++;
			}
		}
		return Json.obj("mileage", Json.obj("amount", u.mileage, "unit", "公里"), "bonus_package",
				Json.obj("amount", bonus, "unit", "个"), "cash_account", Json.obj("amount", u.balance, "unit", "元"), "coupon",
				Json.obj("amount", coupons, "unit", "张"), "timestamp", u.walletStamp / 1000);
	}

	/**
	 * Newest first, PAGE a page; last_id -1 = more: the ones after the cursor id the app sends as
	 * last_updated (the cursor of the last one it holds), else the first page.
	 */
	private <T> List<T> page(Call c, List<T> newestFirst, java.util.function.ToLongFunction<T> cursor) {
		long after = c.lng("last_id", 0) == -1 ? c.lng("last_updated", Long.MAX_VALUE) : Long.MAX_VALUE;
		List<T> out = new ArrayList<>();
		for (int i = 0; i < newestFirst.size() && out.size() < PAGE; i++) {
			if (cursor.applyAsLong(newestFirst.get(i)) < after) {
				out.add(newestFirst.get(i));
			}
		}
		return out;
	}

	private Object bills(Call c, String kind) {
		List<Store.Bill> mine = new ArrayList<>();
		for (int i = store.bills.size() - 1; i >= 0; i--) {
			Store.Bill b = store.bills.get(i);
			if (b.uid.equals(c.user.uid) && b.kind.equals(kind)) {
				mine.add(b);
			}
		}
		if ("mileage".equals(kind)) {
			c.user.newMileage = false;
		}
		JsonArray list = Json.arr(page(c, mine, b -> b.id), b -> Json.obj("amount", b.amount, "created_at", b.createdAt / 1000,
				"subject", b.subject, "cursor_id", b.id, "grants", 0, "reason", b.reason));
		return Json.obj("timestamp", store.nowSec(), "balance", "cash".equals(kind) ? c.user.balance : c.user.mileage,
				"bills", list);
	}

	private Object bonusBills(Call c) {
		List<Store.Bonus> mine = new ArrayList<>();
		for (Store.Bonus b : store.bonuses.values()) {
			if (b.uid.equals(c.user.uid) && b.sharedTo.isEmpty()) {
				mine.add(0, b);
			}
		}
		c.user.newBonus = false;
		return Json.obj("timestamp", store.nowSec(), "bonus_packages", Json.arr(page(c, mine, b -> b.cursorId), b -> Json.obj("id", b.uuid,
				"created_at", b.createdAt / 1000, "expired_at", b.expiredAt / 1000, "cursor_id", b.cursorId, "type", b.type)));
	}

	/**
	 * amount = a contract (or shuttle ticket) id when choosing a coupon to pay it (is_available then
	 * says whether its condition fits that cost); without it all of the user's coupons, usable first.
	 */
	private Object coupons(Call c) {
		Store.Contract k = c.str("amount") == null ? null : store.contracts.get(c.str("amount"));
		Store.ShuttleTicket t = c.str("amount") == null ? null : store.shuttleTickets.get(c.str("amount"));
		Double cost = k != null ? Double.valueOf(k.amount) : t != null ? Double.valueOf(t.price) : null;
		List<JsonObject> usable = new ArrayList<>();
		List<JsonObject> other = new ArrayList<>();
		for (Store.Coupon x : store.coupons.values()) {
			if (!x.uid.equals(c.user.uid)) {
				continue;
			}
			boolean ok = Views.usable(store, x, c.user.uid) && (cost == null || cost + 0.001 >= x.minCost);
			if (ok) {
				usable.add(0, Views.coupon(x, true));
			} else if (cost == null) {
				other.add(0, Views.coupon(x, false));
			}
		}
		usable.addAll(other);
		c.user.newCoupon = false;
		return Json.obj("coupons", Json.of(usable));
	}

	private Object exchange(Call c) {
		String code = c.need("credit", "请输入兑换码").toUpperCase();
		Seed.Code s = store.codes.get(code);
		if (s == null) {
			throw ApiError.toast("兑换码无效");
		}
		if (s.usedBy.contains(c.user.uid)) {
			throw ApiError.toast("您已兑换过该兑换码");
		}
		if (s.usedBy.size() >= s.uses) {
			throw ApiError.toast("兑换码已被使用");
		}
		s.usedBy.add(c.user.uid);
		if ("cash".equals(s.kind)) {
			store.addBill(c.user, "cash", s.value, s.title, "兑换码 " + s.code);
			return Json.obj("balance", c.user.balance);
		}
		Store.Coupon k = store.addCoupon(c.user, s.title, s.description, s.type, s.value, s.validDays);
		return Json.obj("coupon", Views.coupon(k, true));
	}

	private Object bonus(Call c) {
		Store.Bonus b = store.bonuses.get(c.var("id"));
		if (b == null) {
			throw ApiError.toast("红包不存在");
		}
		return Json.obj("bonus_package", Views.redPacket(b));
	}

	/** instance_id = the red packet shared; once shared it leaves the list and the count. */
	private Object bonusShared(Call c) {
		Store.Bonus b = store.bonuses.get(c.need("instance_id", "红包不存在"));
		if (b == null || !b.uid.equals(c.user.uid)) {
			throw ApiError.toast("红包不存在");
		}
		b.sharedTo.add(store.nextId("S"));
		return Json.obj("uuid", b.uuid, "shared", b.sharedTo.size());
	}

	/** /recharge/signature/alipay or /wechat; type = the recharge item id. */
	private Object rechargeOrder(Call c) {
		String ch = c.var("channel");
		int channel = "wechat".equals(ch) ? Payments.WECHAT : "alipay".equals(ch) ? Payments.ALIPAY : -1;
		if (channel < 0) {
			throw ApiError.toast("不支持的支付方式");
		}
		Seed.RechargeItem item = null;
		for (Seed.RechargeItem i : store.config.rechargeItems) {
			if (i.id == c.integer("type", -1)) {
				item = i;
			}
		}
		if (item == null) {
			throw ApiError.toast("请选择充值金额");
		}
		Store.PayOrder o = payments.order(c.user, "recharge", "R" + item.id, item.faceValue, channel);
		store.payOrders.put(o.paySn, o);
		String subject = "余额充值" + (int) item.faceValue + "元";
		return channel == Payments.WECHAT ? Json.obj("sign", payments.wechat(o)) : payments.alipay(o, subject);
	}

	private JsonObject recharged(Store.PayOrder o, Call c) {
		Store.User u = store.users.get(o.uid);
		if (!o.completed) {
			o.completed = true;
			store.addBill(u, "cash", o.thirdParty, "余额充值", o.channel == Payments.WECHAT ? "微信充值" : "支付宝充值");
			store.addBonus(u, "充值红包", "充值成功，分享红包给好友", c.host);
		}
		Store.Bonus latest = null;
		for (Store.Bonus b : store.bonuses.values()) {
			if (b.uid.equals(u.uid)) {
				latest = b;
			}
		}
		return Json.obj("bonus_package", Views.redPacket(latest), "balance", u.balance);
	}

	private Object invite(Call c) {
		Seed.Share s = store.config.share;
		JsonObject info = Json.obj("uuid", "invite-" + c.user.uid, "title", s.inviteTitle, "description", s.inviteDesc,
				"link", s.inviteLink.replace("{host}", c.host).replace("{uid}", c.user.uid), "wechat_title", s.inviteTitle,
				"wechat_desc", s.inviteDesc, "wechat_img", s.inviteImg.replace("{host}", c.host), "timestamp", store.nowSec());
		return Json.obj("html", s.inviteHtml, "share_info", info);
	}
}
