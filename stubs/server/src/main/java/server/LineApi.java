package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.Router.Auth.OPTIONAL;
import static server.Router.Auth.USER;

/**
 * Stand-in backend, lines: the line list and search, hot areas, line details, favourites, lines
 * collecting sign-ups (enroll), the user's own custom line, complaints, and where a bus is now
 * (computed from the schedule along the stations, at the time of the call).
 */
final class LineApi {
	/** Stations within this distance (km) of a searched point count as near. */
	static final double NEAR_KM = 5;

	private final Store store;
	private final BookingApi booking;

	LineApi(Store store, BookingApi booking) {
		this.store = store;
		this.booking = booking;
	}

	void register(Router r) {
		r.post("/lines", OPTIONAL, this::lines);
		r.post("/lines/search", OPTIONAL, this::search);
		r.get("/lines/hot_area", OPTIONAL, c -> Json.obj("hot_area",
				Json.arr(store.hotAreas, h -> Views.location(h.lat, h.lng, h.name))));
		r.get("/lines/vote_hot", OPTIONAL, c -> Json.obj("hot_area", Json.arr(new ArrayList<>(store.enrollLines.values()),
				e -> Views.location(e.departure.get(0).lat, e.departure.get(0).lng, e.departureName))));
		r.get("/lines/all", OPTIONAL, c -> Json.obj("lines", Json.arr(new ArrayList<>(store.lines.values()),
				l -> Json.obj("line_id", l.lineId, "line_code", l.lineCode, "line_name", Views.lineName(l)))));
		r.get("/lines/{code}", OPTIONAL, c -> lineDetail(store, booking.line(c.var("code")), c.user));
		r.post("/lines/{code}/fav", USER, this::fav);
		r.get("/lines/{code}/real_locs", OPTIONAL, this::realLocs);
		r.get("/contracts/{code}/real_time", USER, this::realTime);
		r.get("/lines/enroll", OPTIONAL, this::enrollLines);
		r.post("/lines/enroll/search", OPTIONAL, this::enrollSearch);
		r.get("/lines/enroll/{code}", OPTIONAL, this::enrollDetail);
		r.post("/lines/enroll/{code}/update", USER, this::enroll);
		r.get("/custom/lines", USER, this::customLines);
		r.post("/custom/lines/update", USER, this::customUpdate);
		r.post("/custom/lines/delete", USER, this::customDelete);
		r.get("/custom/similar", USER, this::customSimilar);
		r.post("/custom/enroll_similar", USER, this::customEnrollSimilar);
		r.get("/custom/cluster/{key}", OPTIONAL, this::customCluster);
		r.post("/complain", USER, this::complain);
	}

	// ---- views ----

	static JsonObject lineJson(Store store, Seed.Line l, Store.User u) {
		boolean mine = false;
		if (u != null) {
			for (Store.Contract k : store.contracts.values()) {
				mine |= k.uid.equals(u.uid) && k.lineId.equals(l.lineId) && k.status == 1;
			}
		}
		int cursor = new ArrayList<>(store.lines.keySet()).indexOf(l.lineId) + 1;
		return Json.obj("line_id", l.lineId, "line_code", l.lineCode, "line_name", Views.lineName(l), "departure_name",
				l.departureName, "destination_name", l.destinationName, "price", l.price, "discount_price",
				l.discountPrice, "status", l.status, "dept_at", l.deptAt, "dest_at", l.destAt, "cursor_id", cursor,
				"reserve_start_time", 0, "can_choose_seat", l.canChooseSeat, "is_discount", l.isDiscount, "is_mine",
				mine ? 1 : 0, "fav_status", u != null && u.favLines.contains(l.lineId) ? 1 : 0, "type", l.type, "fav_group",
				0, "monthly_support", l.monthlySupport);
	}

	static JsonObject lineDetail(Store store, Seed.Line l, Store.User u) {
		return Json.obj("line", lineJson(store, l, u), "departure", Views.stations(l.departure, 0), "destination",
				Views.stations(l.destination, 1));
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	static double nearest(List<Seed.Station> stations, JsonObject loc) {
		double best = Double.MAX_VALUE;
		for (Seed.Station s : stations) {
			best = Math.min(best, km(s.lat, s.lng, loc.get("lat").getAsDouble(), loc.get("lng").getAsDouble()));
		}
		return best;
	}

	static boolean matches(Seed.Line l, String q) {
		if (q == null || q.trim().isEmpty()) {
			return true;
		}
		String k = q.trim().toLowerCase();
		if (l.lineCode.toLowerCase().contains(k) || l.departureName.contains(k) || l.destinationName.contains(k)) {
			return true;
		}
		for (Seed.Station s : l.departure) {
			if (s.shortName.contains(k)) {
				return true;
			}
		}
		for (Seed.Station s : l.destination) {
			if (s.shortName.contains(k)) {
				return true;
			}
		}
		return false;
	}

	// ---- lists ----

	/** Lines shown per page: the app takes fewer than this as the last page. */
	static final int PAGE = 10;

	/**
	 * The tab a line is listed in, by the app's own rule (LineListFragment.parseDepatType): 0 (go to
	 * work) when it leaves at 12:xx or earlier, 1 (go off work) after.
	 */
	static int route(Seed.Line l) {
		String h = l.deptAt.substring(0, l.deptAt.indexOf(':'));
		return h.charAt(0) == '0' || Integer.parseInt(h) <= 12 ? 0 : 1;
	}

	/**
	 * The app sends the tab (0 go to work, 1 go off work) as page_size and its list timestamp as type.
	 * page 0 = from the top, page 1 = after the cursor in last_update; PAGE lines; q filters.
	 * fav_lines holds the user's favourites of that tab (first page only).
	 */
	private Object lines(Call c) {
		String q = c.str("q");
		int route = c.integer("page_size", 0);
		int size = PAGE;
		long after = c.integer("page", 0) == 1 ? c.lng("last_update", 0) : 0;
		JsonArray list = new JsonArray();
		JsonArray fav = new JsonArray();
		for (Seed.Line l : store.lines.values()) {
			JsonObject j = lineJson(store, l, c.user);
			if (!matches(l, q) || route(l) != route) {
				continue;
			}
			if (j.get("cursor_id").getAsLong() > after && list.size() < size) {
				list.add(j);
			}
			if (after == 0 && c.user != null && c.user.favLines.contains(l.lineId)) {
				fav.add(j);
			}
		}
		return Json.obj("cursor_id", list.size() == 0 ? after : list.get(list.size() - 1).getAsJsonObject().get("cursor_id").getAsLong(),
				"timestamp", store.nowSec(), "size", list.size(), "lines", list, "fav_lines", fav);
	}

	/** Lines whose names or stations hold q; with loc, only lines boarding near it, nearest first. */
	private Object search(Call c) {
		String q = c.str("q");
		JsonObject loc = c.object("loc");
		List<Seed.Line> found = new ArrayList<>();
		for (Seed.Line l : store.lines.values()) {
			if (matches(l, q) && (loc == null || nearest(l.departure, loc) <= NEAR_KM || nearest(l.destination, loc) <= NEAR_KM)) {
				found.add(l);
			}
		}
		if (loc != null) {
			found.sort(Comparator.comparingDouble(l -> Math.min(nearest(l.departure, loc), nearest(l.destination, loc))));
		}
		return Json.obj("lines", Json.arr(found, l -> lineJson(store, l, c.user)));
	}

	private Object fav(Call c) {
		Seed.Line l = booking.line(c.var("code"));
		int status = c.integer("status", 1);
		if (status == 1) {
			c.user.favLines.add(l.lineId);
		} else {
			c.user.favLines.remove(l.lineId);
		}
		return Json.obj("line_id", l.lineId, "fav_status", status == 1 ? 1 : 0);
	}

	// ---- where the bus is ----

	/** The stops of a trip in order with their times that day (epoch seconds). */
	private static List<Object[]> stops(Seed.Line l, Store.Schedule s) {
		List<Object[]> out = new ArrayList<>();
		for (Seed.Station st : l.departure) {
			out.add(new Object[] {st, Store.epochSec(Store.day(s.deptAt), st.arrivedAt)});
		}
		for (Seed.Station st : l.destination) {
			out.add(new Object[] {st, Store.epochSec(Store.day(s.deptAt), st.arrivedAt)});
		}
		return out;
	}

	/** Today's running trip of the line, or the -20003 / -20004 the app shows. */
	private Store.Schedule running(Seed.Line l) {
		long now = store.nowSec();
		Store.Schedule today = null;
		for (Store.Schedule s : store.schedulesOf(l.lineId)) {
			if (Store.day(s.deptAt).equals(Store.day(now))) {
				today = s;
			}
		}
		if (today == null) {
			throw new ApiError(ApiError.NO_POSITION, "今日无班次");
		}
		if (now < today.deptAt - 30 * 60) {
			throw new ApiError(ApiError.NO_POSITION, "班车尚未发车，发车前30分钟可查看位置");
		}
		if (now > today.destAt + 10 * 60) {
			throw new ApiError(ApiError.POSITION_WARNING, "今日班车已到达终点");
		}
		return today;
	}

	/** cur_loc, cur_pos, next and last stop with their times, finished. */
	private JsonObject position(Seed.Line l, Store.Schedule s) {
		long now = store.nowSec();
		List<Object[]> stops = stops(l, s);
		Seed.Station last = (Seed.Station) stops.get(stops.size() - 1)[0];
		long lastAt = (Long) stops.get(stops.size() - 1)[1];
		double lat = ((Seed.Station) stops.get(0)[0]).lat, lng = ((Seed.Station) stops.get(0)[0]).lng;
		String pos = "即将到达" + ((Seed.Station) stops.get(0)[0]).shortName;
		Seed.Station next = (Seed.Station) stops.get(0)[0];
		long nextAt = (Long) stops.get(0)[1];
		boolean finished = now >= lastAt;
		if (finished) {
			lat = last.lat;
			lng = last.lng;
			pos = "已到达" + last.shortName;
			next = last;
			nextAt = lastAt;
		} else {
			for (int i = 1; i < stops.size(); i++) {
				long a = (Long) stops.get(i - 1)[1], b = (Long) stops.get(i)[1];
				if (now >= a && now < b) {
					Seed.Station from = (Seed.Station) stops.get(i - 1)[0], to = (Seed.Station) stops.get(i)[0];
					double f = (now - a) / (double) Math.max(1, b - a);
					lat = from.lat + (to.lat - from.lat) * f;
					lng = from.lng + (to.lng - from.lng) * f;
					pos = from.shortName + "至" + to.shortName + "途中";
					next = to;
					nextAt = b;
				}
			}
		}
		return Json.obj("cur_loc", Views.location(Math.round(lat * 1e6) / 1e6, Math.round(lng * 1e6) / 1e6, pos), "cur_pos",
				pos, "dest_station_arrive_time", Store.timeText(lastAt), "dest_station_name", last.shortName, "finished",
				finished ? 1 : 0, "next_station_arrive_time", Store.timeText(nextAt), "next_station_name", next.shortName);
	}

	private Object realLocs(Call c) {
		Seed.Line l = booking.line(c.var("code"));
		Store.Schedule s = running(l);
		JsonObject p = position(l, s);
		p.add("car", Json.obj("id", l.bus.busId, "plate", l.bus.plate, "driver", l.bus.driver, "mobile", l.bus.mobile));
		p.addProperty("dest_station_arrive_time", Store.epochSec(Store.day(s.deptAt), l.destination.get(l.destination.size() - 1).arrivedAt));
		JsonArray a = new JsonArray();
		a.add(p);
		return Json.obj("real_locs", a);
	}

	/** The app passes the contract id. */
	private Object realTime(Call c) {
		Store.Contract k = booking.own(c, c.var("code"));
		Seed.Line l = store.lines.get(k.lineId);
		if (k.status != 1) {
			throw new ApiError(ApiError.NO_POSITION, "订单未支付");
		}
		boolean today = false;
		for (Long id : k.ticketIds) {
			Store.Ticket t = store.tickets.get(id);
			today |= !t.refunded && Store.day(store.schedules.get(t.scheduleId).deptAt).equals(Store.day(store.nowSec()));
		}
		if (!today) {
			throw new ApiError(ApiError.NO_POSITION, "今日没有您的班次");
		}
		Store.Schedule s = running(l);
		JsonObject p = position(l, s);
		p.addProperty("status", p.get("finished").getAsInt() == 1 ? 2 : 1);
		p.addProperty("status_message", p.get("finished").getAsInt() == 1 ? "班车已到达终点" : "班车运行中");
		return p;
	}

	// ---- enroll (lines collecting sign-ups) ----

	private JsonObject enrollJson(Seed.EnrollLine e, Store.User u) {
		return Json.obj("cursor_id", e.lineId, "line_id", e.lineId, "departure_name", e.departureName,
				"destination_name", e.destinationName, "enroll_num", e.enrollNum, "price", e.price, "dept_at", e.deptAt,
				"dest_at", e.destAt, "status", u != null && u.enrolled.contains(e.lineId) ? 1 : 0);
	}

	/** page as the app sends it: 0 the lines open for enrolment, 1 the ones the user enrolled on. */
	private Object enrollLines(Call c) {
		List<Seed.EnrollLine> list = new ArrayList<>();
		boolean mine = c.integer("page", 0) == 1;
		for (Seed.EnrollLine e : store.enrollLines.values()) {
			if (!mine || (c.user != null && c.user.enrolled.contains(e.lineId))) {
				list.add(e);
			}
		}
		return enrollList(c, list);
	}

	private Object enrollList(Call c, List<Seed.EnrollLine> list) {
		return Json.obj("enroll_lines", Json.arr(list, e -> enrollJson(e, c.user)), "enroll_type", 0, "timestamp",
				store.nowSec());
	}

	private Object enrollSearch(Call c) {
		String q = c.str("q");
		JsonObject loc = c.object("loc");
		List<Seed.EnrollLine> found = new ArrayList<>();
		for (Seed.EnrollLine e : store.enrollLines.values()) {
			boolean text = q == null || q.trim().isEmpty() || e.departureName.contains(q.trim())
					|| e.destinationName.contains(q.trim());
			boolean near = loc == null || nearest(e.departure, loc) <= NEAR_KM || nearest(e.destination, loc) <= NEAR_KM;
			if (text && near) {
				found.add(e);
			}
		}
		return enrollList(c, found);
	}

	private Seed.EnrollLine enrollLine(String id) {
		Seed.EnrollLine e = store.enrollLines.get(id);
		if (e == null) {
			throw ApiError.toast("线路不存在");
		}
		return e;
	}

	/** status as the app reads it on an enroll line: 0 not enrolled, 1 enrolled. */
	private Object enrollDetail(Call c) {
		Seed.EnrollLine e = enrollLine(c.var("code"));
		boolean mine = c.user != null && c.user.enrolled.contains(e.lineId);
		JsonObject line = Json.obj("line_id", e.lineId, "line_code", "", "line_name", e.departureName + "-" + e.destinationName,
				"departure_name", e.departureName, "destination_name", e.destinationName, "price",
				Double.parseDouble(e.price), "discount_price", Double.parseDouble(e.price), "status", mine ? 1 : 0, "dept_at", e.deptAt,
				"dest_at", e.destAt, "can_choose_seat", false, "is_discount", false, "is_mine",
				mine ? 1 : 0, "fav_status", 0, "type", 3);
		return Json.obj("line", line, "departure", Views.stations(e.departure, 0), "destination",
				Views.stations(e.destination, 1), "enroll_num", e.enrollNum, "target", e.target);
	}

	private Object enroll(Call c) {
		Seed.EnrollLine e = enrollLine(c.var("code"));
		int status = c.integer("status", 1);
		if (status == 1 && c.user.enrolled.add(e.lineId)) {
			e.enrollNum++;
		} else if (status == 0 && c.user.enrolled.remove(e.lineId)) {
			e.enrollNum--;
		} else {
			throw ApiError.toast(status == 1 ? "您已报名该线路" : "您尚未报名该线路");
		}
		return Json.obj("type", 0, "status", status, "enroll_num", e.enrollNum);
	}

	// ---- the user's custom line ----

	private static boolean near(JsonObject a, JsonObject b) {
		return a != null && b != null && km(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(),
				b.get("lat").getAsDouble(), b.get("lng").getAsDouble()) <= 2;
	}

	/** Other users' custom lines starting and ending near this one. */
	private List<Store.CustomLine> similar(Store.CustomLine mine) {
		List<Store.CustomLine> out = new ArrayList<>();
		for (Store.CustomLine o : store.customLines.values()) {
			if (o != mine && near(o.startLoc, mine.startLoc) && near(o.endLoc, mine.endLoc)) {
				out.add(o);
			}
		}
		return out;
	}

	private Store.CustomLine myCustom(Call c) {
		for (Store.CustomLine l : store.customLines.values()) {
			if (l.uid.equals(c.user.uid)) {
				return l;
			}
		}
		return null;
	}

	private Object customLines(Call c) {
		Store.CustomLine m = myCustom(c);
		JsonArray a = new JsonArray();
		if (m != null) {
			int matched = similar(m).size();
			JsonObject line = Json.obj("line_id", m.lineId, "start_loc", m.startLoc, "end_loc", m.endLoc, "start_time",
					m.startTime, "end_time", m.endTime);
			int status = matched >= 10 ? 1 : 0;
			a.add(Json.obj("line", line, "go_info", Json.obj("status", status, "matched_count", matched), "back_info",
					Json.obj("status", status, "matched_count", matched), "status", status, "matched_count", matched));
		}
		return Json.obj("custom_lines", a);
	}

	/** The app sends start, end, the start time as depart_time and the END time as line_id. */
	private Object customUpdate(Call c) {
		JsonObject from = c.object("depart_loc");
		JsonObject to = c.object("arrive_loc");
		if (from == null || to == null) {
			throw ApiError.toast("请选择起点和终点");
		}
		String start = c.need("depart_time", "请选择出发时间");
		String end = c.str("line_id");
		if (!AuthApi.HHMM.matcher(start).matches()) {
			throw ApiError.toast("时间格式不正确");
		}
		Store.CustomLine m = myCustom(c);
		if (m == null) {
			m = new Store.CustomLine();
			m.lineId = store.nextId("CL");
			m.uid = c.user.uid;
			m.createdAt = store.nowSec();
			store.customLines.put(m.lineId, m);
		}
		m.startLoc = from;
		m.endLoc = to;
		m.startTime = start;
		m.endTime = end != null && AuthApi.HHMM.matcher(end).matches() ? end : m.endTime;
		return Json.obj("line_id", m.lineId);
	}

	private Object customDelete(Call c) {
		Store.CustomLine m = store.customLines.get(c.str("line_id"));
		if (m == null) {
			m = myCustom(c);
		}
		if (m == null || !m.uid.equals(c.user.uid)) {
			throw ApiError.toast("定制线路不存在");
		}
		store.customLines.remove(m.lineId);
		return null;
	}

	private Object customSimilar(Call c) {
		Store.CustomLine m = store.customLines.get(c.str("line_id"));
		if (m == null) {
			throw ApiError.toast("定制线路不存在");
		}
		return Json.obj("lines", Json.arr(similar(m), o -> Json.obj("line_id", o.lineId, "start_loc", o.startLoc,
				"end_loc", o.endLoc, "start_time", o.startTime, "end_time", o.endTime)));
	}

	private Object customEnrollSimilar(Call c) {
		Store.CustomLine m = store.customLines.get(c.str("line_id"));
		if (m == null) {
			throw ApiError.toast("定制线路不存在");
		}
		Store.CustomLine mine = myCustom(c);
		if (mine == null) {
			mine = new Store.CustomLine();
			mine.lineId = store.nextId("CL");
			mine.uid = c.user.uid;
			store.customLines.put(mine.lineId, mine);
		}
		mine.startLoc = m.startLoc;
		mine.endLoc = m.endLoc;
		mine.startTime = m.startTime;
		mine.endTime = m.endTime;
		return Json.obj("line_id", mine.lineId);
	}

	private Object customCluster(Call c) {
		Store.CustomLine m = store.customLines.get(c.var("key"));
		if (m == null) {
			throw ApiError.toast("定制线路不存在");
		}
		List<Store.CustomLine> all = similar(m);
		all.add(m);
		return Json.obj("count", all.size(), "points", Json.arr(all, o -> o.startLoc));
	}

	private Object complain(Call c) {
		String content = c.str("content");
		JsonArray types = c.array("type");
		if ((content == null || content.trim().isEmpty()) && types.size() == 0) {
			throw ApiError.toast("请选择或填写投诉内容");
		}
		JsonObject record = Json.obj("uid", c.user.uid, "simple_line", c.object("simple_line"), "ticket", c.str("ticket"),
				"content", content, "mobile", c.str("mobile"), "type", types, "time", store.nowSec());
		store.complaints.add(record);
		return Json.obj("msg", "投诉已提交，我们会在24小时内处理");
	}
}
