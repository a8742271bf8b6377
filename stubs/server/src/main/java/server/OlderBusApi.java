package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static server.Router.Auth.OPTIONAL;
import static server.Router.Auth.USER;

/**
 * Stand-in for the older version's backend (common/http/HttpUtils), its buses: the trips of the
 * seeded lines (one schedule = one trip, RegularBus), their stations, buying a seat from the
 * balance or with a ride coupon (the same contracts and tickets as the program's: BookingApi), the
 * older ticket (RegularBusTicket: one ticket of a contract, id "contract.ticket"), returning and
 * rating it, where its bus is, the ticket history, the vote lines (the seeded enroll lines), the
 * user's custom path (the program's custom line) and the shuttle (the seeded shuttle lines, a day
 * ticket paid from the balance). Replies at the top level; errors as OlderError (the program's
 * toasts of BookingApi and Payments become a 400 with their message).
 */
final class OlderBusApi {
	/** Trips and tickets a page. */
	static final int PAGE = 10;

	private final Store store;
	private final BookingApi booking;
	private final Payments payments;

	OlderBusApi(Store store, BookingApi booking, Payments payments) {
		this.store = store;
		this.booking = booking;
		this.payments = payments;
	}

	void register(Router r) {
		r.get("/bus_paths_page", OPTIONAL, this::trips);
		r.get("/bus_paths/{id}/stations", OPTIONAL, c -> {
			Seed.Line l = store.lines.get(trip(c.var("id")).lineId);
			return Json.obj("departure", stations(l.departure), "destination", stations(l.destination));
		});
		r.get("/user/pay/summary/{id}", USER, this::summary);
		r.put("/bus_path_schedule/{id}/cash_pay", USER, this::cashPay);
		r.put("/bus_path_schedule/{id}/promo_pay/{code}", USER, this::promoPay);
		r.post("/alipay/ticket/signature", USER, c -> outside(c, Payments.ALIPAY));
		r.post("/wechat/ticket/signature", USER, c -> outside(c, Payments.WECHAT));
		r.post("/apppay/notification", USER, c -> {
			c.body.addProperty("pay_sn", c.str("resultStatus"));
			return bought(payments.alipayReported(c, "bus"), c);
		});
		r.post("/wechat/ticket/app/notification", USER,
				c -> bought(payments.wechatReported(c, "out_trade_no", "bus"), c));
		r.put("/bus_contracts/{id}", USER, this::breach);
		r.post("/bus_contracts/{id}/comment", USER, this::comment);
		r.get("/buses/position/{id}", USER, this::position);
		r.get("/contracts", USER, c -> Json.obj("uncompleted_contracts", mine(c.user, false, 0, Integer.MAX_VALUE)));
		r.get("/contracts/completed/{page}", USER,
				c -> Json.obj("completed_contracts", mine(c.user, true, page(c.var("page")), PAGE)));
		r.get("/buses/vote_paths/{page}", OPTIONAL, this::votePaths);
		r.put("/buses/vote_paths/{id}", USER, c -> vote(c, true));
		r.delete("/buses/vote_paths/{id}", USER, c -> vote(c, false));
		r.get("/bus_condition_path", USER, this::customPath);
		r.post("/bus_condition_path", USER, this::saveCustomPath);
		r.get("/shuttles/paths", OPTIONAL, c -> Json.obj("shuttle_paths", Json.arr(new ArrayList<>(store.shuttleLines.values()),
				l -> Json.obj("start_station", l.stations.get(0).shortName, "end_station",
						l.stations.get(l.stations.size() - 1).shortName, "start_time", l.first, "end_time", l.last,
						"photo_url", "/banner/shuttle.png"))));
		r.get("/shuttles/ticket", USER, c -> {
			Store.ShuttleTicket t = shuttleTicket(c.user);
			return t == null ? new JsonObject() : Json.obj("ticket", shuttleJson(t));
		});
		r.post("/shuttles/ticket", USER, this::buyShuttle);
	}

	private static int page(String p) {
		try {
			return Math.max(0, Integer.parseInt(p.replace(",", "")));
		} catch (NumberFormatException e) {
			throw OlderError.bad("参数错误: page");
		}
	}

	// ---- trips and stations ----

	/** A station as models.regularbus.Station reads it. */
	static JsonObject station(Seed.Station s) {
		return Json.obj("_id", s.stationId, "short_name", s.shortName, "verbose", s.verbose, "photo",
				s.photos.isEmpty() ? "" : s.photos.get(0), "arrived_at", s.arrivedAt, "longitude", s.lng, "latitude", s.lat);
	}

	static JsonArray stations(List<Seed.Station> list) {
		return Json.arr(list, OlderBusApi::station);
	}

	/** A trip by its id (a schedule id), else 404. */
	private Store.Schedule trip(String id) {
		Store.Schedule s = store.schedules.get(id);
		if (s == null) {
			throw new OlderError(404, 404, "班次不存在");
		}
		return s;
	}

	private double fare(Store.Schedule s, Store.User u) {
		return booking.dayPrice(store.lines.get(s.lineId), u == null ? "" : u.uid, Collections.singletonList(s));
	}

	private JsonObject tripJson(Store.Schedule s, Store.User u) {
		Seed.Line l = store.lines.get(s.lineId);
		String uid = u == null ? "" : u.uid;
		return Json.obj("_id", s.id, "departure_name", l.departureName, "destination_name", l.destinationName, "dept_at",
				s.deptAt, "is_reserved", u != null && paidFor(s, uid), "origin_price", l.price, "distance",
				fare(s, u), "is_full", booking.full(s, uid));
	}

	/** The trips still on sale, soonest first, PAGE a page (page from 0). */
	private Object trips(Call c) {
		booking.sweep();
		List<Store.Schedule> open = new ArrayList<>();
		for (Store.Schedule s : store.schedules.values()) {
			if (booking.bookable(s) && store.lines.get(s.lineId).notOnSale() == null) {
				open.add(s);
			}
		}
		open.sort((a, b) -> Long.compare(a.deptAt, b.deptAt));
		int from = Math.min(open.size(), c.integer("page", 0) * PAGE);
		return Json.obj("bus_paths", Json.arr(open.subList(from, Math.min(open.size(), from + PAGE)), s -> tripJson(s, c.user)));
	}

	// ---- buying ----

	/** The usable coupons of the user that pay a whole ticket of this fare (the older promo codes). */
	private List<Store.Coupon> promos(Store.User u, double fare) {
		List<Store.Coupon> out = new ArrayList<>();
		for (Store.Coupon k : store.coupons.values()) {
			if (Views.usable(store, k, u.uid) && Views.couponWorth(k, fare, fare) >= fare - 0.001) {
				out.add(k);
			}
		}
		return out;
	}

	/** Whether the user has paid for a seat on the trip (an unpaid order of it can be paid again). */
	private boolean paidFor(Store.Schedule s, String uid) {
		Store.Ticket t = booking.ticketOf(s, uid);
		return t != null && store.contracts.get(t.contractId).status == 1;
	}

	/** Its line and it on sale, not yet bought by the user: 403 when bought (the pay screen closes), else 400. */
	private Store.Schedule onSale(Call c) {
		Store.Schedule s = trip(c.var("id"));
		booking.sweep();
		if (paidFor(s, c.user.uid)) {
			throw new OlderError(403, 403, "您已购买该班次的车票");
		}
		String notOnSale = store.lines.get(s.lineId).notOnSale();
		if (notOnSale != null) {
			throw OlderError.bad(notOnSale);
		}
		if (!booking.bookable(s)) {
			throw OlderError.bad("该班次已停止售票");
		}
		return s;
	}

	private Object summary(Call c) {
		Store.Schedule s = onSale(c);
		Store.User u = c.user;
		double fare = fare(s, u);
		List<Store.Coupon> promos = promos(u, fare);
		JsonObject promo = null;
		if (!promos.isEmpty()) {
			Store.Coupon k = promos.get(0);
			promo = Json.obj("count", promos.size(), "details", Json.obj("id", k.id, "deadline", Store.dayText(k.expiredAt),
					"balance", k.value, "is_available", true));
		}
		double fromBalance = Payments.round(Math.min(u.balance, fare));
		return Json.obj("promo_account", promo, "cash_account", Json.obj("balance", u.balance, "use_balance_pay", fromBalance,
				"bus_cost", fare, "need_other_pay", Payments.round(fare - fromBalance)));
	}

	/** A contract for one seat on the trip from the boarding station, as the program's booking makes it. */
	private Store.Contract book(Call c, Store.Schedule s, String deptId) {
		Seed.Line l = store.lines.get(s.lineId);
		if (deptId == null || Views.findStation(l, deptId) == null || !l.departure.contains(Views.findStation(l, deptId))) {
			throw OlderError.bad("请选择上车站点");
		}
		Store.Ticket unpaid = booking.ticketOf(s, c.user.uid);
		if (unpaid != null) { // the user's unpaid order of the trip, paid again from this station
			store.contracts.get(unpaid.contractId).deptStationId = deptId;
			return store.contracts.get(unpaid.contractId);
		}
		JsonObject body = c.body;
		body.add("schedules", Json.of(Collections.singletonList(Json.obj("line_schedule_id", s.id))));
		body.addProperty("interval", 1);
		body.addProperty("seat", -1);
		body.addProperty("departure_station_id", deptId);
		body.addProperty("destination_station_id", l.destination.get(l.destination.size() - 1).stationId);
		JsonObject pc = (JsonObject) booking.createMulti(c);
		return store.contracts.get(pc.getAsJsonObject("contract").get("contract_id").getAsString());
	}

	/** The reply of a finished purchase: the older ticket and the red packet to share. */
	private JsonObject bought(Object paid, Call c) {
		JsonObject data = (JsonObject) paid;
		Store.PayOrder o = null;
		for (Store.PayOrder p : store.payOrders.values()) {
			if (p.uid.equals(c.user.uid) && "bus".equals(p.kind) && p.status == 1) {
				o = p;
			}
		}
		Store.Contract k = store.contracts.get(o.ref);
		return Json.obj("contract", ticketJson(k, store.tickets.get(k.ticketIds.get(0))), "bonus_package",
				data.get("bonus_package"));
	}

	/** From the balance; when it is short, the order to pay outside (prepay_info) and no contract yet. */
	private Object cashPay(Call c) {
		Store.Schedule s = onSale(c);
		double fare = fare(s, c.user);
		if (c.user.balance + 0.001 < fare) {
			return Json.obj("prepay_info", Json.obj("bus_room_id", s.id, "seat_number", -1, "dept_id", c.str("dept_id")));
		}
		Store.Contract k = book(c, s, c.str("dept_id"));
		Seed.Line l = store.lines.get(k.lineId);
		return bought(payments.charge(c, "bus", k.id, "班车票" + l.lineCode, k.amount, booking.maxTicket(k), null,
				true, false, Payments.ALIPAY), c);
	}

	private Object promoPay(Call c) {
		Store.Schedule s = onSale(c);
		Store.Coupon coupon = store.coupons.get(c.var("code"));
		if (coupon == null || !promos(c.user, fare(s, c.user)).contains(coupon)) {
			throw OlderError.bad("优惠码不可用");
		}
		Store.Contract k = book(c, s, c.str("dept_id"));
		Seed.Line l = store.lines.get(k.lineId);
		return bought(payments.charge(c, "bus", k.id, "班车票" + l.lineCode, k.amount, booking.maxTicket(k),
				coupon.id, true, false, Payments.ALIPAY), c);
	}

	/** The order (TicketOrder: bus_room_id, seat_number, dept_id) for Alipay ({data: order string}) or WeChat (WxPayinfo). */
	private Object outside(Call c, int channel) {
		c.vars.put("id", c.need("bus_room_id", "班次不存在"));
		Store.Schedule s = onSale(c);
		Store.Contract k = book(c, s, c.str("dept_id"));
		Seed.Line l = store.lines.get(k.lineId);
		JsonObject sign = payments.charge(c, "bus", k.id, "班车票" + l.lineCode, k.amount,
				booking.maxTicket(k), null, true, true, channel);
		if (channel == Payments.WECHAT) {
			JsonObject w = sign.getAsJsonObject("wechat").getAsJsonObject("sign");
			w.add("out_trade_no", w.get("outtradeno"));
			return w;
		}
		return Json.obj("data", sign.getAsJsonObject("alipay").get("sign"));
	}

	// ---- tickets ----

	/** One ticket as models.regularbus.RegularBusTicket reads it, its bus with the path's stations. */
	JsonObject ticketJson(Store.Contract k, Store.Ticket t) {
		Store.Schedule s = store.schedules.get(t.scheduleId);
		Seed.Line l = store.lines.get(k.lineId);
		Seed.Station dept = Views.findStation(l, k.deptStationId);
		Seed.Station dest = Views.findStation(l, k.destStationId);
		double km = LineApi.km(dept.lat, dept.lng, dest.lat, dest.lng);
		JsonObject path = Json.obj("name", Views.lineName(l), "distance", Math.round(km * 10) / 10.0, "departure",
				stations(l.departure), "destination", stations(l.destination));
		return Json.obj("id", k.id + "." + t.id, "amount", t.price, "departure", station(dept), "destination", station(dest),
				"departure_at", s.deptAt, "path_name", Views.lineName(l), "seat_number", t.seat - 1, "bus",
				Json.obj("name", l.bus.name, "plate", l.bus.plate, "path", path), "is_finished", s.destAt <= store.nowSec(),
				"is_commented", k.commentStamp != 0, "comment",
				k.commentStamp == 0 ? null : Json.obj("level", k.commentLevel, "comment", k.comment));
	}

	/** The user's paid tickets not returned: still to ride (soonest first) or ridden (latest first). */
	private JsonArray mine(Store.User u, boolean finished, int page, int size) {
		booking.sweep();
		List<Store.Ticket> list = new ArrayList<>();
		for (Store.Ticket t : store.tickets.values()) {
			Store.Contract k = store.contracts.get(t.contractId);
			if (t.uid.equals(u.uid) && !t.refunded && k.status == 1
					&& (store.schedules.get(t.scheduleId).destAt <= store.nowSec()) == finished) {
				list.add(t);
			}
		}
		list.sort((a, b) -> Long.compare(store.schedules.get(a.scheduleId).deptAt, store.schedules.get(b.scheduleId).deptAt)
				* (finished ? -1 : 1));
		JsonArray a = new JsonArray();
		for (int i = page * size; i < list.size() && a.size() < size && i >= 0; i++) {
			Store.Ticket t = list.get(i);
			a.add(ticketJson(store.contracts.get(t.contractId), t));
		}
		return a;
	}

	/** A ticket of the user by the older id "contract.ticket". */
	private Store.Ticket ticket(Call c) {
		String[] id = c.var("id").split("\\.");
		Store.Ticket t = null;
		try {
			t = id.length == 2 ? store.tickets.get(Long.parseLong(id[1])) : null;
		} catch (NumberFormatException ignored) {
			t = null;
		}
		if (t == null || !t.contractId.equals(id[0]) || !t.uid.equals(c.user.uid)) {
			throw new OlderError(404, 404, "车票不存在");
		}
		return t;
	}

	/** {"state": "breached"}: the ticket is returned, its money back to the balance (BookingApi's rules). */
	private Object breach(Call c) {
		Store.Ticket t = ticket(c);
		if (!"breached".equals(c.str("state"))) {
			throw OlderError.bad("不支持的操作");
		}
		if (t.refunded) {
			throw OlderError.bad("车票已退");
		}
		Store.Contract k = store.contracts.get(t.contractId);
		booking.refund(k, Collections.singletonList(t));
		return Json.obj("id", c.var("id"), "balance", c.user.balance);
	}

	/** level 1-5 and a text, once, after the ride (stored on the contract, as the program's rating). */
	private Object comment(Call c) {
		Store.Ticket t = ticket(c);
		Store.Contract k = store.contracts.get(t.contractId);
		if (store.schedules.get(t.scheduleId).destAt > store.nowSec() || t.refunded) {
			throw OlderError.bad("行程尚未结束，不能评价");
		}
		if (k.commentStamp != 0) {
			throw OlderError.bad("您已评价过该车票");
		}
		int level = (int) Math.round(c.dbl("level", 0));
		if (level < 1 || level > 5) {
			throw OlderError.bad("请选择评分");
		}
		k.commentLevel = level;
		k.busEnvLevel = level;
		k.driverSvcLevel = level;
		k.comment = c.str("comment");
		k.commentStamp = store.nowSec();
		return Json.obj("level", level, "comment", k.comment);
	}

	/**
	 * Where the ticket's bus is (RegularBusLocation), placed along its stations by their times on
	 * the day: from half an hour before departure until arrival (flag 1); earlier a 400.
	 */
	private Object position(Call c) {
		Store.Ticket t = ticket(c);
		Store.Schedule s = store.schedules.get(t.scheduleId);
		Seed.Line l = store.lines.get(s.lineId);
		long now = store.nowSec();
		if (now < s.deptAt - 1800) {
			throw OlderError.bad("车辆尚未发车，发车前30分钟可查看位置");
		}
		List<Seed.Station> all = new ArrayList<>(l.departure);
		all.addAll(l.destination);
		Seed.Station last = all.get(all.size() - 1);
		int next = 0;
		while (next < all.size() && Store.epochSec(Store.day(s.deptAt), all.get(next).arrivedAt) <= now) {
			next++;
		}
		double lat, lng;
		String where;
		if (next >= all.size()) {
			lat = last.lat;
			lng = last.lng;
			where = last.shortName;
		} else if (next == 0) {
			lat = all.get(0).lat;
			lng = all.get(0).lng;
			where = all.get(0).shortName + "附近";
		} else {
			Seed.Station a = all.get(next - 1), b = all.get(next);
			long ta = Store.epochSec(Store.day(s.deptAt), a.arrivedAt), tb = Store.epochSec(Store.day(s.deptAt), b.arrivedAt);
			double f = tb > ta ? (now - ta) / (double) (tb - ta) : 1;
			lat = Math.round((a.lat + (b.lat - a.lat) * f) * 1e6) / 1e6;
			lng = Math.round((a.lng + (b.lng - a.lng) * f) * 1e6) / 1e6;
			where = a.shortName + "开往" + b.shortName + "途中";
		}
		Seed.Station n = next >= all.size() ? last : all.get(next);
		return Json.obj("position", where, "lastlocation", Json.of(java.util.Arrays.asList(lng, lat)), "station_name",
				n.shortName, "station_arrive_time", n.arrivedAt, "station_location",
				Json.of(java.util.Arrays.asList(n.lng, n.lat)), "end_station_name", last.shortName, "station_end_time",
				last.arrivedAt, "flag", next >= all.size() ? 1 : 0);
	}

	// ---- vote lines and the custom path ----

	/** A vote line (VotePath); applied 2 = the user has voted. */
	private JsonObject votePath(Seed.EnrollLine e, Store.User u) {
		Seed.Station a = e.departure.get(0), b = e.destination.get(e.destination.size() - 1);
		return Json.obj("_id", e.lineId, "name", e.departureName + " - " + e.destinationName, "dept_at", e.deptAt,
				"departure", stations(e.departure), "destination", stations(e.destination), "distance",
				(int) Math.round(LineApi.km(a.lat, a.lng, b.lat, b.lng)), "applied",
				u != null && u.enrolled.contains(e.lineId) ? 2 : 0, "enroll_num", e.enrollNum);
	}

	private Object votePaths(Call c) {
		List<Seed.EnrollLine> all = new ArrayList<>(store.enrollLines.values());
		int from = Math.min(all.size(), page(c.var("page")) * PAGE);
		return Json.obj("vote_paths", Json.arr(all.subList(from, Math.min(all.size(), from + PAGE)), e -> votePath(e, c.user)));
	}

	/** PUT votes, DELETE takes the vote back (the enroll count of the line, as the program's enroll). */
	private Object vote(Call c, boolean on) {
		Seed.EnrollLine e = store.enrollLines.get(c.var("id"));
		if (e == null) {
			throw new OlderError(404, 404, "线路不存在");
		}
		if (on && c.user.enrolled.add(e.lineId)) {
			e.enrollNum++;
		} else if (!on && c.user.enrolled.remove(e.lineId)) {
			e.enrollNum--;
		} else {
			throw OlderError.bad(on ? "您已投票" : "您尚未投票");
		}
		return votePath(e, c.user);
	}

	private Store.CustomLine myCustom(Store.User u) {
		for (Store.CustomLine m : store.customLines.values()) {
			if (m.uid.equals(u.uid)) {
				return m;
			}
		}
		return null;
	}

	private static JsonObject location(JsonObject loc) {
		return Json.obj("description", loc.has("name") ? loc.get("name").getAsString() : "", "latitude", loc.get("lat"),
				"longitude", loc.get("lng"));
	}

	/** The user's custom line as CustomPath; {} when there is none. */
	private Object customPath(Call c) {
		Store.CustomLine m = myCustom(c.user);
		if (m == null) {
			return new JsonObject();
		}
		return Json.obj("departure", location(m.startLoc), "destination", location(m.endLoc), "path_type", 3, "office_time",
				m.startTime, "home_time", m.endTime);
	}

	/** Keeps CustomPath as the user's custom line: both places and the two times (HH:mm) needed. */
	private Object saveCustomPath(Call c) {
		JsonObject from = c.object("departure");
		JsonObject to = c.object("destination");
		if (from == null || to == null || !from.has("latitude") || !to.has("latitude")) {
			throw OlderError.bad("请选择起点和终点");
		}
		String start = c.str("office_time");
		String end = c.str("home_time");
		if (start == null || end == null || !AuthApi.HHMM.matcher(start).matches() || !AuthApi.HHMM.matcher(end).matches()) {
			throw OlderError.bad("时间格式不正确");
		}
		Store.CustomLine m = myCustom(c.user);
		if (m == null) {
			m = new Store.CustomLine();
			m.lineId = store.nextId("CL");
			m.uid = c.user.uid;
			m.createdAt = store.nowSec();
			store.customLines.put(m.lineId, m);
		}
		m.startLoc = Views.location(from.get("latitude").getAsDouble(), from.get("longitude").getAsDouble(),
				from.has("description") ? from.get("description").getAsString() : "");
		m.endLoc = Views.location(to.get("latitude").getAsDouble(), to.get("longitude").getAsDouble(),
				to.has("description") ? to.get("description").getAsString() : "");
		m.startTime = start;
		m.endTime = end;
		return customPath(c);
	}

	// ---- shuttle ----

	/** The user's valid shuttle ticket of today, or null. */
	private Store.ShuttleTicket shuttleTicket(Store.User u) {
		for (Store.ShuttleTicket t : store.shuttleTickets.values()) {
			if (t.uid.equals(u.uid) && t.status == 1 && Store.day(t.createdAt).equals(Store.day(store.nowSec()))) {
				return t;
			}
		}
		return null;
	}

	/** ShuttleBusTicket: what was paid, valid from the line's first to its last run of the day. */
	private JsonObject shuttleJson(Store.ShuttleTicket t) {
		Seed.ShuttleLine l = store.shuttleLines.get(t.lineId);
		java.time.LocalDate d = Store.day(t.createdAt);
		return Json.obj("amount", t.price, "depart_at", Store.epochSec(d, l.first), "expire_at", Store.epochSec(d, l.last));
	}

	/** A day ticket of the first shuttle line, paid from the balance (the screen asks the user to pay 2). */
	private Object buyShuttle(Call c) {
		Store.User u = c.user;
		if (shuttleTicket(u) != null) {
			throw OlderError.bad("您已有今日可用的车票");
		}
		Seed.ShuttleLine l = store.shuttleLines.values().iterator().next();
		if (u.balance + 0.001 < l.price) {
			throw OlderError.bad("余额不足，请先充值");
		}
		Store.ShuttleTicket t = new Store.ShuttleTicket();
		t.id = store.nextId("ST");
		t.uid = u.uid;
		t.lineId = l.lineId;
		t.price = l.price;
		t.status = 1;
		t.createdAt = store.nowSec();
		t.cursorId = store.nextNumber();
		store.shuttleTickets.put(t.id, t);
		store.addBill(u, "cash", -l.price, "摆渡车票", "余额支付");
		return Json.obj("ticket", shuttleJson(t));
	}
}
