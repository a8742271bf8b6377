package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Router.Auth.USER;

/**
 * Stand-in backend, commuter bus booking: schedules and seats, seat locks, contracts (orders) by
 * day or by month, paying them, tickets, refunds, transfers, boarding checks, comments.
 *
 * Contract status: 0 unpaid (seats held until reserve_end_time), 1 paid, 2 cancelled/expired,
 * 3 refunded. ticket_status as the app reads it (ContractItem): 1 unpaid, 2 valid, 3 ridden and
 * not yet rated, 4 ridden and rated (also given for a cancelled one, which no list shows), 5 refunded.
 */
final class BookingApi {
	/** Booking closes this long before departure. */
	static final long CUTOFF_SEC = 30 * 60;
	/** Unpaid contracts and seat locks are held this long. */
	static final long HOLD_SEC = 15 * 60;
	/** Refunds close this long before departure. */
	static final long REFUND_AHEAD_SEC = 2 * 3600;
	/** Contracts a page: the app takes fewer as the last page. */
	static final int PAGE = 10;
	/**
	 * A ticket's colour by day. The e-ticket writes white on it while it can be checked and, once checked, writes it
	 * on the grey text4: dark enough for both (at least 3:1).
	 */
	static final String[] COLORS = {"#0A3580", "#553300", "#004400", "#7F0000", "#4A148C", "#00403A", "#3D3D00"};

	private final Store store;
	private final Payments payments;
	/** Answers the summary of a shuttle ticket, whose id the shuttle screens' "去支付" sends as a contract's. */
	ShuttleApi shuttles;

	BookingApi(Store store, Payments payments) {
		this.store = store;
		this.payments = payments;
		payments.onPaid("bus", this::paid);
	}

	void register(Router r) {
		r.post("/seats/status/day", USER, c -> seatInfo(c, schedulesFrom(c.array("schedules"))));
		r.get("/seats/status/month", USER, c -> seatInfo(c, monthSchedules(line(c.str("line_code")),
				c.integer("year", 0), c.integer("month", 0))));
		r.post("/seats/lock/day", USER, c -> lock(c, schedulesFrom(c.array("line_scheduling_ids")),
				c.integer("mobile", -1), c.integer("amount", 1)));
		r.post("/seats/lock/month", USER, c -> lock(c, monthSchedules(line(c.str("line_code")), c.integer("year", 0),
				c.integer("month", 0)), c.integer("seat_count", -1), c.integer("days", 1)));
		r.post("/seats/lock", USER, this::lockOld);
		r.post("/seats/unlock", USER, this::unlockOld);
		r.get("/schedules/{id}/passengers", USER, this::passengers);
		r.post("/contracts/multi", USER, this::createMulti);
		r.post("/contracts", USER, this::createOld);
		r.get("/contracts/multi", USER, this::contractList);
		r.get("/contracts/multi/{code}", USER, c -> detail(own(c, c.var("code"))));
		r.get("/contracts/history", USER, this::history);
		r.get("/contracts/all", USER, this::allContracts);
		r.get("/contracts/{code}/pay_summary", USER, this::paySummary);
		r.get("/contracts/{code}/summary", USER, this::summary);
		r.get("/contracts/{code}/detail", USER, c -> detail(own(c, c.var("code"))));
		r.post("/contracts/{code}/cancel_pay", USER, this::cancel);
		r.post("/contracts/{code}/refund", USER, this::refundContract);
		r.post("/contracts/{code}/comment", USER, this::comment);
		r.post("/contracts/pay", USER, this::pay);
		r.post("/pay/notification/alipay", USER, c -> payments.alipayReported(c, null));
		r.post("/pay/notification/wechat", USER, c -> payments.wechatReported(c, "pay_query_code", null));
		r.get("/pay/search", USER, this::search);
		r.get("/pay/status", USER, this::search);
		r.get("/tickets", USER, this::ticketList);
		r.get("/tickets/valid", USER, this::validTickets);
		r.post("/tickets/transfer", USER, this::transfer);
		r.post("/tickets/refund", USER, this::refundTickets);
		r.post("/tickets/check", USER, this::check);
		r.get("/lines/{code}/pre_order", USER, this::preOrder);
		r.get("/lines/{code}/pre_order_multi", USER, this::preOrderMulti);
		r.get("/contracts/{code}/line", USER, c -> LineApi.lineDetail(store, store.lines.get(own(c, c.var("code")).lineId), c.user));
	}

	// ---- lookups ----

	Seed.Line line(String idOrCode) {
		if (idOrCode != null) {
			for (Seed.Line l : store.lines.values()) {
				if (l.lineId.equals(idOrCode) || l.lineCode.equalsIgnoreCase(idOrCode)) {
					return l;
				}
			}
		}
		throw ApiError.toast("线路不存在");
	}

	Store.Contract own(Call c, String id) {
		sweep();
		Store.Contract k = store.contracts.get(id);
		if (k == null || !k.uid.equals(c.me().uid)) {
			throw ApiError.toast("订单不存在");
		}
		return k;
	}

	/** Unpaid contracts past their time are cancelled and give their seats back. */
	void sweep() {
		long now = store.nowSec();
		for (Store.Contract k : store.contracts.values()) {
			if (k.status == 0 && k.reserveEndTime <= now) {
				k.status = 2;
				release(k);
			}
		}
	}

	private void release(Store.Contract k) {
		for (Long id : k.ticketIds) {
			Store.Ticket t = store.tickets.get(id);
			Store.Schedule s = store.schedules.get(t.scheduleId);
			if (s.taken.get(t.seat) != null && s.taken.get(t.seat) == t.id) {
				s.taken.remove(t.seat);
			}
		}
	}

	private List<Store.Schedule> schedulesFrom(JsonArray arr) {
		List<Store.Schedule> out = new ArrayList<>();
		for (JsonElement e : arr) {
			if (!e.isJsonObject()) {
				continue;
			}
			JsonObject o = e.getAsJsonObject();
			Store.Schedule s = null;
			if (o.has("line_schedule_id") && !o.get("line_schedule_id").isJsonNull()) {
				s = store.schedules.get(o.get("line_schedule_id").getAsString());
			}
			if (s == null && o.has("bus_schedule_id") && !o.get("bus_schedule_id").isJsonNull()) {
				s = store.scheduleByBusId(o.get("bus_schedule_id").getAsString());
			}
			if (s == null) {
				throw ApiError.toast("班次不存在");
			}
			if (!out.contains(s)) {
				out.add(s);
			}
		}
		if (out.isEmpty()) {
			throw ApiError.toast("请选择日期");
		}
		return out;
	}

	/** The bookable schedules of a line in a month (month 1-12). */
	List<Store.Schedule> monthSchedules(Seed.Line l, int year, int month) {
		List<Store.Schedule> out = new ArrayList<>();
		for (Store.Schedule s : store.schedulesOf(l.lineId)) {
			LocalDate d = Store.day(s.deptAt);
			if (d.getYear() == year && d.getMonthValue() == month && bookable(s)) {
				out.add(s);
			}
		}
		if (out.isEmpty()) {
			throw ApiError.toast("该月暂无可购班次");
		}
		return out;
	}

	boolean bookable(Store.Schedule s) {
		return s.deptAt - CUTOFF_SEC > store.nowSec();
	}

	// ---- seats ----

	private boolean lockedByOther(Store.Schedule s, int seat, String uid) {
		Store.Lock l = s.locks.get(seat);
		return l != null && l.expiresAt > store.nowSec() && !l.uid.equals(uid);
	}

	boolean free(Store.Schedule s, int seat, String uid) {
		return seat >= 1 && seat <= s.totalSeat && !s.taken.containsKey(seat) && !lockedByOther(s, seat, uid);
	}

	boolean full(Store.Schedule s, String uid) {
		for (int seat = 1; seat <= s.totalSeat; seat++) {
			if (free(s, seat, uid)) {
				return false;
			}
		}
		return true;
	}

	Store.Ticket ticketOf(Store.Schedule s, String uid) {
		for (Store.Ticket t : store.tickets.values()) {
			if (t.scheduleId.equals(s.id) && t.uid.equals(uid) && !t.refunded) {
				Store.Contract k = store.contracts.get(t.contractId);
				if (k.status == 0 || k.status == 1) {
					return t;
				}
			}
		}
		return null;
	}

	/** line_schedule_status: 0 can be booked, 1 bought by this user, 2 full. */
	int scheduleStatus(Store.Schedule s, String uid) {
		if (uid != null && ticketOf(s, uid) != null) {
			return 1;
		}
		return full(s, uid) ? 2 : 0;
	}

	JsonObject scheduleJson(Store.Schedule s, String uid) {
		return Json.obj("line_schedule_id", s.id, "line_schedule_date", s.deptAt, "line_schedule_status",
				scheduleStatus(s, uid), "bus_schedule_id", s.busScheduleId);
	}

	private Object seatInfo(Call c, List<Store.Schedule> list) {
		sweep();
		String uid = c.user.uid;
		int total = list.get(0).totalSeat;
		JsonArray seats = new JsonArray();
		for (int seat = 1; seat <= total; seat++) {
			boolean allFree = true;
			boolean mine = true;
			for (Store.Schedule s : list) {
				allFree &= free(s, seat, uid);
				Store.Lock l = s.locks.get(seat);
				Long t = s.taken.get(seat);
				boolean held = (l != null && l.uid.equals(uid) && l.expiresAt > store.nowSec())
						|| (t != null && store.tickets.get(t).uid.equals(uid));
				mine &= held;
			}
			// 0 taken, 1 free, 2 this user's
			seats.add(Json.obj("seat", seat, "seat_num", seat, "status", mine ? 2 : allFree ? 1 : 0));
		}
		return Json.obj("schedules", Json.arr(list, s -> scheduleJson(s, uid)), "total_seat", total, "seats", seats,
				"bus_type_info", busType(total));
	}

	/**
	 * The seat plan the newer seat screen draws (rows of 4, a slot's index = its seat number): the
	 * slots without a seat (0, and those past the last seat) are excluded.
	 */
	static JsonObject busType(int total) {
		int rows = (total + 1 + 3) / 4;
		JsonArray excludes = new JsonArray();
		excludes.add(0);
		for (int i = total + 1; i < rows * 4; i++) {
			excludes.add(i);
		}
		return Json.obj("row", rows, "column", 4, "have_five_column", 0, "excludes", excludes);
	}

	/** amount 1 locks the seat on every schedule given (and frees this user's other locks there), 0 unlocks. */
	private Object lock(Call c, List<Store.Schedule> list, int seat, int amount) {
		sweep();
		String uid = c.user.uid;
		if (amount == 0) {
			for (Store.Schedule s : list) {
				s.locks.values().removeIf(l -> l.uid.equals(uid));
			}
			return Json.obj("msg", "座位已释放");
		}
		unpaidGuard(uid);
		if (seat < 1 || seat > list.get(0).totalSeat) {
			throw ApiError.toast("请选择座位");
		}
		for (Store.Schedule s : list) {
			if (!bookable(s)) {
				throw ApiError.toast(Store.dayText(s.deptAt) + " 班次已停止售票");
			}
			if (!free(s, seat, uid)) {
				throw ApiError.toast(Store.dayText(s.deptAt) + " 该座位已被占用，请重新选择");
			}
		}
		for (Store.Schedule s : list) {
			s.locks.values().removeIf(l -> l.uid.equals(uid));
			Store.Lock l = new Store.Lock();
			l.uid = uid;
			l.expiresAt = store.nowSec() + HOLD_SEC;
			s.locks.put(seat, l);
		}
		return Json.obj("seat", Views.seatText(seat));
	}

	/** Old flow: schedule_id = bus schedule id, count = seat index (the old seat screen counts seats from 0). */
	private Object lockOld(Call c) {
		Store.Schedule s = store.scheduleByBusId(c.need("schedule_id", "班次不存在"));
		if (s == null) {
			throw ApiError.toast("班次不存在");
		}
		JsonObject r = (JsonObject) lock(c, Collections.singletonList(s), c.integer("count", -2) + 1, 1);
		return r.get("seat").getAsString();
	}

	private Object unlockOld(Call c) {
		Store.Schedule s = store.scheduleByBusId(c.need("lock_id", "班次不存在"));
		if (s == null) {
			throw ApiError.toast("班次不存在");
		}
		int seat = c.integer("count", -2) + 1;
		Store.Lock l = s.locks.get(seat);
		if (l != null && l.uid.equals(c.user.uid)) {
			s.locks.remove(seat);
		}
		return Json.obj("msg", "座位已释放");
	}

	private Object passengers(Call c) {
		Store.Schedule s = store.scheduleByBusId(c.var("id"));
		if (s == null) {
			s = store.schedules.get(c.var("id"));
		}
		if (s == null) {
			throw ApiError.toast("班次不存在");
		}
		Seed.Line l = store.lines.get(s.lineId);
		JsonArray ps = new JsonArray();
		for (Map.Entry<Integer, Long> e : s.taken.entrySet()) {
			Store.User u = store.users.get(store.tickets.get(e.getValue()).uid);
			ps.add(Json.obj("seat", e.getKey() - 1, "user", Json.obj("uid", u.uid, "name", u.name, "avatar", u.avatar,
					"gender", u.gender)));
		}
		return Json.obj("bus_schedule_id", s.busScheduleId, "plate", l.bus.plate, "name", l.bus.name, "driver_id",
				l.bus.driverId, "bus_photo", l.bus.busPhoto, "bus_id", l.bus.busId, "total_seat", s.totalSeat,
				"passengers", ps);
	}

	// ---- prices ----

	/** The app's own fare rule (BookingDateFragment.calculatePrice). */
	static double rulePrice(double single, int current, int willBuy, List<Seed.Rule> rules) {
		for (Seed.Rule r : rules) {
			if (current < r.begin || current > r.end) {
				continue;
			}
			int step = r.end - current;
			if (willBuy <= step) {
				return willBuy * single * (float) r.value;
			}
			double price = step * single * (float) r.value;
			int rest = willBuy - step;
			int next = r.end + rest;
			for (Seed.Rule n : rules) {
				if (next >= n.begin && next <= n.end) {
					return price + rest * single * (float) n.value;
				}
			}
			return price + rest * single;
		}
		return willBuy * single;
	}

	int paidCount(String uid, String lineId, int monthOffset) {
		LocalDate m = Store.day(store.nowSec()).plusMonths(monthOffset);
		int n = 0;
		for (Store.Ticket t : store.tickets.values()) {
			Store.Schedule s = store.schedules.get(t.scheduleId);
			Store.Contract k = store.contracts.get(t.contractId);
			LocalDate d = Store.day(s.deptAt);
			if (t.uid.equals(uid) && s.lineId.equals(lineId) && !t.refunded && k.status == 1
					&& d.getYear() == m.getYear() && d.getMonth() == m.getMonth()) {
				n++;
			}
		}
		return n;
	}

	/** Price of a set of days, split into this month and later as the app does. */
	double dayPrice(Seed.Line l, String uid, List<Store.Schedule> list) {
		LocalDate today = Store.day(store.nowSec());
		int cur = 0, next = 0;
		for (Store.Schedule s : list) {
			LocalDate d = Store.day(s.deptAt);
			if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) {
				cur++;
			} else {
				next++;
			}
		}
		// the app reads fares and rule values as floats; the same values give the total it shows
		double single = (float) l.fare();
		double total;
		if (l.priceRule == null) {
			total = (cur + next) * single;
		} else {
			total = (cur == 0 ? 0 : rulePrice(single, paidCount(uid, l.lineId, 0), cur, l.priceRule.current))
					+ (next == 0 ? 0 : rulePrice(single, paidCount(uid, l.lineId, 1), next, l.priceRule.next));
		}
		return Payments.round(total);
	}

	/** A month ticket: 10% off the days of the month. */
	static double monthPrice(Seed.Line l, int days) {
		return Math.ceil(l.fare() * days * 0.9 * 10) / 10.0;
	}

	// ---- contracts ----

	private void unpaidGuard(String uid) {
		sweep();
		for (Store.Contract k : store.contracts.values()) {
			if (k.uid.equals(uid) && k.status == 0) {
				throw new ApiError(ApiError.UNPAID_CONTRACT, "您有一个未支付的订单，请先完成支付或取消",
						Json.obj("contract_id", k.id));
			}
		}
	}

	/** interval: 1 by day (schedules), 2 by month (year, month, line_id). */
	Object createMulti(Call c) {
		Store.User u = c.user;
		unpaidGuard(u.uid);
		int interval = c.integer("interval", 1);
		List<Store.Schedule> list;
		Seed.Line l;
		if (interval == 2) {
			l = line(c.need("line_id", "线路不存在"));
			if (l.monthlySupport != 1) {
				throw ApiError.toast("该线路不支持按月购买");
			}
			list = monthSchedules(l, c.integer("year", 0), c.integer("month", 0));
		} else {
			list = schedulesFrom(c.array("schedules"));
			l = store.lines.get(list.get(0).lineId);
			for (Store.Schedule s : list) {
				if (!s.lineId.equals(l.lineId)) {
					throw ApiError.toast("所选日期不属于同一线路");
				}
			}
		}
		String notOnSale = l.notOnSale();
		if (notOnSale != null) {
			throw ApiError.toast(notOnSale);
		}
		Seed.Station dept = Views.findStation(l, c.str("departure_station_id"));
		Seed.Station dest = Views.findStation(l, c.str("destination_station_id"));
		if (dept == null || !l.departure.contains(dept)) {
			throw ApiError.toast("请选择上车站点");
		}
		if (dest == null || !l.destination.contains(dest)) {
			throw ApiError.toast("请选择下车站点");
		}
		for (Store.Schedule s : list) {
			if (!bookable(s)) {
				throw ApiError.toast(Store.dayText(s.deptAt) + " 班次已停止售票");
			}
			if (ticketOf(s, u.uid) != null) {
				throw new ApiError(ApiError.ALREADY_BOUGHT, Store.dayText(s.deptAt) + " 的车票您已购买");
			}
		}
		int seat = c.integer("seat", -1);
		if (seat > 0 && !l.canChooseSeat) {
			seat = -1;
		}
		Store.Contract k = new Store.Contract();
		k.id = store.nextId("K");
		k.orderNo = store.orderNo();
		k.uid = u.uid;
		k.lineId = l.lineId;
		k.interval = interval;
		k.deptStationId = dept.stationId;
		k.destStationId = dest.stationId;
		k.createdAt = store.nowSec();
		k.reserveEndTime = k.createdAt + HOLD_SEC;
		k.cursorId = store.nextNumber();
		k.seat = seat;
		k.amount = interval == 2 ? monthPrice(l, list.size()) : dayPrice(l, u.uid, list);
		double each = Payments.round(k.amount / list.size());
		for (Store.Schedule s : list) {
			int n = seat;
			if (n > 0 && !free(s, n, u.uid)) {
				throw ApiError.toast(Store.dayText(s.deptAt) + " " + Views.seatText(n) + "已被占用，请重新选座");
			}
			if (n <= 0) {
				for (n = 1; n <= s.totalSeat && !free(s, n, u.uid); n++) {
				}
				if (n > s.totalSeat) {
					throw ApiError.toast(Store.dayText(s.deptAt) + " 座位已售罄");
				}
			}
		}
		for (Store.Schedule s : list) {
			int n = seat;
			if (n <= 0) {
				for (n = 1; !free(s, n, u.uid); n++) {
				}
			}
			Store.Ticket t = new Store.Ticket();
			t.id = store.nextNumber();
			t.contractId = k.id;
			t.scheduleId = s.id;
			t.uid = u.uid;
			t.seat = n;
			t.price = each;
			store.tickets.put(t.id, t);
			s.taken.put(n, t.id);
			s.locks.values().removeIf(x -> x.uid.equals(u.uid));
			k.scheduleIds.add(s.id);
			k.ticketIds.add(t.id);
		}
		store.contracts.put(k.id, k);
		return paymentContract(k);
	}

	/**
	 * Old flow (SubscribeTicketEntryFragment): shuttle_sid = line schedule id, shuttle_date = bus
	 * schedule id, shuttle_depart / shuttle_arrive = station ids, shuttle_ticket_num = seat index
	 * from 0 (-1 = any seat).
	 */
	private Object createOld(Call c) {
		Store.Schedule s = store.schedules.get(c.need("shuttle_sid", "班次不存在"));
		if (s == null) {
			s = store.scheduleByBusId(c.str("shuttle_sid"));
		}
		if (s == null) {
			throw ApiError.toast("班次不存在");
		}
		Seed.Line l = store.lines.get(s.lineId);
		JsonObject body = c.body;
		body.add("schedules", Json.of(Collections.singletonList(Json.obj("line_schedule_id", s.id))));
		body.addProperty("interval", 1);
		int seat = c.integer("shuttle_ticket_num", -1);
		body.addProperty("seat", seat < 0 ? -1 : seat + 1);
		String dept = c.str("shuttle_depart");
		String dest = c.str("shuttle_arrive");
		body.addProperty("departure_station_id", Views.findStation(l, dept) != null ? dept : l.departure.get(0).stationId);
		body.addProperty("destination_station_id", Views.findStation(l, dest) != null ? dest : l.destination.get(0).stationId);
		return createMulti(c);
	}

	double maxTicket(Store.Contract k) {
		double max = 0;
		for (Long id : k.ticketIds) {
			max = Math.max(max, store.tickets.get(id).price);
		}
		return max;
	}

	int ticketStatus(Store.Contract k) {
		switch (k.status) {
		case 0:
			return 1;
		case 2:
			return 4;
		case 3:
			return 5;
		default:
			for (Long id : k.ticketIds) {
				Store.Ticket t = store.tickets.get(id);
				if (!t.refunded && !t.checked && store.schedules.get(t.scheduleId).destAt > store.nowSec()) {
					return 2;
				}
			}
			return k.commentStamp == 0 ? 3 : 4;
		}
	}

	private List<Store.Ticket> tickets(Store.Contract k, boolean withRefunded) {
		List<Store.Ticket> out = new ArrayList<>();
		for (Long id : k.ticketIds) {
			Store.Ticket t = store.tickets.get(id);
			if (withRefunded || !t.refunded) {
				out.add(t);
			}
		}
		out.sort((a, b) -> Long.compare(store.schedules.get(a.scheduleId).deptAt, store.schedules.get(b.scheduleId).deptAt));
		return out;
	}

	static String color(long deptAt) {
		return COLORS[Math.floorMod(deptAt / 86400, COLORS.length)];
	}

	JsonObject seatDate(Store.Ticket t) {
		Store.Schedule s = store.schedules.get(t.scheduleId);
		return Json.obj("price", t.price, "seat", Views.seatText(t.seat), "dept_at", s.deptAt, "dest_at", s.destAt,
				"bus_schedule_id", s.busScheduleId, "ticket_color", color(s.deptAt));
	}

	private String dates(Store.Contract k, String pattern) {
		Set<String> out = new LinkedHashSet<>();
		for (Store.Ticket t : tickets(k, false)) {
			out.add(Store.day(store.schedules.get(t.scheduleId).deptAt).format(java.time.format.DateTimeFormatter.ofPattern(pattern)));
		}
		return String.join(",", out);
	}

	String label(Store.Contract k) {
		return k.interval == 2 ? "月票" : "日票";
	}

	JsonObject contractJson(Store.Contract k) {
		Seed.Line l = store.lines.get(k.lineId);
		List<Store.Ticket> ts = tickets(k, false);
		long firstDept = ts.isEmpty() ? 0 : store.schedules.get(ts.get(0).scheduleId).deptAt;
		return Json.obj("contract_id", k.id, "order_no", k.orderNo, "reserve_end_time", k.reserveEndTime, "create_time",
				k.createdAt, "label_info", label(k), "line_code", l.lineCode, "line_name", Views.lineName(l), "date_str",
				dates(k, "M月d日"), "dept_at", firstDept, "is_finished", ticketStatus(k) >= 3 ? 1 : 0, "ticket_status",
				ticketStatus(k), "interval_time", "", "dept_time", l.deptAt, "dates", dates(k, "yyyy-MM-dd"),
				"ticket_color", color(firstDept), "contract_created_at", k.createdAt, "cursor_id", k.cursorId, "amount",
				k.amount, "seat", k.seat > 0 ? Views.seatText(k.seat) : "随机座位", "status", k.status, "type", k.interval,
				"count", ts.size(), "ibeacon", Views.ibeacon(l));
	}

	JsonObject paymentContract(Store.Contract k) {
		Store.User u = store.users.get(k.uid);
		double max = maxTicket(k);
		return Json.obj("timestamp", store.nowSec(), "contract", contractJson(k), "cash_account",
				Json.obj("my_balance", u.balance, "bus_cost", k.amount), "coupons",
				Views.couponAccount(store, u, k.amount, max), "can_choose_coupons", 1, "max_ticket_price", max, "notice",
				Json.obj("text", "请在15分钟内完成支付，超时订单将自动取消", "url", "http://m.transit.example/notice/ticket.html"));
	}

	private Object summary(Call c) {
		Store.ShuttleTicket st = store.shuttleTickets.get(c.var("code"));
		if (st != null && st.uid.equals(c.me().uid)) {
			return shuttles.paymentContract(st);
		}
		return paymentContract(own(c, c.var("code")));
	}

	private Object paySummary(Call c) {
		Store.Contract k = own(c, c.var("code"));
		if (k.status != 0) {
			throw ApiError.toast(k.status == 1 ? "订单已支付" : "订单已取消");
		}
		Seed.Line l = store.lines.get(k.lineId);
		JsonObject pc = paymentContract(k);
		pc.add("can_choose_coupont", pc.get("can_choose_coupons"));
		pc.addProperty("line_code", l.lineCode);
		pc.addProperty("departure_name", l.departureName);
		pc.addProperty("destination_name", l.destinationName);
		pc.add("departure", Views.station(Views.findStation(l, k.deptStationId), 0));
		pc.add("destination", Views.station(Views.findStation(l, k.destStationId), 1));
		return pc;
	}

	/** A contract as the lists show it; its seat dates are those still to board (the app keeps them as usable tickets). */
	JsonObject contractItem(Store.Contract k) {
		Seed.Line l = store.lines.get(k.lineId);
		List<Store.Ticket> toBoard = tickets(k, false);
		toBoard.removeIf(t -> t.checked);
		boolean ridden = false;
		for (Store.Ticket t : tickets(k, false)) {
			ridden |= store.schedules.get(t.scheduleId).deptAt < store.nowSec();
		}
		return Json.obj("contract_id", k.id, "label_info", label(k), "order_no", k.orderNo, "amount", k.amount, "status",
				k.status, "ticket_status", ticketStatus(k), "is_finished", ticketStatus(k) >= 3 ? 1 : 0, "dept_dates",
				dates(k, "MM-dd"), "dept_time", l.deptAt, "date_seats", Json.arr(toBoard, this::seatDate),
				"reserve_end_time", k.reserveEndTime, "create_time", k.createdAt, "allow_comment",
				k.status == 1 && ridden && k.commentStamp == 0 ? 1 : 0, "comment_stamp", k.commentStamp);
	}

	JsonObject contractMulti(Store.Contract k) {
		Seed.Line l = store.lines.get(k.lineId);
		List<Store.Ticket> ts = tickets(k, true);
		Store.Schedule s = ts.isEmpty() ? null : store.schedules.get(ts.get(0).scheduleId);
		return Json.obj("type", k.interval, "line_code", l.lineCode, "departure_name", l.departureName,
				"destination_name", l.destinationName, "contract", contractItem(k), "bus", Views.vehicle(l, s), "price",
				l.fare(), "cursor_id", k.cursorId, "departure", Views.station(Views.findStation(l, k.deptStationId), 0),
				"destination", Views.station(Views.findStation(l, k.destStationId), 1));
	}

	private JsonObject detail(Store.Contract k) {
		Seed.Line l = store.lines.get(k.lineId);
		List<Store.Ticket> all = tickets(k, true);
		List<String> used = new ArrayList<>();
		List<String> refunded = new ArrayList<>();
		for (Store.Ticket t : all) {
			Store.Schedule s = store.schedules.get(t.scheduleId);
			if (t.refunded) {
				refunded.add(Store.dayText(s.deptAt));
			} else if (t.checked || s.destAt < store.nowSec()) {
				used.add(Store.dayText(s.deptAt));
			}
		}
		Store.Coupon coupon = k.couponId == null ? null : store.coupons.get(k.couponId);
		JsonObject comment = k.commentStamp == 0 ? null
				: Json.obj("level", k.commentLevel, "bus_env_level", k.busEnvLevel, "driver_svc_level", k.driverSvcLevel,
						"comment", k.comment, "comment_stamp", k.commentStamp);
		Store.Schedule first = all.isEmpty() ? null : store.schedules.get(all.get(0).scheduleId);
		return Json.obj("id", k.id, "type", k.interval, "order_no", k.orderNo, "departure_name", l.departureName,
				"destination_name", l.destinationName, "status", ticketStatus(k), "used_dates", String.join(",", used),
				"date", k.createdAt, "amount", k.amount, "real_pay", k.realPay, "coupon",
				coupon == null ? null : Views.coupon(coupon, false), "trade_type", k.tradeType, "reserve_end_time",
				k.reserveEndTime, "refund_ahead_in_seconds", REFUND_AHEAD_SEC, "refund_msg",
				"发车前2小时可退票，退款返还至余额", "refund_at", k.refundAt, "refund_dates", String.join(",", refunded), "bus",
				Views.vehicle(l, first), "departure", Views.station(Views.findStation(l, k.deptStationId), 0),
				"destination", Views.station(Views.findStation(l, k.destStationId), 1), "dept_dates",
				dates(k, "MM-dd"), "dept_time", l.deptAt, "date_seats", Json.arr(tickets(k, false), this::seatDate), "seat",
				k.seat > 0 ? Views.seatText(k.seat) : "随机座位", "label_info", label(k), "comment", comment);
	}

	private List<Store.Contract> mine(String uid, boolean current) {
		sweep();
		List<Store.Contract> out = new ArrayList<>();
		for (Store.Contract k : store.contracts.values()) {
			int ts = ticketStatus(k);
			if (k.uid.equals(uid) && k.status != 2 && (current == (ts <= 2))) {
				out.add(k);
			}
		}
		out.sort((a, b) -> Long.compare(b.cursorId, a.cursorId));
		return out;
	}

	/**
	 * Newest first, PAGE a page; with page != 0 only those older than the cursor in last_updated (or
	 * last_id). type 1 (what the app sends) = the contracts still to use, else the used ones.
	 */
	private Object contractList(Call c) {
		int size = PAGE;
		long cursor = c.integer("page", 0) != 0 ? c.lng("last_updated", c.lng("last_id", Long.MAX_VALUE)) : Long.MAX_VALUE;
		JsonArray list = new JsonArray();
		for (Store.Contract k : mine(c.user.uid, c.integer("type", 1) == 1)) {
			if (k.cursorId < cursor && list.size() < size) {
				list.add(contractMulti(k));
			}
		}
		return Json.obj("timestamp", store.nowSec(), "contracts", list);
	}

	private Object allContracts(Call c) {
		int size = Math.max(1, c.integer("page_size", 20));
		long cursor = c.lng("last_id", Long.MAX_VALUE);
		JsonArray list = new JsonArray();
		for (Store.Contract k : store.contracts.values()) {
			if (k.uid.equals(c.user.uid) && k.cursorId < cursor && list.size() < size) {
				list.add(contractMulti(k));
			}
		}
		return Json.obj("timestamp", store.nowSec(), "contracts", list);
	}

	/** Finished bus contracts and used or refunded shuttle tickets, newest first; page_size 1 = the next page after last_id. */
	private Object history(Call c) {
		List<Object[]> items = new ArrayList<>();
		for (Store.Contract k : mine(c.user.uid, false)) {
			items.add(new Object[] {k.cursorId, Json.obj("bus_contract", contractMulti(k))});
		}
		for (Store.ShuttleTicket t : store.shuttleTickets.values()) {
			if (t.uid.equals(c.user.uid) && (t.status == 2 || t.status == 3)) {
				items.add(new Object[] {t.cursorId, Json.obj("shuttle_ticket", ShuttleApi.ticketJson(store, t))});
			}
		}
		items.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
		long cursor = c.integer("page_size", 0) == 1 ? c.lng("last_id", Long.MAX_VALUE) : Long.MAX_VALUE;
		JsonArray list = new JsonArray();
		for (Object[] it : items) {
			if ((Long) it[0] < cursor && list.size() < 20) {
				list.add((JsonObject) it[1]);
			}
		}
		return Json.obj("timestamp", store.nowSec(), "contracts", list);
	}

	private Object cancel(Call c) {
		Store.ShuttleTicket st = store.shuttleTickets.get(c.var("code"));
		if (st != null && st.uid.equals(c.me().uid)) {
			// the unpaid shuttle ticket the shuttle screens offer to cancel (-20001 on buying again)
			if (st.status != 0) {
				throw ApiError.toast("订单已支付，请使用退票");
			}
			store.shuttleTickets.remove(st.id);
			return Json.obj("contract_id", st.id);
		}
		Store.Contract k = own(c, c.var("code"));
		if (k.status != 0) {
			throw ApiError.toast(k.status == 1 ? "订单已支付，请使用退票" : "订单已取消");
		}
		k.status = 2;
		release(k);
		return Json.obj("contract_id", k.id);
	}

	// ---- paying ----

	private Object pay(Call c) {
		Store.Contract k = own(c, c.need("contract_id", "订单不存在"));
		if (k.status == 1) {
			throw ApiError.toast("订单已支付");
		}
		if (k.status != 0) {
			throw ApiError.toast("订单已超时取消，请重新下单");
		}
		Seed.Line l = store.lines.get(k.lineId);
		return payments.charge(c, "bus", k.id, "班车票" + l.lineCode, k.amount, maxTicket(k));
	}

	/** Completion of a paid bus contract: tickets valid, mileage, a red packet to share, a window to the tickets. */
	private JsonObject paid(Store.PayOrder o, Call c) {
		Store.Contract k = store.contracts.get(o.ref);
		Store.User u = store.users.get(k.uid);
		if (k.status != 1) {
			if (k.status != 0) {
				throw new ApiError(ApiError.PAY_NOT_FINISHED, "订单已超时取消，款项将退回余额");
			}
			k.status = 1;
			k.couponId = o.couponId;
			k.couponValue = o.couponValue;
			k.balancePaid = o.balancePart;
			k.realPay = Payments.round(o.balancePart + o.thirdParty);
			u.rankChanged = true;
			k.tradeType = o.thirdParty > 0 ? (o.channel == Payments.WECHAT ? "微信支付" : "支付宝")
					: o.balancePart > 0 ? "余额支付" : "优惠券支付";
			store.addBill(u, "mileage", Math.floor(k.amount), "班车票" + store.lines.get(k.lineId).lineCode, "乘车里程");
			Store.Bonus b = store.addBonus(u, "乘车红包", "分享给好友，领取后购票立减", c.host);
			k.bonusId = b.uuid;
			store.notify(u, 5, "购票成功：" + Views.lineName(store.lines.get(k.lineId)) + " " + dates(k, "M月d日"), "");
		}
		Store.Bonus b = store.bonuses.get(k.bonusId);
		JsonObject extra = Json.obj("code", 0, "msg", "购票成功", "jump_url", "hollogo://bus_ticket_list", "show_type", 1,
				"content", Json.obj("tag", "bonus", "data", Json.obj("title", b.title, "description", b.description,
						"wechat_desc", b.wechatDesc, "id", b.uuid, "link", b.link, "wechat_title", b.wechatTitle,
						"wechat_img", b.wechatImg)),
				"display", Json.obj("buttons", Json.of(java.util.Arrays.asList(
						Json.obj("action", "share", "title", "分享红包", "jump_url", b.link),
						Json.obj("action", "close", "title", "查看车票", "jump_url", "hollogo://bus_ticket_list")))));
		return Json.obj("bonus_package", Views.redPacket(b), "extra", extra);
	}

	/** pay_sn may be a pay order or the contract id (ConfirmPayTool polls with the contract id). */
	private Object search(Call c) {
		String sn = c.need("pay_sn", "订单不存在");
		Store.PayOrder o = store.payOrders.get(sn);
		String ref = o != null ? o.ref : sn;
		Store.Contract k = store.contracts.get(ref);
		if (k != null && k.uid.equals(c.me().uid)) {
			if (k.status != 1) {
				throw ApiError.toast(k.status == 0 ? "订单尚未支付成功" : "订单已取消");
			}
			return Json.obj("status", 1, "contract_id", k.id);
		}
		Store.ShuttleTicket st = store.shuttleTickets.get(ref);
		if (st != null && st.uid.equals(c.user.uid)) {
			if (st.status == 0) {
				throw ApiError.toast("订单尚未支付成功");
			}
			return Json.obj("status", 1, "contract_id", st.id);
		}
		Store.TravelOrder t = store.travelOrders.get(ref);
		if (t != null && t.uid.equals(c.user.uid)) {
			if (t.status == 0) {
				throw ApiError.toast("订单尚未支付成功");
			}
			return Json.obj("status", 1, "msg", "报名成功", "share_info", null);
		}
		throw ApiError.toast("订单不存在");
	}

	// ---- tickets ----

	JsonObject ticketMulti(Store.Ticket t) {
		Store.Contract k = store.contracts.get(t.contractId);
		Seed.Line l = store.lines.get(k.lineId);
		Store.Schedule s = store.schedules.get(t.scheduleId);
		return Json.obj("id", k.id, "ibeacon", Views.ibeacon(l), "checked", t.checked, "is_checked", t.checked,
				"checked_time", t.checkedAt, "type", k.interval, "order_no", k.orderNo, "departure_name", l.departureName,
				"destination_name", l.destinationName, "bus_schedule_id", s.busScheduleId, "dept_at", s.deptAt, "dest_at",
				s.destAt, "seat", Views.seatText(t.seat), "bus", Views.vehicle(l, s), "departure",
				Views.station(Views.findStation(l, k.deptStationId), 0), "destination",
				Views.station(Views.findStation(l, k.destStationId), 1), "ticket_color", color(s.deptAt), "price", t.price);
	}

	/** Paid, not refunded tickets whose trip has not ended, by departure. */
	List<Store.Ticket> validTickets(String uid) {
		sweep();
		List<Store.Ticket> out = new ArrayList<>();
		for (Store.Ticket t : store.tickets.values()) {
			Store.Contract k = store.contracts.get(t.contractId);
			if (t.uid.equals(uid) && !t.refunded && k.status == 1 && store.schedules.get(t.scheduleId).destAt > store.nowSec()) {
				out.add(t);
			}
		}
		out.sort((a, b) -> Long.compare(store.schedules.get(a.scheduleId).deptAt, store.schedules.get(b.scheduleId).deptAt));
		return out;
	}

	private Object ticketList(Call c) {
		return Json.obj("timestamp", store.nowSec(), "tickets", Json.arr(validTickets(c.user.uid), this::ticketMulti));
	}

	/** The tickets to show for boarding: those not yet checked. */
	private Object validTickets(Call c) {
		List<Store.Ticket> bus = validTickets(c.user.uid);
		bus.removeIf(t -> t.checked);
		JsonArray shuttle = new JsonArray();
		for (Store.ShuttleTicket t : store.shuttleTickets.values()) {
			if (t.uid.equals(c.user.uid) && t.status == 1) {
				shuttle.add(ShuttleApi.ticketJson(store, t));
			}
		}
		return Json.obj("bus_tickets", Json.arr(bus, this::validTicket), "shuttle_tickets", shuttle);
	}

	/**
	 * A valid ticket as both callers of /tickets/valid read it. The program (ContractManager) and the newer ticket
	 * service (BusDataManager) send the same VouchersRequest with the same headers, so nothing tells them apart and
	 * one reply serves both: ticketMulti's keys, and beside them data/model/BusTicket's (its contract and line, and a
	 * date_seat with this seat; use_status 2 is valid, the device marks 3 when it checks one). TicketMulti reads
	 * contract_id as its id, the same value; neither reads the other's other keys.
	 */
	private JsonObject validTicket(Store.Ticket t) {
		JsonObject o = ticketMulti(t);
		Store.Contract k = store.contracts.get(t.contractId);
		Seed.Line l = store.lines.get(k.lineId);
		Store.Schedule s = store.schedules.get(t.scheduleId);
		o.addProperty("contract_id", k.id);
		o.addProperty("line_id", l.lineId);
		o.addProperty("line_code", l.lineCode);
		o.addProperty("line_name", Views.lineName(l));
		o.addProperty("status", k.status);
		o.add("date_seat", Json.of(Collections.singletonList(Json.obj("ticket_id", String.valueOf(t.id), "seat_num", t.seat,
				"dept_at", s.deptAt, "dest_at", s.destAt, "check_time", t.checkedAt, "use_status", 2))));
		return o;
	}

	/** The tickets of a contract on the days given (line_schedule_date values, seconds). */
	private List<Store.Ticket> onDays(Store.Contract k, JsonArray days) {
		List<Store.Ticket> out = new ArrayList<>();
		for (JsonElement e : days) {
			LocalDate d = Store.day(e.getAsLong());
			Store.Ticket found = null;
			for (Store.Ticket t : tickets(k, false)) {
				if (Store.day(store.schedules.get(t.scheduleId).deptAt).equals(d)) {
					found = t;
				}
			}
			if (found == null) {
				throw ApiError.toast(d + " 没有可操作的车票");
			}
			out.add(found);
		}
		if (out.isEmpty()) {
			throw ApiError.toast("请选择日期");
		}
		return out;
	}

	/** The app sends the contract id as remark and the chosen days as ticket_ids. */
	private Object refundTickets(Call c) {
		Store.Contract k = store.contracts.get(c.str("remark"));
		if (k == null || !k.uid.equals(c.user.uid)) {
			throw ApiError.toast("订单不存在");
		}
		refund(k, onDays(k, c.array("ticket_ids")));
		return Json.obj("contract_id", k.id, "balance", c.user.balance);
	}

	private Object refundContract(Call c) {
		Store.Contract k = own(c, c.var("code"));
		List<Store.Ticket> left = new ArrayList<>();
		for (Store.Ticket t : tickets(k, false)) {
			if (!t.checked && store.schedules.get(t.scheduleId).deptAt - REFUND_AHEAD_SEC > store.nowSec()) {
				left.add(t);
			}
		}
		if (left.isEmpty()) {
			throw ApiError.toast("没有可退的车票");
		}
		refund(k, left);
		return Json.obj("contract_id", k.id);
	}

	void refund(Store.Contract k, List<Store.Ticket> ts) {
		if (k.status != 1) {
			throw ApiError.toast("订单未支付，无需退票");
		}
		for (Store.Ticket t : ts) {
			Store.Schedule s = store.schedules.get(t.scheduleId);
			if (t.checked || s.deptAt - REFUND_AHEAD_SEC <= store.nowSec()) {
				throw ApiError.toast(Store.dayText(s.deptAt) + " 的车票已过退票时间");
			}
		}
		Store.User u = store.users.get(k.uid);
		double back = 0;
		for (Store.Ticket t : ts) {
			t.refunded = true;
			store.schedules.get(t.scheduleId).taken.remove(t.seat);
			back += t.price;
		}
		// what was paid by coupon is not given back: refunds never exceed the money paid
		double refundable = Math.max(0, k.realPay - k.refunded);
		back = Payments.round(Math.min(back, refundable));
		if (back > 0) {
			store.addBill(u, "cash", back, "退票 " + store.lines.get(k.lineId).lineCode, "退票退款");
		}
		k.refunded += back;
		k.refundAt = store.nowSec();
		if (tickets(k, false).isEmpty()) {
			k.status = 3;
		}
	}

	/** The app sends the contract id as mobile and the receiver's account as remark. */
	private Object transfer(Call c) {
		String a = c.str("mobile");
		String b = c.str("remark");
		Store.Contract k = store.contracts.get(a);
		String to = b;
		if (k == null) {
			k = store.contracts.get(b);
			to = a;
		}
		if (k == null || !k.uid.equals(c.user.uid)) {
			throw ApiError.toast("订单不存在");
		}
		if (k.status != 1) {
			throw ApiError.toast("订单未支付，不能转让");
		}
		Store.User receiver = store.userByMobile(to == null ? null : to.trim());
		if (receiver == null) {
			receiver = store.users.get(to);
		}
		if (receiver == null) {
			throw ApiError.toast("对方账号不存在");
		}
		if (receiver.uid.equals(c.user.uid)) {
			throw ApiError.toast("不能转让给自己");
		}
		List<Store.Ticket> ts = onDays(k, c.array("ticket_ids"));
		for (Store.Ticket t : ts) {
			Store.Schedule s = store.schedules.get(t.scheduleId);
			if (t.checked || s.deptAt <= store.nowSec()) {
				throw ApiError.toast(Store.dayText(s.deptAt) + " 的车票已不能转让");
			}
			if (ticketOf(s, receiver.uid) != null) {
				throw ApiError.toast("对方已有 " + Store.dayText(s.deptAt) + " 的车票");
			}
		}
		Store.Contract gift = new Store.Contract();
		gift.id = store.nextId("K");
		gift.orderNo = store.orderNo();
		gift.uid = receiver.uid;
		gift.lineId = k.lineId;
		gift.interval = 1;
		gift.deptStationId = k.deptStationId;
		gift.destStationId = k.destStationId;
		gift.createdAt = store.nowSec();
		gift.cursorId = store.nextNumber();
		gift.status = 1;
		gift.tradeType = "好友转让";
		for (Store.Ticket t : ts) {
			k.ticketIds.remove(t.id);
			t.contractId = gift.id;
			t.uid = receiver.uid;
			gift.ticketIds.add(t.id);
			gift.scheduleIds.add(t.scheduleId);
			gift.amount += t.price;
		}
		store.contracts.put(gift.id, gift);
		store.notify(receiver, 10, c.user.name + " 转让给您 " + ts.size() + " 张 " + store.lines.get(k.lineId).lineCode + " 车票", "");
		return Json.obj("contract_id", k.id);
	}

	/** Boarding: marks the ticket of each contract departing at depart_at as checked. */
	private Object check(Call c) {
		int n = 0;
		for (JsonElement e : c.array("check_contract_list")) {
			JsonObject o = e.getAsJsonObject();
			Store.Contract k = store.contracts.get(o.get("contract_id").getAsString());
			if (k == null || !k.uid.equals(c.user.uid) || k.status != 1) {
				continue;
			}
			long at = o.has("depart_at") ? o.get("depart_at").getAsLong() : 0;
			for (Store.Ticket t : tickets(k, false)) {
				Store.Schedule s = store.schedules.get(t.scheduleId);
				if ((s.deptAt == at || Store.day(s.deptAt).equals(Store.day(at))) && !t.checked) {
					t.checked = true;
					t.checkedAt = store.nowSec();
					n++;
				}
			}
		}
		if (n == 0) {
			throw ApiError.toast("没有可验的车票");
		}
		return "验票成功，共" + n + "张";
	}

	private Object comment(Call c) {
		Store.Contract k = own(c, c.var("code"));
		if (k.status != 1) {
			throw ApiError.toast("订单未完成，不能评价");
		}
		if (k.commentStamp != 0) {
			throw ApiError.toast("您已评价过该订单");
		}
		int level = c.integer("comment_level", 0);
		if (level < 1 || level > 5) {
			throw ApiError.toast("请选择评分");
		}
		k.commentLevel = level;
		k.busEnvLevel = c.integer("transport_level_star", level);
		k.driverSvcLevel = c.integer("driver_level_star", level);
		k.comment = c.str("comments");
		k.commentStamp = store.nowSec();
		return Json.obj("contract_id", k.id);
	}

	// ---- pre-orders ----

	private Object preOrder(Call c) {
		Seed.Line l = line(c.var("code"));
		unpaidGuard(c.user.uid);
		boolean any = false;
		boolean open = false;
		for (Store.Schedule s : store.schedulesOf(l.lineId)) {
			if (bookable(s)) {
				any = true;
				open |= scheduleStatus(s, c.user.uid) == 0;
			}
		}
		if (!any) {
			throw ApiError.toast("该线路暂无可购班次");
		}
		if (!open) {
			throw new ApiError(ApiError.ALREADY_BOUGHT, "您已购买该线路全部可购班次");
		}
		JsonObject detail = LineApi.lineDetail(store, l, c.user);
		JsonArray sched = new JsonArray();
		for (Store.Schedule s : store.schedulesOf(l.lineId)) {
			if (bookable(s)) {
				sched.add(scheduleJson(s, c.user.uid));
			}
		}
		detail.getAsJsonObject("line").add("line_schedules", sched);
		return detail;
	}

	private Object preOrderMulti(Call c) {
		Seed.Line l = line(c.var("code"));
		sweep();
		String uid = c.user.uid;
		JsonArray sched = new JsonArray();
		for (Store.Schedule s : store.schedulesOf(l.lineId)) {
			if (bookable(s)) {
				sched.add(scheduleJson(s, uid));
			}
		}
		JsonObject line = LineApi.lineJson(store, l, c.user);
		line.add("line_schedules", sched);
		LocalDate next = Store.day(store.nowSec()).plusMonths(1);
		// monthly status as the app reads it (BookingDateFragment): 1 can be bought, 2 bought, 3 sold out
		JsonObject monthly = null;
		if (l.monthlySupport == 1) {
			int days = 0;
			boolean bought = false;
			for (Store.Schedule s : store.schedulesOf(l.lineId)) {
				LocalDate d = Store.day(s.deptAt);
				if (d.getYear() == next.getYear() && d.getMonth() == next.getMonth()) {
					days++;
					bought |= ticketOf(s, uid) != null;
				}
			}
			monthly = Json.obj("year", next.getYear(), "month", next.getMonthValue(), "days", days, "price",
					monthPrice(l, days), "origin_price", Payments.round(l.fare() * days), "desc", "月票享9折，整月班次座位固定",
					"deadline", next.withDayOfMonth(1).minusDays(1) + " 24:00前可购", "status", bought ? 2 : days == 0 ? 3 : 1);
		}
		JsonObject rule = l.priceRule == null ? null
				: Json.obj("current", rules(l.priceRule.current), "next", rules(l.priceRule.next));
		return Json.obj("line", line, "departure", Views.stations(l.departure, 0), "destination",
				Views.stations(l.destination, 1), "monthly_schedule", monthly, "current_time", store.nowSec(),
				"monthly_price_rule", rule, "paid_ticket_count",
				Json.obj("current", paidCount(uid, l.lineId, 0), "next", paidCount(uid, l.lineId, 1)),
				"apply_monthly_price_rule", l.priceRule == null ? 0 : 1);
	}

	private static JsonArray rules(List<Seed.Rule> rs) {
		return Json.arr(rs, r -> Json.obj("begin", r.begin, "end", r.end, "value", r.value));
	}
}
