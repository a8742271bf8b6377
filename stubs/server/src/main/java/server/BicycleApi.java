package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend (ServerConfig.HOST), bicycle rental as the newer screens' services call it
 * (data/manager/BicycleDataManager): a ride is locked when the app reports the lock (the lock
 * report it sends on finding the ride's lock closed), charged price_per_half_hour for each half
 * hour begun, and paid from the balance when the app asks for the lock's outcome after the user
 * saw the charge. The balance may go below zero (the app then opens the recharge).
 */
final class BicycleApi extends NewerApi {

	BicycleApi(Store store, Payments payments) {
		super(store, payments);
	}

	@Override
	void routes() {
		get("/bicycle/contracts/unpaid", this::unpaid);
		post("/bicycle/lock/history", this::lockReports);
		post("/bicycle/lock/result", this::lockResult);
	}

	/** The user's latest ride with this status, or null. */
	private Store.Ride ride(Store.User u, int status) {
		Store.Ride found = null;
		for (Store.Ride r : store.rides.values()) {
			if (r.uid.equals(u.uid) && r.status == status) {
				found = r;
			}
		}
		return found;
	}

	/** Whether a ride was locked and not yet paid (bicycle_locked 1), its charge, the balance. */
	private Object unpaid(Call c) {
		Store.User u = c.me();
		Store.Ride r = ride(u, 2);
		return reply("bicycle_locked", r == null ? 0 : 1, "charge", r == null ? 0 : r.charge, "balance", u.balance);
	}

	/** Lock reports: each {contract_id, lock_time, report_type, loc} locks that ride of the user now. */
	private Object lockReports(Call c) {
		Store.User u = c.me();
		for (JsonElement e : c.array("list")) {
			JsonObject report = e.getAsJsonObject();
			Store.Ride r = store.rides.get(report.has("contract_id") ? report.get("contract_id").getAsString() : "");
			if (r == null || !r.uid.equals(u.uid) || r.status != 1) {
				continue;
			}
			r.status = 2;
			r.endAt = store.nowSec();
			long halfHours = Math.max(1, (r.endAt - r.startAt + 1799) / 1800);
			r.charge = halfHours * store.bicycles.pricePerHalfHour;
			JsonObject loc = report.has("loc") && report.get("loc").isJsonObject() ? report.getAsJsonObject("loc") : null;
			if (loc != null && loc.has("lat") && loc.has("lng")) {
				r.lat = loc.get("lat").getAsDouble();
				r.lng = loc.get("lng").getAsDouble();
			}
		}
		return reply();
	}

	/** The outcome of the last lock: its charge is paid from the balance. */
	private Object lockResult(Call c) {
		Store.User u = c.me();
		Store.Ride r = ride(u, 2);
		if (r == null) {
			throw fail("没有待支付的骑行");
		}
		r.status = 3;
		store.addBill(u, "cash", -r.charge, "单车骑行", "余额支付");
		return reply("contract_id", r.id, "charge", r.charge, "balance", u.balance);
	}
}
