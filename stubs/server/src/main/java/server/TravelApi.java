package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.Router.Auth.OPTIONAL;
import static server.Router.Auth.USER;

/**
 * Stand-in backend, travel: day tours with ticket kinds (normenex = member, vip, kid) and extras,
 * sign-up and payment (a cash coupon, the rest by Alipay / WeChat), the user's travel orders and
 * their refund before the sign-up deadline.
 * Order status: 0 unpaid, 1 paid, 2 refunded, 3 expired unpaid (not listed).
 */
final class TravelApi {
	static final String[] KINDS = {"normenex", "vip", "kid"};

	private final Store store;
	private final Payments payments;
	/** line id -> kind -> places sold (paid or held by an unpaid order). */
	private final Map<String, Map<String, Integer>> sold = new HashMap<>();

	TravelApi(Store store, Payments payments) {
		this.store = store;
		this.payments = payments;
		payments.onPaid("travel", this::paid);
	}

	void register(Router r) {
		r.get("/travel/lines", OPTIONAL, this::lines);
		r.get("/travel/lines/{code}", OPTIONAL, c -> lineJson(line(c.var("code"))));
		r.get("/travel/lines/{code}/pre_order", USER, this::preOrder);
		r.post("/travel/pay", USER, this::pay);
		r.post("/travel/notification/alipay", USER, c -> payments.alipayReported(c, "travel"));
		r.post("/travel/notification/wechat", USER, c -> payments.wechatReported(c, "pay_sn", "travel"));
		r.get("/travel/contracts", USER, this::contracts);
		r.post("/travel/contracts/{code}/refund", USER, this::refund);
	}

	Seed.TravelLine line(String id) {
		Seed.TravelLine l = store.travelLines.get(id);
		if (l == null) {
			throw ApiError.toast("线路不存在");
		}
		return l;
	}

	private LocalDate eventDay(Seed.TravelLine l) {
		return Store.day(store.startSec).plusDays(l.eventInDays);
	}

	private long dueTo(Seed.TravelLine l) {
		return Store.epochSec(eventDay(l).minusDays(l.applyDaysBefore), "23:59");
	}

	/** Unpaid orders give their places back after the hold time. */
	private void sweep() {
		for (Store.TravelOrder o : store.travelOrders.values()) {
			if (o.status == 0 && o.createdAt + BookingApi.HOLD_SEC <= store.nowSec()) {
				o.status = 3;
				hold(o, -1);
			}
		}
	}

	private int remain(Seed.TravelLine l, String kind) {
		sweep();
		int total = l.remain.getOrDefault(kind, 0);
		return total - sold.computeIfAbsent(l.lineId, k -> new HashMap<>()).getOrDefault(kind, 0);
	}

	private JsonObject share(Seed.TravelLine l, String host) {
		return Json.obj("uuid", l.lineId, "title", l.name, "description", l.declaration, "link",
				host + "/share/travel/" + l.lineId, "wechat_title", l.name, "wechat_desc", l.declaration, "wechat_img",
				l.coverImg, "timestamp", store.nowSec());
	}

	JsonObject lineJson(Seed.TravelLine l) {
		int left = 0;
		for (String k : KINDS) {
			left += remain(l, k);
		}
		int status = dueTo(l) < store.nowSec() ? 2 : left <= 0 ? 1 : 0;
		JsonArray photos = new JsonArray();
		for (String p : l.photos) {
			photos.add(Json.obj("url", p));
		}
		return Json.obj("line_id", l.lineId, "cursor_id", new ArrayList<>(store.travelLines.keySet()).indexOf(l.lineId) + 1,
				"status", status, "name", l.name, "event_date", eventDay(l).format(Store.DAY), "dept", Views.stations(l.dept, 0),
				"dept_at", l.deptAt, "price", Json.of(l.price), "cover_img", l.coverImg, "is_new", l.isNew, "declaration",
				l.declaration, "desc", l.desc, "fee_desc", l.feeDesc, "apply_due_to", dueTo(l), "partner", l.partner,
				"notice", l.notice, "assistant", l.assistant, "photos", photos, "share_info", share(l, store.host));
	}

	/** Refresh: the first page; more (last_updated set, last_id 0): skips sub_type lines. keyword filters. */
	private Object lines(Call c) {
		String q = c.str("keyword");
		boolean more = c.lng("last_id", 0) == 0 && c.lng("last_updated", 0) != 0;
		int skip = more ? Math.max(0, c.integer("sub_type", 0)) : 0;
		List<JsonObject> out = new ArrayList<>();
		int i = 0;
		for (Seed.TravelLine l : store.travelLines.values()) {
			if (q != null && !q.trim().isEmpty() && !l.name.contains(q.trim()) && !l.desc.contains(q.trim())) {
				continue;
			}
			if (i++ >= skip && out.size() < 20) {
				out.add(lineJson(l));
			}
		}
		return Json.obj("timestamp", store.nowSec(), "lines", Json.of(out));
	}

	private Object preOrder(Call c) {
		Seed.TravelLine l = line(c.var("code"));
		if (dueTo(l) < store.nowSec()) {
			throw ApiError.toast("报名已截止");
		}
		JsonObject tickets = new JsonObject();
		int left = 0;
		for (String k : KINDS) {
			if (l.price.containsKey(k)) {
				tickets.add(k, Json.obj("price", l.price.get(k), "count", 0, "remain", remain(l, k)));
				left += remain(l, k);
			}
		}
		double max = 0;
		for (String k : KINDS) {
			max = Math.max(max, l.price.getOrDefault(k, 0.0));
		}
		return Json.obj("line_id", l.lineId, "name", l.name, "desc", l.desc, "fee_desc", l.feeDesc, "event_date",
				eventDay(l).format(Store.DAY), "can_choose_coupons", 1, "coupons",
				Views.couponAccount(store, c.user, max, max, k -> k.type == 1),
				"dest", Views.stations(l.dest, 1), "dept", Views.stations(l.dept, 0), "ticket_remain", left, "tickets", tickets,
				"additional", Json.arr(l.additional, a -> Json.obj("name", a.name, "price", a.price, "count", 0, "desc", a.desc)));
	}

	/**
	 * The app sends the line id as order_id, the coupon id as date and the trade channel as count,
	 * with the ticket counts and extras. Prices are the backend's own, not the ones sent.
	 */
	private Object pay(Call c) {
		Seed.TravelLine l = line(c.need("order_id", "线路不存在"));
		if (dueTo(l) < store.nowSec()) {
			throw ApiError.toast("报名已截止");
		}
		JsonObject sent = c.object("tickets");
		JsonObject tickets = new JsonObject();
		double total = 0;
		double max = 0;
		int people = 0;
		for (String k : KINDS) {
			int n = sent != null && sent.has(k) && sent.get(k).isJsonObject() && sent.getAsJsonObject(k).has("count")
					? sent.getAsJsonObject(k).get("count").getAsInt() : 0;
			if (n < 0 || n > remain(l, k)) {
				throw ApiError.toast("余票不足");
			}
			if (n > 0) {
				double p = l.price.getOrDefault(k, 0.0);
				tickets.add(k, Json.obj("price", p, "count", n, "remain", remain(l, k) - n));
				total += p * n;
				max = Math.max(max, p);
				people += n;
			}
		}
		if (people == 0) {
			throw ApiError.toast("请选择票数");
		}
		JsonArray adds = new JsonArray();
		for (JsonElement e : c.array("additions")) {
			JsonObject a = e.getAsJsonObject();
			int n = a.has("count") ? a.get("count").getAsInt() : 0;
			for (Seed.Additional s : l.additional) {
				if (n > 0 && a.has("name") && s.name.equals(a.get("name").getAsString())) {
					adds.add(Json.obj("name", s.name, "price", s.price, "count", n, "desc", s.desc));
					total += s.price * n;
				}
			}
		}
		Store.TravelOrder o = new Store.TravelOrder();
		o.id = store.nextId("TO");
		o.orderNo = store.orderNo();
		o.uid = c.user.uid;
		o.lineId = l.lineId;
		o.tickets = tickets;
		o.additions = adds;
		o.total = Payments.round(total);
		o.tradeChannel = c.integer("count", Payments.ALIPAY);
		o.createdAt = store.nowSec();
		o.cursorId = store.nextNumber();
		store.travelOrders.put(o.id, o);
		hold(o, 1);
		String coupon = c.str("date");
		if (coupon != null && store.coupons.containsKey(coupon) && store.coupons.get(coupon).type != 1) {
			throw ApiError.toast("乘车券不能用于旅游线路");
		}
		// The reserve screen offers a coupon and Alipay / WeChat, no balance: what the coupon leaves is paid outside
		return payments.charge(c, "travel", o.id, l.name, o.total, max, coupon, false, true, o.tradeChannel);
	}

	private void hold(Store.TravelOrder o, int sign) {
		Map<String, Integer> m = sold.computeIfAbsent(o.lineId, k -> new HashMap<>());
		for (String k : KINDS) {
			if (o.tickets.has(k)) {
				m.merge(k, sign * o.tickets.getAsJsonObject(k).get("count").getAsInt(), Integer::sum);
			}
		}
	}

	private JsonObject paid(Store.PayOrder p, Call c) {
		Store.TravelOrder o = store.travelOrders.get(p.ref);
		Seed.TravelLine l = store.travelLines.get(o.lineId);
		if (!p.completed) {
			p.completed = true;
			o.status = 1;
			o.paidAt = store.nowSec();
			o.couponId = p.couponId;
			store.notify(store.users.get(o.uid), 12, "报名成功：" + l.name + "，" + eventDay(l).format(Store.DAY) + " " + l.deptAt + " 出发", "hollogo://tour_ticket_list");
		}
		JsonObject packet = share(l, c.host);
		return Json.obj("msg", "报名成功，出发前一天将短信通知您集合信息", "share_info", packet, "bonus_package", packet);
	}

	JsonObject orderJson(Store.TravelOrder o) {
		Seed.TravelLine l = store.travelLines.get(o.lineId);
		return Json.obj("contract_id", o.id, "contract_no", o.orderNo, "dept_date", eventDay(l).format(Store.DAY) + " " + l.deptAt,
				"line_id", l.lineId, "line_name", l.name, "pay_date", o.paidAt == 0 ? "" : Store.dayText(o.paidAt),
				"departure_station", Views.stations(l.dept, 0), "additional", o.additions, "tickets", o.tickets, "cursor_id",
				o.cursorId, "trade_channel", o.tradeChannel, "status", o.status, "total", o.total);
	}

	/** Paid and refunded orders, newest first; status_type 1 = more (older than last_updated). */
	private Object contracts(Call c) {
		long cursor = c.integer("status_type", 0) == 1 ? c.lng("last_updated", Long.MAX_VALUE) : Long.MAX_VALUE;
		List<JsonObject> out = new ArrayList<>();
		List<Store.TravelOrder> mine = new ArrayList<>();
		for (Store.TravelOrder o : store.travelOrders.values()) {
			if (o.uid.equals(c.user.uid) && (o.status == 1 || o.status == 2)) {
				mine.add(0, o);
			}
		}
		for (Store.TravelOrder o : mine) {
			if (o.cursorId < cursor && out.size() < 20) {
				out.add(orderJson(o));
			}
		}
		return Json.obj("timestamp", store.nowSec(), "contracts", Json.of(out));
	}

	private Object refund(Call c) {
		Store.TravelOrder o = store.travelOrders.get(c.var("code"));
		if (o == null || !o.uid.equals(c.user.uid)) {
			throw ApiError.toast("订单不存在");
		}
		if (o.status != 1) {
			throw ApiError.toast(o.status == 2 ? "订单已退款" : "订单未支付");
		}
		Seed.TravelLine l = store.travelLines.get(o.lineId);
		if (dueTo(l) < store.nowSec()) {
			throw ApiError.toast("报名截止后不能退款");
		}
		o.status = 2;
		hold(o, -1);
		Store.PayOrder p = payments.latest(o.id);
		// what Alipay / WeChat paid goes back the way it came (the app says so); only a balance part returns to the balance
		double back = p == null ? 0 : Payments.round(p.balancePart);
		if (back > 0) {
			store.addBill(c.user, "cash", back, "旅游退款 " + l.name, "退款");
		}
		return Json.obj("contract_id", o.id);
	}
}
