package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: the shapes of the seed files in stubs/server/data (read with Gson,
 * snake_case keys).
 */
final class Seed {
	private Seed() {
	}

	static final class Accounts {
		List<Account> users = new ArrayList<>();
	}

	static final class Account {
		String uid, mobile, password, name, avatar;
		int gender, inviteRank;
		double balance, mileage;
		List<CouponSeed> coupons = new ArrayList<>();
		List<BillSeed> bills = new ArrayList<>();
		/** Enroll (vote) lines the account has enrolled on, counted in their enroll_num. */
		List<String> enrolled = new ArrayList<>();
	}

	/** A past bill; the seeded balance and mileage already include it. kind: cash or mileage. */
	static final class BillSeed {
		String kind, subject, reason;
		double amount;
		int daysAgo;
	}

	static final class CouponSeed {
		String title, description;
		int type, validDays;
		/** min_cost: the condition its description states (满10元可用), 0 for none. */
		double value, minCost;
	}

	static final class Location {
		double lat, lng;
		String name;
	}

	static final class Station {
		String stationId, shortName, verbose, arrivedAt;
		double lat, lng;
		List<String> photos = new ArrayList<>();
	}

	static final class Bus {
		String busId, name, plate, driverId, driver, mobile, busPhoto;
	}

	static final class Rule {
		int begin, end;
		double value;
	}

	static final class PriceRule {
		List<Rule> current = new ArrayList<>();
		List<Rule> next = new ArrayList<>();
	}

	static final class Line {
		String lineId, lineCode, departureName, destinationName, deptAt, destAt;
		double price, discountPrice;
		boolean isDiscount, canChooseSeat;
		int monthlySupport, type, totalSeat;
		/** status as the app reads it: 0 on sale, 1 sold out, 2 sales paused, 3 not on sale yet. */
		int status;
		List<Integer> weekdays = new ArrayList<>();
		Bus bus;
		List<Station> departure = new ArrayList<>();
		List<Station> destination = new ArrayList<>();
		PriceRule priceRule;

		double fare() {
			return isDiscount ? discountPrice : price;
		}

		/** Why the line is not on sale, the words of its detail (bus_status_1-3); null when on sale. */
		String notOnSale() {
			return status == 0 ? null : "该线路" + new String[] {"", "已售罄", "暂停售票", "即将开售"}[status];
		}
	}

	static final class Lines {
		int daysAhead = 30;
		List<Line> lines = new ArrayList<>();
		List<Location> hotArea = new ArrayList<>();
		List<EnrollLine> enrollLines = new ArrayList<>();
	}

	static final class EnrollLine {
		String lineId, departureName, destinationName, price, deptAt, destAt;
		int enrollNum, target;
		List<Station> departure = new ArrayList<>();
		List<Station> destination = new ArrayList<>();
	}

	static final class ShuttleStation {
		String stationId, shortName;
		double lat, lng;
	}

	static final class ShuttleLine {
		String lineId, lineCode, lineName, businessHour, intervalTime, first, last, ticketColor;
		int intervalMinutes, showColorAheadInSeconds;
		double price;
		List<ShuttleStation> stations = new ArrayList<>();
	}

	static final class Shuttles {
		List<ShuttleLine> lines = new ArrayList<>();
	}

	static final class Additional {
		String name, desc;
		double price;
	}

	static final class TravelLine {
		String lineId, name, deptAt, coverImg, declaration, desc, feeDesc, partner, notice, assistant;
		int eventInDays, applyDaysBefore, isNew;
		Map<String, Double> price;
		Map<String, Integer> remain;
		List<String> photos = new ArrayList<>();
		List<Station> dept = new ArrayList<>();
		List<Station> dest = new ArrayList<>();
		List<Additional> additional = new ArrayList<>();
	}

	static final class Travels {
		List<TravelLine> lines = new ArrayList<>();
	}

	static final class Banner {
		String title, description, image, imgName, url;
	}

	static final class Advert {
		String imageUrl, name;
		double duration;
	}

	static final class Home {
		List<Banner> banners = new ArrayList<>();
		List<Advert> adverts = new ArrayList<>();
	}

	static final class Item {
		int id;
		String content;
	}

	static final class RechargeItem {
		int id;
		double faceValue;
	}

	static final class Version {
		boolean offerUpdate, force;
		int versionCode;
		String versionName, desc, androidUrl;
	}

	static final class Share {
		String inviteHtml, inviteTitle, inviteDesc, inviteLink, inviteImg;
		double inviteReward;
	}

	static final class Config {
		int configVersion, shuttleSwitch;
		String patch;
		List<Item> complainItems = new ArrayList<>();
		Version version;
		Share share;
		List<RechargeItem> rechargeItems = new ArrayList<>();
	}

	static final class Code {
		String code, kind, title, description;
		int type, validDays, uses;
		double value;
		List<String> usedBy = new ArrayList<>();
	}

	static final class Codes {
		List<Code> codes = new ArrayList<>();
	}

	/** type as the app routes it; other_id = what it opens (type 2: the line id). */
	static final class NoticeSeed {
		int type, hoursAgo;
		String content, url, otherId;
	}

	static final class Mission {
		String id, title, description, rewards, kind;
		int rewardType;
		double rewardValue;
	}

	static final class Messages {
		List<NoticeSeed> notifications = new ArrayList<>();
		List<Mission> missions = new ArrayList<>();
	}

	static final class Bicycle {
		String bicycleId, bicycleCode, lockMac, lockPassword;
		double lat, lng;
	}

	static final class Bicycles {
		double pricePerHalfHour;
		List<Bicycle> bicycles = new ArrayList<>();
	}
}
