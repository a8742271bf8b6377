package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in backend, taxi (the newer screens' ui/taxi through RetrofitHelper), from the seed file
 * taxi.json: the fare (a start price covering the first km, then a price per km of the two
 * points' great-circle distance), drivers, remark tags, each account's taxi coupons and past
 * orders.
 *
 * An order moves on by the backend's clock (Store.now(), which tests set and advance), in the
 * states the app shows: 1 a car is being found; 5 a driver took it and drives to the pick-up
 * point; 7 the driver is there; 8 the trip runs; 9 the trip ended and its fare is due; 10 paid.
 * A cancelled order answers status 0. The fare is paid outside (Alipay / WeChat, which the app's
 * stand-ins leave unpaid) less the user's best taxi coupon, which is spent when the order is paid.
 */
final class TaxiApi extends NewerApi {
	/** Seconds from the order to each state: taken, driver there, trip starts. */
	static final long TAKEN = 20, ARRIVED = 120, START = 180;
	/** status_str of each status. */
	static final String[] STATUS_TEXT = {"已取消", "等待应答", "", "", "", "司机正在赶来", "", "司机已到达", "行程中", "待支付", "已完成"};

	static final class Seeds {
		Fare fare;
		List<Driver> drivers = new ArrayList<>();
		List<Tag> remarkTags = new ArrayList<>();
		List<CouponSeed> coupons = new ArrayList<>();
		List<OrderSeed> orders = new ArrayList<>();
	}

	static final class Fare {
		double startPrice, startKm, perKm, speedKmh;
	}

	static final class Driver {
		String name, mobile, plate, score;
	}

	static final class Tag {
		String id, name;
	}

	static final class Place {
		String name, addr;
		double lat, lng;
	}

	static final class CouponSeed {
		String mobile, name;
		int type;
		double value;
	}

	static final class OrderSeed {
		String mobile;
		int daysAgo, driver, rated;
		Place dept, dest;
	}

	static final class Order {
		String id, uid;
		Place dept, dest;
		Driver driver;
		double price, discount;
		String couponId;
		/** Seconds. */
		long createdAt;
		long cursor;
		boolean cancelled, paid, invoiced;
		JsonObject rate;
	}

	static final class Coupon {
		String id, uid, name;
		int type;
		double value;
		long cursor;
		boolean used;
	}

	private final Seeds seeds;
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final Map<String, Coupon> coupons = new LinkedHashMap<>();

	TaxiApi(Store store, Payments payments) {
		super(store, payments);
		try {
			seeds = Store.read(store.data, "taxi.json", Seeds.class);
		} catch (IOException e) {
			throw new IllegalStateException("seed data not readable: " + e, e);
		}
		for (CouponSeed s : seeds.coupons) {
			Coupon c = new Coupon();
			c.id = store.nextId("TC");
			c.uid = uidOf(s.mobile);
			c.name = s.name;
			c.type = s.type;
			c.value = s.value;
			c.cursor = store.nextNumber();
			coupons.put(c.id, c);
		}
		for (OrderSeed s : seeds.orders) {
			Order o = order(uidOf(s.mobile), s.dept, s.dest, store.nowSec() - s.daysAgo * 86400L - START);
			o.driver = seeds.drivers.get(s.driver);
			o.paid = true;
			if (s.rated > 0) {
				o.rate = Json.obj("id", o.id, "score", s.rated, "tags", new JsonArray(), "note", "");
			}
		}
		payments.onPaid("taxi", this::paid);
	}

	@Override
	void routes() {
		get("/taxi/cars/near", this::near);
		post("/taxi/orders/valuation", c -> reply("estimate_price", money(fare(place(c, "dept_station"), place(c, "dest_station")))));
		post("/taxi/orders", this::create);
		get("/taxi/orders/status", this::status);
		post("/taxi/orders/cancel", this::cancel);
		post("/taxi/orders/pay", this::pay);
		post("/taxi/notification/alipay", this::reported);
		post("/taxi/notification/wechat", this::reported);
		get("/taxi/remark_tags", c -> reply("tag_list", Json.of(seeds.remarkTags)));
		post("/taxi/orders/remark", this::remark);
		get("/taxi/orders", c -> page(c, "order_list", mine(c, o -> status(o) >= 9), o -> o.cursor, this::json));
		get("/taxi/coupons", this::coupons);
		get("/taxi/invoices/uninvoiced", c -> page(c, "lists", mine(c, o -> o.paid && !o.invoiced), o -> o.cursor, this::json));
		post("/taxi/invoices", this::invoice);
	}

	private String uidOf(String mobile) {
		for (Store.User u : store.users.values()) {
			if (u.mobile.equals(mobile)) {
				return u.uid;
			}
		}
		throw new IllegalStateException("taxi.json: no account " + mobile);
	}

	private Order order(String uid, Place dept, Place dest, long createdAt) {
		Order o = new Order();
		o.id = store.nextId("TX");
		o.uid = uid;
		o.dept = dept;
		o.dest = dest;
		o.price = fare(dept, dest);
		o.createdAt = createdAt;
		o.cursor = store.nextNumber();
		orders.put(o.id, o);
		return o;
	}

	static double km(Place a, Place b) {
		return LineApi.km(a.lat, a.lng, b.lat, b.lng);
	}

	double fare(Place a, Place b) {
		Fare f = seeds.fare;
		return Payments.round(f.startPrice + f.perKm * Math.max(0, km(a, b) - f.startKm));
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** A point the app sent as a LocationBean {lat, lng, name, addr}. */
	static Place place(Call c, String key) {
		JsonObject o = c.object(key);
		if (o == null || !o.has("lat") || !o.has("lng")) {
			throw fail("请选择出发地和目的地");
		}
		Place p = Json.GSON.fromJson(o, Place.class);
		p.name = p.name == null ? "" : p.name;
		p.addr = p.addr == null ? p.name : p.addr;
		return p;
	}

	/** When the trip of an order ends (seconds): the trip starts at START and takes the distance at the seeded speed. */
	long ended(Order o) {
		return o.createdAt + START + Math.max(60, Math.round(km(o.dept, o.dest) / seeds.fare.speedKmh * 3600));
	}

	int status(Order o) {
		long now = store.nowSec();
		if (o.cancelled) {
			return 0;
		}
		if (o.paid) {
			return 10;
		}
		if (now >= ended(o)) {
			return 9;
		}
		if (now >= o.createdAt + START) {
			return 8;
		}
		if (now >= o.createdAt + ARRIVED) {
			return 7;
		}
		return now >= o.createdAt + TAKEN ? 5 : 1;
	}

	private List<Order> mine(Call c, Predicate<Order> which) {
		String uid = c.me().uid;
		List<Order> out = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.uid.equals(uid) && which.test(o)) {
				out.add(0, o);
			}
		}
		return out;
	}

	private Order mineById(Call c) {
		Order o = orders.get(c.need("order_id", "订单不存在"));
		if (o == null || !o.uid.equals(c.me().uid)) {
			throw fail("订单不存在");
		}
		return o;
	}

	/** An order as OrderInfoBean reads it. */
	JsonObject json(Order o) {
		int status = status(o);
		JsonObject j = reply("order_id", o.id, "dept_station", Json.of(o.dept), "dest_station", Json.of(o.dest), "type", 0,
				"status", status, "status_str", STATUS_TEXT[status], "receipt_status", o.invoiced ? 1 : 0, "passengers", 1,
				"pre_price", money(o.price), "mileage", String.format("%.1f", km(o.dept, o.dest)), "created_at", o.createdAt,
				"schedule_at", o.createdAt);
		if (o.driver != null) {
			j.add("driver_info", Json.of(o.driver));
		}
		if (status >= 8) {
			j.addProperty("start_at", o.createdAt + START);
		}
		if (status >= 9) {
			j.addProperty("arrival_at", ended(o));
			j.addProperty("price", money(o.price));
			j.addProperty("discount_price", money(o.discount));
		}
		if (o.rate != null) {
			j.add("rate_info", o.rate);
		}
		return j;
	}

	/** Cars around the point: one a little north-east and one south-west of it. */
	private Object near(Call c) {
		double lat = c.dbl("lat", 0), lng = c.dbl("lng", 0);
		JsonArray list = new JsonArray();
		for (int i = 0; i < seeds.drivers.size(); i++) {
			double d = (i % 2 == 0 ? 1 : -1) * 0.004 * (i / 2 + 1);
			list.add(Json.obj("car_id", "CAR" + (i + 1), "angle", i * 90, "loc", Json.obj("lat", lat + d, "lng", lng + d)));
		}
		return reply("list", list);
	}

	private Object create(Call c) {
		Store.User u = c.me();
		for (Order o : orders.values()) {
			int s = status(o);
			if (o.uid.equals(u.uid) && s >= 1 && s <= 8) {
				throw fail("您有正在进行的订单");
			}
		}
		Order o = order(u.uid, place(c, "dept_station"), place(c, "dest_station"), store.nowSec());
		o.driver = seeds.drivers.get((int) (o.cursor % seeds.drivers.size()));
		return reply("order_id", o.id);
	}

	/** OrderStatusResponse: the status beside an OrderStatusInfo under "data". */
	private Object status(Call c) {
		Order o = mineById(c);
		int status = status(o);
		long now = store.nowSec();
		JsonObject info = reply("status", status, "waiting_time", (now - o.createdAt) / 60,
				"mile", (int) Math.round(km(o.dept, o.dest)));
		if (status >= 5) {
			info.add("driver", Json.of(o.driver));
			info.addProperty("remain_time", status < 7 ? (o.createdAt + ARRIVED - now + 59) / 60 : 0);
			info.add("car_loc", Json.obj("car_id", "CAR1", "angle", 0, "loc", Json.obj("lat", o.dept.lat, "lng", o.dept.lng)));
		}
		if (status >= 9) {
			Coupon best = bestCoupon(o.uid);
			double discount = status == 9 ? Math.min(o.price, best == null ? 0 : best.value) : o.discount;
			info.addProperty("fee", o.price);
			info.addProperty("discount_fee", discount);
			info.addProperty("cash_fee", Payments.round(o.price - discount));
		}
		return reply("status", status, "data", info);
	}

	private Object cancel(Call c) {
		Order o = mineById(c);
		int status = status(o);
		if (status == 0) {
			throw fail("订单已取消");
		}
		if (status >= 8) {
			throw fail("行程已开始，不能取消");
		}
		o.cancelled = true;
		return null;
	}

	private Coupon bestCoupon(String uid) {
		Coupon best = null;
		for (Coupon k : coupons.values()) {
			if (k.uid.equals(uid) && !k.used && (best == null || k.value > best.value)) {
				best = k;
			}
		}
		return best;
	}

	/** PayResponse: {alipay: {outtradeno, sign}} or {wechat: {sign: {...}}} for the fare less the best coupon. */
	private Object pay(Call c) {
		Order o = mineById(c);
		if (status(o) != 9) {
			throw fail(o.paid ? "订单已支付" : "订单还不能支付");
		}
		Coupon coupon = bestCoupon(o.uid);
		double discount = coupon == null ? 0 : Math.min(o.price, coupon.value);
		int channel = c.integer("trade_channel", Payments.ALIPAY);
		Store.PayOrder p = payments.order(c.me(), "taxi", o.id, Payments.round(o.price - discount), channel);
		p.couponValue = discount;
		p.couponId = null;
		store.payOrders.put(p.paySn, p);
		o.couponId = coupon == null ? null : coupon.id;
		o.discount = discount;
		if (p.thirdParty < 0.001) {
			return payments.settle(p, c, "专车");
		}
		if (channel == Payments.WECHAT) {
			return reply("wechat", Json.obj("sign", payments.wechat(p)));
		}
		return reply("alipay", Json.obj("outtradeno", p.paySn, "sign", payments.alipay(p, "专车").get("sign")));
	}

	/** The app reports the payment app's success for the order (out_trade_no is the order id). */
	private Object reported(Call c) {
		Order o = orders.get(c.need("out_trade_no", "订单不存在"));
		Store.PayOrder p = o == null ? null : payments.latest(o.id);
		if (p == null || !p.uid.equals(c.me().uid)) {
			throw new ApiError(ApiError.PAY_NOT_FINISHED, "未找到支付订单");
		}
		return p.status == 1 ? new JsonObject() : payments.settle(p, c, "专车");
	}

	private JsonObject paid(Store.PayOrder p, Call c) {
		Order o = orders.get(p.ref);
		o.paid = true;
		if (o.couponId != null) {
			coupons.get(o.couponId).used = true;
		}
		return new JsonObject();
	}

	private Object remark(Call c) {
		Order o = mineById(c);
		if (status(o) < 9) {
			throw fail("行程结束后才能评价");
		}
		if (o.rate != null) {
			throw fail("订单已评价");
		}
		int score = c.integer("score", 0);
		if (score < 1 || score > 5) {
			throw fail("请为司机评分");
		}
		JsonArray tags = new JsonArray();
		for (JsonElement name : c.array("tags")) {
			for (Tag t : seeds.remarkTags) {
				if (t.name.equals(name.getAsString())) {
					tags.add(Json.of(t));
				}
			}
		}
		o.rate = Json.obj("id", o.id, "score", score, "tags", tags, "note", c.str("comment") == null ? "" : c.str("comment"));
		return null;
	}

	private Object coupons(Call c) {
		String uid = c.me().uid;
		List<Coupon> mine = new ArrayList<>();
		for (Coupon k : coupons.values()) {
			if (k.uid.equals(uid) && !k.used) {
				mine.add(0, k);
			}
		}
		return page(c, "coupons", mine, k -> k.cursor,
				k -> Json.obj("coupon_id", k.id, "type", k.type, "value", k.value, "name", k.name, "cursor_id", k.cursor));
	}

	/** UploadInvoiceRequest: type 0 electronic (sent to email), 1 paper (posted to receiver). */
	private Object invoice(Call c) {
		JsonArray ids = c.array("orders");
		if (ids.size() == 0) {
			throw fail("请选择开票订单");
		}
		String title = c.need("title", "请填写发票抬头");
		int type = c.integer("type", 0);
		String to = type == 0 ? c.need("email", "请填联系电子邮箱") : c.need("addr", "请填写邮寄地址");
		List<Order> chosen = new ArrayList<>();
		double amount = 0;
		for (JsonElement id : ids) {
			Order o = orders.get(id.getAsString());
			if (o == null || !o.uid.equals(c.me().uid) || !o.paid) {
				throw fail("订单不存在");
			}
			if (o.invoiced) {
				throw fail("订单已开过发票");
			}
			chosen.add(o);
			amount += o.price;
		}
		for (Order o : chosen) {
			o.invoiced = true;
		}
		store.invoices.add(Json.obj("uid", c.me().uid, "orders", ids, "type", type, "title", title, "content", c.str("content"),
				"amount", Payments.round(amount), "to", to));
		return null;
	}
}
