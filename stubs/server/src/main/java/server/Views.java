package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend: the JSON shapes of the app's models (Jackson, snake_case), built from the
 * store's entities. Shared by the areas.
 */
final class Views {
	private Views() {
	}

	static JsonObject location(double lat, double lng, String name) {
		return Json.obj("lat", lat, "lng", lng, "name", name);
	}

	/** Station; type 0 = boarding (departure), 1 = alighting (destination). */
	static JsonObject station(Seed.Station s, int type) {
		return Json.obj("station_id", s.stationId, "location", location(s.lat, s.lng, s.shortName), "short_name",
				s.shortName, "verbose", s.verbose, "photos", s.photos, "arrived_at", s.arrivedAt, "type", type);
	}

	static JsonArray stations(List<Seed.Station> list, int type) {
		return Json.arr(list, s -> station(s, type));
	}

	static Seed.Station findStation(Seed.Line l, String id) {
		for (Seed.Station s : l.departure) {
			if (s.stationId.equals(id)) {
				return s;
			}
		}
		for (Seed.Station s : l.destination) {
			if (s.stationId.equals(id)) {
				return s;
			}
		}
		return null;
	}

	static String lineName(Seed.Line l) {
		return l.departureName + "-" + l.destinationName;
	}

	static JsonObject vehicle(Seed.Line l, Store.Schedule s) {
		return Json.obj("bus_id", l.bus.busId, "bus_schedule_id", s == null ? null : s.busScheduleId, "name", l.bus.name,
				"plate", l.bus.plate, "total_seat", l.totalSeat, "bus_photo", l.bus.busPhoto, "driver_id", l.bus.driverId);
	}

	static JsonObject ibeacon(Seed.Line l) {
		int n = Integer.parseInt(l.lineId.replaceAll("\\D", "0"));
		return Json.obj("uuid", "FDA50693-A4E2-4FB1-AFCF-C6EB07647825", "identifier", l.bus.busId, "major", n % 30000,
				"minor", Math.abs(l.bus.busId.hashCode()) % 30000);
	}

	static String seatText(int seat) {
		return seat + "号";
	}

	/** Coupon as the app's Coupon model reads it; type 0 = a free ride (counted in rides), 1 = cash. */
	static JsonObject coupon(Store.Coupon c, boolean available) {
		return Json.obj("title", c.title, "description", c.description, "coupon_id", c.id, "cursor_id",
				String.valueOf(c.cursorId), "expired_time", c.expiredAt, "type", c.type, "type_desc",
				c.type == 1 ? "现金券" : "乘车券", "value", c.value, "is_available", available);
	}

	static JsonObject redPacket(Store.Bonus b) {
		return b == null ? null
				: Json.obj("uuid", b.uuid, "title", b.title, "description", b.description, "link", b.link, "wechat_title",
						b.wechatTitle, "wechat_desc", b.wechatDesc, "wechat_img", b.wechatImg, "timestamp",
						b.createdAt / 1000);
	}

	/** What a coupon takes off a cost: a cash coupon its face value, a ride coupon the dearest ticket. */
	static double couponWorth(Store.Coupon c, double cost, double maxTicket) {
		return Math.min(cost, c.type == 1 ? c.value : maxTicket);
	}

	static boolean usable(Store store, Store.Coupon c, String uid) {
		return c.uid.equals(uid) && !c.used && c.expiredAt > store.nowSec();
	}

	/** {count, suggest: {coupon, can_pay}}: the best usable coupon for a cost. */
	static JsonObject couponAccount(Store store, Store.User u, double cost, double maxTicket) {
		return couponAccount(store, u, cost, maxTicket, c -> true);
	}

	/** The same among the coupons accept takes (travel takes cash coupons only). */
	static JsonObject couponAccount(Store store, Store.User u, double cost, double maxTicket,
			java.util.function.Predicate<Store.Coupon> accept) {
		List<Store.Coupon> mine = new ArrayList<>();
		for (Store.Coupon c : store.coupons.values()) {
			if (usable(store, c, u.uid) && accept.test(c) && cost + 0.001 >= c.minCost) {
				mine.add(c);
			}
		}
		Store.Coupon best = null;
		for (Store.Coupon c : mine) {
			if (best == null || couponWorth(c, cost, maxTicket) > couponWorth(best, cost, maxTicket)) {
				best = c;
			}
		}
		JsonObject suggest = null;
		if (best != null) {
			double rest = cost - couponWorth(best, cost, maxTicket);
			// can_pay 1: the coupon alone covers the cost (the app then asks for no balance and no outside payment)
			suggest = Json.obj("coupon", coupon(best, true), "can_pay", rest <= 0.001 ? 1 : 0);
		}
		return Json.obj("count", mine.size(), "suggest", suggest);
	}
}
