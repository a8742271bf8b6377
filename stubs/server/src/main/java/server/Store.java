package server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in backend: the in-memory state shared by all areas, seeded at start from the JSON files
 * of the data folder (accounts, lines, shuttles, travel, home, config, codes, messages). Every
 * handler runs while holding this object's lock.
 */
public class Store {
	static final Gson SEED = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	/** Lines run every day, not on their weekdays only (-Dbackend.every_day, for tests of a trip under way at any date). */
	final boolean everyDay = Boolean.getBoolean("backend.every_day");

	/** The zone of the app's device, whose local times the lines keep: read at each use, so a test can set it. */
	static ZoneId zone() {
		return ZoneId.systemDefault();
	}

	/** Lifetimes in seconds; settable for tests with -Dbackend.access_ttl / -Dbackend.refresh_ttl. */
	final int accessTtl = Integer.getInteger("backend.access_ttl", 7200);
	final int refreshTtl = Integer.getInteger("backend.refresh_ttl", 30 * 24 * 3600);

	/** When the backend started (seconds): travel dates are counted from it. */
	final long startSec = System.currentTimeMillis() / 1000;
	/** The backend's own base URL, for links to what it serves. */
	String host = "";
	/** The seed folder, for areas that read a seed file of their own. */
	final Path data;

	private final SecureRandom random = new SecureRandom();
	private volatile long clockShift;
	/** Set by setClock: the clock stands at this instant (moved only by advance); 0 = the machine's clock. */
	private volatile long clockFixed;
	boolean advertsWithdrawn;
	private long seq = 1000;

	// ---- seed ----
	final Seed.Config config;
	final Seed.Home home;
	final Seed.Messages messages;
	final Map<String, Seed.Line> lines = new LinkedHashMap<>();
	final List<Seed.Location> hotAreas;
	final Map<String, Seed.EnrollLine> enrollLines = new LinkedHashMap<>();
	final Map<String, Seed.ShuttleLine> shuttleLines = new LinkedHashMap<>();
	final Map<String, Seed.TravelLine> travelLines = new LinkedHashMap<>();
	final Map<String, Seed.Code> codes = new LinkedHashMap<>();
	final Seed.Bicycles bicycles;

	// ---- state ----
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Token> accessTokens = new HashMap<>();
	final Map<String, Token> refreshTokens = new HashMap<>();
	final Map<String, SmsCode> smsCodes = new HashMap<>();
	/** schedule id -> schedule, in date order per line. */
	final Map<String, Schedule> schedules = new LinkedHashMap<>();
	final Map<String, Contract> contracts = new LinkedHashMap<>();
	final Map<Long, Ticket> tickets = new LinkedHashMap<>();
	final Map<String, Coupon> coupons = new LinkedHashMap<>();
	final List<Bill> bills = new ArrayList<>();
	final Map<String, Bonus> bonuses = new LinkedHashMap<>();
	final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
	final Map<String, ShuttleTicket> shuttleTickets = new LinkedHashMap<>();
	final Map<String, TravelOrder> travelOrders = new LinkedHashMap<>();
	final List<Notice> notices = new ArrayList<>();
	final List<JsonObject> feedbacks = new ArrayList<>();
	final List<JsonObject> complaints = new ArrayList<>();
	final List<JsonObject> invoices = new ArrayList<>();
	final Map<String, CustomLine> customLines = new LinkedHashMap<>();
	final Map<String, Ride> rides = new LinkedHashMap<>();

	Store(Path dir) {
		data = dir;
		try {
			Seed.Accounts accounts = read(dir, "accounts.json", Seed.Accounts.class);
			Seed.Lines ls = read(dir, "lines.json", Seed.Lines.class);
			Seed.Shuttles sh = read(dir, "shuttles.json", Seed.Shuttles.class);
			Seed.Travels tr = read(dir, "travel.json", Seed.Travels.class);
			home = read(dir, "home.json", Seed.Home.class);
			config = read(dir, "config.json", Seed.Config.class);
			Seed.Codes cs = read(dir, "codes.json", Seed.Codes.class);
			messages = read(dir, "messages.json", Seed.Messages.class);
			bicycles = read(dir, "bicycles.json", Seed.Bicycles.class);
			for (Seed.Line l : ls.lines) {
				lines.put(l.lineId, l);
			}
			hotAreas = ls.hotArea;
			for (Seed.EnrollLine e : ls.enrollLines) {
				enrollLines.put(e.lineId, e);
			}
			for (Seed.ShuttleLine s : sh.lines) {
				shuttleLines.put(s.lineId, s);
			}
			for (Seed.TravelLine t : tr.lines) {
				travelLines.put(t.lineId, t);
			}
			for (Seed.Code c : cs.codes) {
				codes.put(c.code.toUpperCase(), c);
			}
			makeSchedules(ls.daysAhead);
			for (Seed.Account a : accounts.users) {
				User u = new User();
				u.uid = a.uid;
				u.mobile = a.mobile;
				u.password = a.password;
				u.name = a.name;
				u.gender = a.gender;
				u.avatar = a.avatar == null ? "" : a.avatar;
				u.balance = a.balance;
				u.mileage = a.mileage;
				u.inviteRank = a.inviteRank;
				users.put(u.uid, u);
				for (Seed.CouponSeed c : a.coupons) {
					addCoupon(u, c.title, c.description, c.type, c.value, c.validDays).minCost = c.minCost;
				}
				u.newCoupon = false;
				for (Seed.BillSeed b : a.bills) {
					Bill bill = addBill(u, b.kind, b.amount, b.subject, b.reason);
					bill.createdAt = now() - b.daysAgo * 86400_000L;
				}
				u.balance = a.balance;
				u.mileage = a.mileage;
				u.newMileage = false;
				u.enrolled.addAll(a.enrolled);
			}
			long now = now();
			for (Seed.NoticeSeed n : messages.notifications) {
				Notice notice = new Notice();
				notice.id = nextId("N");
				notice.type = n.type;
				notice.content = n.content;
				notice.url = n.url;
				notice.otherId = n.otherId;
				notice.time = now - n.hoursAgo * 3600_000L;
				notices.add(notice);
			}
			notices.sort((x, y) -> Long.compare(x.time, y.time));
		} catch (IOException e) {
			throw new IllegalStateException("seed data not readable in " + dir.toAbsolutePath() + ": " + e, e);
		}
	}

	static <T> T read(Path dir, String name, Class<T> c) throws IOException {
		String text = new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
		return SEED.fromJson(text, c);
	}

	// ---- clock and ids ----

	/** Milliseconds; tests may set the clock with setClock() and move it forward with advance(). */
	long now() {
		return (clockFixed != 0 ? clockFixed : System.currentTimeMillis()) + clockShift;
	}

	/** Stops the backend's clock at epochMillis, so what it answers does not depend on the hour; advance() moves it on. */
	public synchronized void setClock(long epochMillis) {
		clockFixed = epochMillis;
		clockShift = 0;
	}

	long nowSec() {
		return now() / 1000;
	}

	/** Moves the backend's clock forward, e.g. past a token's lifetime. */
	public synchronized void advance(long millis) {
		clockShift += millis;
	}

	synchronized String nextId(String prefix) {
		return prefix + (++seq);
	}

	synchronized long nextNumber() {
		return ++seq;
	}

	String randomToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	String orderNo() {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(now()), zone()).format(STAMP) + randomDigits(4);
	}

	static LocalDate day(long epochSec) {
		return Instant.ofEpochSecond(epochSec).atZone(zone()).toLocalDate();
	}

	static long epochSec(LocalDate d, String hhmm) {
		return d.atTime(LocalTime.parse(hhmm)).atZone(zone()).toEpochSecond();
	}

	static String dayText(long epochSec) {
		return day(epochSec).format(DAY);
	}

	static String timeText(long epochSec) {
		return Instant.ofEpochSecond(epochSec).atZone(zone()).toLocalTime().toString().substring(0, 5);
	}

	// ---- accounts and tokens ----

	/** Looks up a session; an expired token gives -10001, an unknown one -10002. */
	User userByAccessToken(String token) {
		Token t = accessTokens.get(token);
		if (t == null) {
			throw new ApiError(ApiError.SIGNED_OUT, "登录已失效，请重新登录");
		}
		if (t.expiresAt <= now()) {
			throw new ApiError(ApiError.TOKEN_EXPIRED, "登录已过期");
		}
		User u = users.get(t.uid);
		if (u == null) {
			throw new ApiError(ApiError.SIGNED_OUT, "账号不存在");
		}
		return u;
	}

	User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (mobile != null && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	/** Opens a new session: a new access and refresh token pair. */
	Token[] signIn(User u) {
		Token a = new Token(randomToken(), u.uid, now() + accessTtl * 1000L);
		Token r = new Token(randomToken(), u.uid, now() + refreshTtl * 1000L);
		accessTokens.put(a.value, a);
		refreshTokens.put(r.value, r);
		r.pair = a.value;
		return new Token[] {a, r};
	}

	/** Ends every session of the user with this access token. */
	void signOut(String accessToken) {
		Token a = accessTokens.remove(accessToken);
		if (a != null) {
			refreshTokens.values().removeIf(r -> accessToken.equals(r.pair));
		}
	}

	/** The last SMS code sent to a mobile (for tests: the stand-in sends no SMS). */
	public synchronized String lastSmsCode(String mobile) {
		SmsCode c = smsCodes.get(mobile);
		return c == null ? null : c.code;
	}

	/** Lets every access token of the account expire now (for tests of -10001 and refresh). */
	public synchronized void expireAccessTokens(String mobile) {
		User u = userByMobile(mobile);
		for (Token t : accessTokens.values()) {
			if (u != null && t.uid.equals(u.uid)) {
				t.expiresAt = now();
			}
		}
	}

	/** Ends every session of the account, as a sign-in elsewhere would (for tests of -10002). */
	public synchronized void endSessions(String mobile) {
		User u = userByMobile(mobile);
		accessTokens.values().removeIf(t -> u != null && t.uid.equals(u.uid));
		refreshTokens.values().removeIf(t -> u != null && t.uid.equals(u.uid));
	}

	/** The user opens the link of the company confirmation mail (for tests: the stand-in sends no mail). */
	public synchronized boolean confirmCompanyMail(String mobile) {
		User u = userByMobile(mobile);
		if (u == null || u.companyVerified != 1) {
			return false;
		}
		u.companyVerified = 2;
		u.companyChanged = true;
		return true;
	}

	/** The push token the app last sent for the account (null: none), for tests. */
	public synchronized String pushToken(String mobile) {
		User u = userByMobile(mobile);
		return u == null ? null : u.pushToken;
	}

	/** How many times the red packet has been reported shared, for tests. */
	public synchronized int timesShared(String bonusId) {
		Bonus b = bonuses.get(bonusId);
		return b == null ? 0 : b.sharedTo.size();
	}

	/** The complaints sent so far, each as the stand-in records it (uid, simple_line, ticket, content, mobile, type), for tests. */
	public synchronized List<JsonObject> complaints() {
		return new ArrayList<>(complaints);
	}

	/** The taxi invoices sent so far, each as the stand-in records it (uid, orders, type, title, content, amount, to), for tests. */
	public synchronized List<JsonObject> invoices() {
		return new ArrayList<>(invoices);
	}

	/** Balance of an account, for tests. */
	public synchronized double balance(String mobile) {
		User u = userByMobile(mobile);
		return u == null ? 0 : u.balance;
	}

	/** A line's sale status (Seed.Line.status), for tests. */
	public synchronized void setLineStatus(String lineId, int status) {
		lines.get(lineId).status = status;
	}

	/** Launch adverts off (true: /adverts answers an empty list) or back on, for tests. */
	public synchronized void withdrawAdverts(boolean withdrawn) {
		advertsWithdrawn = withdrawn;
	}

	/** The hot patch the config offers ("{host}/files/..."; "" none), for tests. */
	public synchronized void offerPatch(String patch) {
		config.patch = patch;
	}

	User newUser(String mobile) {
		User u = new User();
		u.uid = String.valueOf(nextNumber() + 10000);
		u.mobile = mobile;
		u.name = mobile == null ? "新用户" : "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
		u.avatar = "";
		users.put(u.uid, u);
		return u;
	}

	// ---- money ----

	Coupon addCoupon(User u, String title, String desc, int type, double value, int validDays) {
		Coupon c = new Coupon();
		c.id = nextId("C");
		c.uid = u.uid;
		c.title = title;
		c.description = desc;
		c.type = type;
		c.value = value;
		c.createdAt = now();
		c.expiredAt = now() / 1000 + validDays * 86400L;
		c.cursorId = nextNumber();
		coupons.put(c.id, c);
		u.newCoupon = true;
		return c;
	}

	/** Adds a cash (balance) or mileage bill and moves the balance by amount. */
	Bill addBill(User u, String kind, double amount, String subject, String reason) {
		Bill b = new Bill();
		b.id = nextNumber();
		b.uid = u.uid;
		b.kind = kind;
		b.amount = amount;
		b.subject = subject;
		b.reason = reason;
		b.createdAt = now();
		bills.add(b);
		if ("cash".equals(kind)) {
			u.balance = Math.round((u.balance + amount) * 100) / 100.0;
		} else {
			u.mileage = Math.round((u.mileage + amount) * 100) / 100.0;
			u.newMileage = true;
		}
		u.walletStamp = now();
		return b;
	}

	Bonus addBonus(User u, String title, String desc, String host) {
		Bonus b = new Bonus();
		b.uuid = nextId("BP");
		b.uid = u.uid;
		b.title = title;
		b.description = desc;
		b.link = host + "/share/bonus/" + b.uuid;
		b.wechatTitle = u.name + "送你一个乘车红包";
		b.wechatDesc = "领取后购票立减，先到先得";
		b.wechatImg = config.share.inviteImg.replace("{host}", host);
		b.createdAt = now();
		b.expiredAt = now() + 7 * 86400_000L;
		b.cursorId = nextNumber();
		bonuses.put(b.uuid, b);
		u.newBonus = true;
		return b;
	}

	/** type as the app routes a tap (NotificationListAdapter): 5 tickets, 10 tickets changed, 12 url as a route. */
	void notify(User u, int type, String content, String url) {
		Notice n = new Notice();
		n.id = nextId("N");
		n.uid = u.uid;
		n.type = type;
		n.content = content;
		n.url = url == null ? "" : url;
		n.time = now();
		notices.add(n);
	}

	/** A notice to the account arrives now, for tests. */
	public synchronized void notify(String mobile, int type, String content) {
		notify(userByMobile(mobile), type, content, null);
	}

	// ---- schedules ----

	private void makeSchedules(int daysAhead) {
		LocalDate today = Instant.ofEpochMilli(now()).atZone(zone()).toLocalDate();
		// at least through the end of next month, so a month ticket for next month is whole
		LocalDate end = today.plusDays(daysAhead);
		LocalDate nextMonthEnd = today.plusMonths(2).withDayOfMonth(1).minusDays(1);
		if (end.isBefore(nextMonthEnd)) {
			end = nextMonthEnd;
		}
		for (Seed.Line l : lines.values()) {
			for (LocalDate d = today; !d.isAfter(end); d = d.plusDays(1)) {
				if (!everyDay && !l.weekdays.contains(d.getDayOfWeek().getValue())) {
					continue;
				}
				Schedule s = new Schedule();
				s.id = l.lineId + "-" + d.format(DAY_KEY);
				s.lineId = l.lineId;
				s.busScheduleId = "BS" + l.bus.busId + d.format(DAY_KEY) + l.deptAt.replace(":", "");
				s.deptAt = epochSec(d, l.deptAt);
				s.destAt = epochSec(d, l.destAt);
				s.totalSeat = l.totalSeat;
				schedules.put(s.id, s);
			}
		}
	}

	Schedule scheduleByBusId(String busScheduleId) {
		for (Schedule s : schedules.values()) {
			if (s.busScheduleId.equals(busScheduleId)) {
				return s;
			}
		}
		return null;
	}

	List<Schedule> schedulesOf(String lineId) {
		List<Schedule> out = new ArrayList<>();
		for (Schedule s : schedules.values()) {
			if (s.lineId.equals(lineId)) {
				out.add(s);
			}
		}
		return out;
	}

	// ---- entities ----

	static final class User {
		String uid, mobile, password, name, avatar = "", weiboUid, pushToken;
		int gender, role, type, inviteRank;
		/** Birthday in seconds as the older profile sends it; null: not set. */
		Long birth;
		double balance, mileage;
		String companyName, companyEmail;
		int companyVerified;
		String quietStart = "22:00", quietEnd = "07:00";
		int quietMode;
		long walletStamp = System.currentTimeMillis();
		long noticesSeen;
		/** Ids of the notifications the account was sent already (the app keeps them in its own database). */
		final Set<String> noticesSent = new HashSet<>();
		boolean rankChanged, companyChanged, newBonus, newCoupon, newMileage;
		final Set<String> favLines = new HashSet<>();
		final Set<String> enrolled = new HashSet<>();
		final Set<String> missionsRewarded = new HashSet<>();
		final Set<String> invited = new HashSet<>();
	}

	static final class Token {
		final String value, uid;
		long expiresAt;
		String pair;

		Token(String value, String uid, long expiresAt) {
			this.value = value;
			this.uid = uid;
			this.expiresAt = expiresAt;
		}
	}

	static final class SmsCode {
		String mobile, code;
		int type, tries;
		long expiresAt;
	}

	static final class Schedule {
		String id, lineId, busScheduleId;
		long deptAt, destAt;
		int totalSeat;
		/** seat -> ticket id of the ticket holding it. */
		final Map<Integer, Long> taken = new TreeMap<>();
		/** seat -> lock. */
		final Map<Integer, Lock> locks = new TreeMap<>();
	}

	static final class Lock {
		String uid;
		long expiresAt;
	}

	static final class Contract {
		String id, orderNo, uid, lineId, deptStationId, destStationId;
		/** 1 by day, 2 by month (the interval the app sent). */
		int interval;
		final List<String> scheduleIds = new ArrayList<>();
		final List<Long> ticketIds = new ArrayList<>();
		int seat = -1;
		double amount, realPay, couponValue, balancePaid, refunded;
		String couponId, bonusId, tradeType = "";
		/** 0 unpaid, 1 paid, 2 cancelled, 3 refunded. */
		int status;
		long createdAt, reserveEndTime, refundAt, cursorId;
		String comment;
		int commentLevel, busEnvLevel, driverSvcLevel;
		long commentStamp;
	}

	static final class Ticket {
		long id;
		String contractId, scheduleId, uid;
		int seat;
		double price;
		boolean checked, refunded;
		long checkedAt;
	}

	static final class Coupon {
		String id, uid, title, description, contractId;
		int type;
		/** minCost: the least cost the coupon may pay for (its condition). */
		double value, minCost;
		long createdAt, expiredAt, cursorId;
		boolean used;
	}

	static final class Bill {
		long id;
		String uid, kind, subject, reason;
		double amount;
		long createdAt;
	}

	static final class Bonus {
		String uuid, uid, title, description, link, wechatTitle, wechatDesc, wechatImg;
		long createdAt, expiredAt, cursorId;
		int type = 1;
		final Set<String> sharedTo = new HashSet<>();
	}

	static final class PayOrder {
		String paySn, uid, kind, ref;
		int channel;
		double thirdParty, balancePart, couponValue;
		String couponId;
		/** 0 waiting for the outside payment, 1 paid. */
		int status;
		/** The area's completion has run (it runs once). */
		boolean completed;
		long createdAt;
	}

	/** A bicycle ride. status: 1 riding, 2 locked (the charge not yet paid), 3 paid. */
	static final class Ride {
		String id, uid;
		Seed.Bicycle bicycle;
		int status;
		long startAt, endAt;
		double charge, lat, lng;
	}

	/**
	 * For tests: the user takes the seeded bicycle, as the unlock (a screen not in the build)
	 * begins a ride; answers the ride as that screen keeps it on the device (BicycleInfoBean).
	 */
	public synchronized JsonObject rideBicycle(String mobile) {
		Seed.Bicycle b = bicycles.bicycles.get(0);
		Ride r = new Ride();
		r.id = nextId("BC");
		r.uid = userByMobile(mobile).uid;
		r.bicycle = b;
		r.status = 1;
		r.startAt = nowSec();
		r.lat = b.lat;
		r.lng = b.lng;
		rides.put(r.id, r);
		return Json.obj("id", b.bicycleId, "bicycle_code", b.bicycleCode, "contract_id", r.id, "pick_up_at", r.startAt,
				"location", Json.obj("lat", b.lat, "lng", b.lng), "lock_info",
				Json.obj("id", b.lockMac, "password", b.lockPassword, "handle_type", 1));
	}

	/** For tests: "lat,lng" where the ride was locked, or null while it runs. */
	public synchronized String rideLockedAt(String contractId) {
		Ride r = rides.get(contractId);
		return r == null || r.status == 1 ? null : r.lat + "," + r.lng;
	}

	static final class ShuttleTicket {
		String id, uid, lineId;
		double price;
		/** 0 unpaid, 1 valid, 2 used, 3 refunded. */
		int status;
		long createdAt, checkedAt, cursorId;
	}

	static final class TravelOrder {
		String id, orderNo, uid, lineId, couponId;
		int tradeChannel;
		JsonObject tickets;
		com.google.gson.JsonArray additions;
		double total;
		/** 0 unpaid, 1 paid, 2 refunded, 3 expired unpaid. */
		int status;
		long createdAt, paidAt, cursorId;
	}

	static final class Notice {
		String id, uid, content, url, otherId;
		int type;
		long time;
	}

	static final class CustomLine {
		String lineId, uid, startTime, endTime;
		JsonObject startLoc, endLoc;
		long createdAt;
	}
}
