package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.Router.Auth.OPTIONAL;
import static server.Router.Auth.USER;

/**
 * Stand-in backend, shuttles: short loops between a metro station and office parks running every
 * few minutes in a daily service window. A ticket is one ride on the day it is bought. Buses are
 * placed along the loop from the time of the call. Ticket status: 0 unpaid, 1 valid, 2 used,
 * 3 refunded. Line status as the app reads it: 0 on sale, 1 the caller holds a valid ticket today
 * (show it), 3 sales stopped (today's last departure has gone).
 */
final class ShuttleApi {
	/** Minutes between two stops of a loop. */
	static final int LEG_MIN = 5;

	private final Store store;
	private final Payments payments;

	ShuttleApi(Store store, Payments payments) {
		this.store = store;
		this.payments = payments;
		payments.onPaid("shuttle", this::paid);
	}

	void register(Router r) {
		r.post("/shuttles/lines", OPTIONAL, this::lines);
		r.post("/shuttles/real_time", OPTIONAL, this::realTime);
		r.post("/shuttles/contracts", USER, this::create);
		r.post("/shuttles/pay", USER, this::pay);
		r.post("/shuttles/notification/alipay", USER, c -> payments.alipayReported(c, "shuttle"));
		r.post("/shuttles/notification/wechat", USER, c -> payments.wechatReported(c, "pay_sn", "shuttle"));
		r.get("/shuttles/tickets", USER, this::tickets);
		r.post("/shuttles/tickets/check", USER, this::check);
		r.post("/shuttles/tickets/refund", USER, this::refund);
		r.get("/shuttles/path", OPTIONAL, c -> lineJson(line(c.str("shuttle_code")), c.user));
		r.get("/shuttles/index/{index}", USER, this::index);
	}

	Seed.ShuttleLine line(String idOrCode) {
		for (Seed.ShuttleLine l : store.shuttleLines.values()) {
			if (l.lineId.equals(idOrCode) || l.lineCode.equalsIgnoreCase(String.valueOf(idOrCode))) {
				return l;
			}
		}
		throw ApiError.toast("摆渡车线路不存在");
	}

	long first(Seed.ShuttleLine l) {
		return Store.epochSec(Store.day(store.nowSec()), l.first);
	}

	long last(Seed.ShuttleLine l) {
		return Store.epochSec(Store.day(store.nowSec()), l.last);
	}

	/** The next departure from the first stop, or "" when today's service is over. */
	String nextTime(Seed.ShuttleLine l) {
		long now = store.nowSec();
		long t = first(l);
		while (t < now && t <= last(l)) {
			t += l.intervalMinutes * 60L;
		}
		return t > last(l) ? "" : Store.timeText(t);
	}

	static JsonObject ticketJson(Store store, Store.ShuttleTicket t) {
		Seed.ShuttleLine l = store.shuttleLines.get(t.lineId);
		LocalDate d = Store.day(t.createdAt);
		long dept = Store.epochSec(d, l.first), dest = Store.epochSec(d, l.last);
		// ticket_id and shuttle_line: the names the newer ticket model reads
		return Json.obj("contract_id", t.id, "ticket_id", t.id, "shuttle_line", Json.obj("lind_id", l.lineId, "line_code",
				l.lineCode, "business_hour", l.businessHour, "business_end", l.last), "line_id", l.lineId, "line_code", l.lineCode, "line_name", l.lineName,
				"business_hour", l.businessHour, "next_time", "", "interval_time", l.intervalTime, "ticket_color",
				l.ticketColor, "dept_at", dept, "dest_at", dest, "price", t.price, "status", t.status, "cursor_id",
				t.cursorId, "checked", t.status == 2 ? 1 : 0, "create_time", t.createdAt, "show_color_ahead_in_seconds",
				l.showColorAheadInSeconds, "refund_msg", "未使用的车票当日可退，退款返还至余额", "refundable",
				t.status == 1 && dest > store.nowSec() ? 1 : 0, "ibeacon",
				Json.obj("uuid", "FDA50693-A4E2-4FB1-AFCF-C6EB07647825", "identifier", l.lineId, "major", 40000, "minor",
						Math.abs(l.lineId.hashCode()) % 30000));
	}

	private Store.ShuttleTicket valid(Store.User u, String lineId) {
		if (u == null) {
			return null;
		}
		for (Store.ShuttleTicket t : store.shuttleTickets.values()) {
			if (t.uid.equals(u.uid) && t.lineId.equals(lineId) && t.status == 1
					&& Store.day(t.createdAt).equals(Store.day(store.nowSec()))) {
				return t;
			}
		}
		return null;
	}

	JsonObject lineJson(Seed.ShuttleLine l, Store.User u) {
		long now = store.nowSec();
		Store.ShuttleTicket t = valid(u, l.lineId);
		JsonArray stations = new JsonArray();
		for (Seed.ShuttleStation s : l.stations) {
			JsonObject loc = Views.location(s.lat, s.lng, s.shortName);
			stations.add(Json.obj("station", Json.obj("station_id", s.stationId, "location", loc, "short_name", s.shortName,
					"verbose", s.shortName, "photos", new JsonArray(), "arrived_at", "", "type", 0), "location", loc));
		}
		JsonObject contract = t == null ? null
				: Json.obj("contract_id", t.id, "ticket_color", l.ticketColor, "contract_created_at", t.createdAt,
						"cursor_id", t.cursorId);
		return Json.obj("line_id", l.lineId, "line_code", l.lineCode, "line_name", l.lineName, "business_hour",
				l.businessHour, "next_time", nextTime(l), "interval_time", l.intervalTime, "dept_at", first(l), "dest_at",
				last(l), "price", l.price, "status", t != null ? 1 : now > last(l) ? 3 : 0, "cursor_id",
				new ArrayList<>(store.shuttleLines.keySet()).indexOf(l.lineId) + 1, "ticket_color", l.ticketColor,
				"show_color_ahead_in_seconds", l.showColorAheadInSeconds, "contract_id", t == null ? null : t.id,
				"contract_created_at", t == null ? 0 : t.createdAt, "contract", contract, "stations", stations);
	}

	/** All lines, nearest first when a location comes with the call. */
	private Object lines(Call c) {
		List<Seed.ShuttleLine> list = new ArrayList<>(store.shuttleLines.values());
		JsonObject loc = c.object("location");
		if (loc != null && loc.has("lat") && loc.has("lng")) {
			list.sort(Comparator.comparingDouble(l -> {
				double best = Double.MAX_VALUE;
				for (Seed.ShuttleStation s : l.stations) {
					best = Math.min(best, LineApi.km(s.lat, s.lng, loc.get("lat").getAsDouble(), loc.get("lng").getAsDouble()));
				}
				return best;
			}));
		}
		return Json.obj("timestamp", store.nowSec(), "lines", Json.arr(list, l -> lineJson(l, c.user)));
	}

	/**
	 * Buses on the loop (out and back), one every interval, placed by the time of day: of the line
	 * in line_id, or of every line when there is none (the shuttle map shows them all).
	 */
	private Object realTime(Call c) {
		String lineId = c.str("line_id");
		JsonArray buses = new JsonArray();
		if (lineId == null || lineId.isEmpty()) {
			for (Seed.ShuttleLine l : store.shuttleLines.values()) {
				addBuses(l, buses);
			}
		} else {
			addBuses(line(lineId), buses);
		}
		return Json.obj("bus_reals", buses);
	}

	private void addBuses(Seed.ShuttleLine l, JsonArray buses) {
		long now = store.nowSec();
		int legs = Math.max(1, l.stations.size() - 1);
		long loop = 2L * legs * LEG_MIN * 60;
		if (now >= first(l) && now <= last(l) + loop) {
			int n = (int) Math.max(1, Math.ceil(loop / (l.intervalMinutes * 60.0)));
			for (int i = 0; i < n; i++) {
				long start = first(l) + i * l.intervalMinutes * 60L;
				long age = now - start;
				if (age < 0) {
					continue;
				}
				double phase = (age % loop) / (double) (LEG_MIN * 60);
				boolean back = phase >= legs;
				double along = back ? 2 * legs - phase : phase;
				int leg = Math.min(legs - 1, (int) along);
				double f = along - leg;
				Seed.ShuttleStation a = l.stations.get(leg), b = l.stations.get(leg + 1);
				double lat = a.lat + (b.lat - a.lat) * f, lng = a.lng + (b.lng - a.lng) * f;
				double angle = Math.toDegrees(Math.atan2(b.lng - a.lng, b.lat - a.lat)) + (back ? 180 : 0);
				buses.add(Json.obj("bus_id", l.lineCode + "-" + (i + 1), "line_id", l.lineId, "loc",
						Views.location(Math.round(lat * 1e6) / 1e6, Math.round(lng * 1e6) / 1e6, l.lineName), "angle",
						Math.round(((angle % 360) + 360) % 360)));
			}
		}
	}

	/** The app passes the line id as line_code. */
	private Object create(Call c) {
		Seed.ShuttleLine l = line(c.need("line_code", "摆渡车线路不存在"));
		Store.User u = c.user;
		for (Store.ShuttleTicket t : store.shuttleTickets.values()) {
			if (t.uid.equals(u.uid) && t.status == 0 && t.createdAt + BookingApi.HOLD_SEC > store.nowSec()) {
				throw new ApiError(ApiError.UNPAID_CONTRACT, "您有未支付的摆渡车订单", Json.obj("contract_id", t.id));
			}
		}
		if (valid(u, l.lineId) != null) {
			throw ApiError.toast("您已有今日可用的车票");
		}
		if (store.nowSec() > last(l)) {
			throw ApiError.toast("今日运营已结束，运营时间" + l.businessHour);
		}
		Store.ShuttleTicket t = new Store.ShuttleTicket();
		t.id = store.nextId("ST");
		t.uid = u.uid;
		t.lineId = l.lineId;
		t.price = l.price;
		t.createdAt = store.nowSec();
		t.cursorId = store.nextNumber();
		store.shuttleTickets.put(t.id, t);
		return paymentContract(t);
	}

	/** An unpaid ticket as buying it answers it; GET /contracts/{code}/summary answers the same for it (BookingApi). */
	JsonObject paymentContract(Store.ShuttleTicket t) {
		Seed.ShuttleLine l = store.shuttleLines.get(t.lineId);
		Store.User u = store.users.get(t.uid);
		JsonObject contract = Json.obj("contract_id", t.id, "order_no", t.id, "reserve_end_time",
				t.createdAt + BookingApi.HOLD_SEC, "create_time", t.createdAt, "line_code", l.lineCode, "line_name",
				l.lineName, "dept_at", first(l), "date_str", Store.day(t.createdAt).toString(), "interval_time",
				l.intervalTime, "business_hour", l.businessHour, "amount", t.price, "status", t.status, "type", 3, "count", 1, "ticket_color", l.ticketColor);
		return Json.obj("timestamp", store.nowSec(), "contract", contract, "cash_account",
				Json.obj("my_balance", u.balance, "bus_cost", t.price), "coupons",
				Views.couponAccount(store, u, t.price, t.price), "can_choose_coupons", 1, "max_ticket_price", t.price);
	}

	private Store.ShuttleTicket own(Call c, String id) {
		Store.ShuttleTicket t = store.shuttleTickets.get(id);
		if (t == null || !t.uid.equals(c.me().uid)) {
			throw ApiError.toast("车票不存在");
		}
		return t;
	}

	private Object pay(Call c) {
		Store.ShuttleTicket t = own(c, c.need("contract_id", "车票不存在"));
		if (t.status != 0) {
			throw ApiError.toast("订单已支付");
		}
		if (t.createdAt + BookingApi.HOLD_SEC <= store.nowSec()) {
			throw ApiError.toast("订单已超时，请重新购买");
		}
		return payments.charge(c, "shuttle", t.id, "摆渡车票", t.price, t.price);
	}

	private JsonObject paid(Store.PayOrder o, Call c) {
		Store.ShuttleTicket t = store.shuttleTickets.get(o.ref);
		if (!o.completed) {
			o.completed = true;
			t.status = 1;
		}
		Store.User u = store.users.get(t.uid);
		JsonObject packet = Json.obj("uuid", t.id, "title", "购票成功", "description", "请在上车时出示车票", "link", "",
				"wechat_title", "", "wechat_desc", "", "wechat_img", "", "timestamp", store.nowSec());
		JsonObject reply = packet.deepCopy();
		reply.add("bonus_package", packet);
		reply.addProperty("balance", u.balance);
		return reply;
	}

	/**
	 * type 1 = more (older than last_id), else from the newest; status_type 1 = the tickets still to
	 * be used (the ticket list; used and refunded ones are in the history), else all paid ones.
	 */
	private Object tickets(Call c) {
		List<Store.ShuttleTicket> mine = new ArrayList<>();
		boolean usable = c.integer("status_type", 0) == 1;
		for (Store.ShuttleTicket t : store.shuttleTickets.values()) {
			if (t.uid.equals(c.user.uid) && t.status != 0 && (!usable || t.status == 1)) {
				mine.add(0, t);
			}
		}
		long cursor = c.integer("type", 0) == 1 ? c.lng("last_id", Long.MAX_VALUE) : Long.MAX_VALUE;
		JsonArray list = new JsonArray();
		for (Store.ShuttleTicket t : mine) {
			if (t.cursorId < cursor && list.size() < 20) {
				list.add(ticketJson(store, t));
			}
		}
		return Json.obj("shuttle_tickets", list);
	}

	private Object check(Call c) {
		int n = 0;
		for (JsonElement e : c.array("ticket_ids")) {
			Store.ShuttleTicket t = own(c, e.getAsString());
			if (t.status != 1) {
				throw ApiError.toast(t.status == 2 ? "车票已使用" : "车票不可用");
			}
			t.status = 2;
			t.checkedAt = store.nowSec();
			n++;
		}
		if (n == 0) {
			throw ApiError.toast("没有可验的车票");
		}
		return "验票成功，共" + n + "张";
	}

	private Object refund(Call c) {
		Store.ShuttleTicket t = own(c, c.need("contract_code", "车票不存在"));
		if (t.status != 1) {
			throw ApiError.toast(t.status == 2 ? "车票已使用，不能退票" : "车票不可退");
		}
		if (!Store.day(t.createdAt).equals(Store.day(store.nowSec()))) {
			throw ApiError.toast("车票已过期，不能退票");
		}
		t.status = 3;
		Store.PayOrder o = payments.latest(t.id);
		double back = o == null ? t.price : Payments.round(o.balancePart + o.thirdParty);
		if (back > 0) {
			store.addBill(c.user, "cash", back, "摆渡车退票", "退票退款");
		}
		return Json.obj("contract_id", t.id);
	}

	/** confirm_path: the lines near the user; get_ticket: today's valid tickets. */
	private Object index(Call c) {
		if ("get_ticket".equals(c.var("index"))) {
			JsonArray a = new JsonArray();
			for (Store.ShuttleTicket t : store.shuttleTickets.values()) {
				if (t.uid.equals(c.user.uid) && t.status == 1) {
					a.add(ticketJson(store, t));
				}
			}
			return Json.obj("shuttle_tickets", a);
		}
		return lines(c);
	}
}
