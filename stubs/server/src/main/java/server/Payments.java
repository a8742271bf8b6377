package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Stand-in backend: paying an order (bus contract, shuttle ticket, travel order, recharge) with a
 * coupon, the balance and, for what is left, Alipay or WeChat.
 *
 * Coupon and balance are the backend's own and really pay. The outside part becomes a pay order
 * (pay_sn) answered with the payment entity the app hands to the Alipay / WeChat SDK; the
 * backend has no payment provider to ask, so such an order is paid only when the app reports the
 * SDK's success for it (resultStatus "9000" with the order string, or WeChat's out_trade_no). The
 * payment stand-ins of the app answer unpaid, so this happens only where a test sets them to paid.
 */
final class Payments {
	static final int ALIPAY = 0, WECHAT = 1;
	static final Map<String, String> SUBJECTS = Map.of("bus", "班车票", "shuttle", "摆渡车票", "travel", "旅游报名", "recharge",
			"余额充值");

	private final Store store;
	/** kind -> completion: (order, call) -> data to add to the reply (bonus_package, extra, ...). */
	private final Map<String, BiFunction<Store.PayOrder, Call, JsonObject>> done = new HashMap<>();

	Payments(Store store) {
		this.store = store;
	}

	void onPaid(String kind, BiFunction<Store.PayOrder, Call, JsonObject> completion) {
		done.put(kind, completion);
	}

	/** Pays with the PayParam keys the app sends (use_coupon, coupon_id, use_balance, use3rd_trade, trade_channel). */
	JsonObject charge(Call c, String kind, String ref, String subject, double cost, double maxTicket) {
		String couponId = c.integer("use_coupon", 0) == 1 ? c.str("coupon_id") : null;
		return charge(c, kind, ref, subject, cost, maxTicket, couponId, c.integer("use_balance", 0) == 1,
				c.integer("use3rd_trade", 0) == 1, c.integer("trade_channel", ALIPAY));
	}

	/**
	 * Pays cost for ref: the coupon first, then the balance, the rest outside. Returns the reply
	 * data: the completion's data when fully paid here, else {alipay: {sign, params}} or
	 * {wechat: {sign: {...}}}.
	 */
	JsonObject charge(Call c, String kind, String ref, String subject, double cost, double maxTicket, String couponId,
			boolean useBalance, boolean use3rd, int channel) {
		Store.User u = c.me();
		Store.Coupon coupon = null;
		if (couponId != null && !couponId.isEmpty()) {
			coupon = store.coupons.get(couponId);
			if (coupon == null || !Views.usable(store, coupon, u.uid) || cost + 0.001 < coupon.minCost) {
				throw ApiError.toast("乘车券不可用");
			}
		}
		double couponValue = coupon == null ? 0 : Views.couponWorth(coupon, cost, maxTicket);
		double rest = round(cost - couponValue);
		double balancePart = useBalance ? Math.min(u.balance, rest) : 0;
		double third = round(rest - balancePart);
		Store.PayOrder o = order(u, kind, ref, third, channel);
		o.couponId = coupon == null ? null : coupon.id;
		o.couponValue = couponValue;
		o.balancePart = balancePart;
		if (third > 0.001) {
			if (!use3rd) {
				throw ApiError.toast("余额不足，请选择支付方式");
			}
			store.payOrders.put(o.paySn, o);
			return o.channel == WECHAT ? Json.obj("wechat", Json.obj("sign", wechat(o))) : Json.obj("alipay", alipay(o, subject));
		}
		store.payOrders.put(o.paySn, o);
		return settle(o, c, subject);
	}

	/** A pay order for what is paid outside (not yet stored). */
	Store.PayOrder order(Store.User u, String kind, String ref, double third, int channel) {
		Store.PayOrder o = new Store.PayOrder();
		o.paySn = store.orderNo();
		o.uid = u.uid;
		o.kind = kind;
		o.ref = ref;
		o.thirdParty = third;
		o.channel = channel;
		o.createdAt = store.now();
		return o;
	}

	/** Takes the coupon and balance parts, marks the order paid and runs the area's completion. */
	JsonObject settle(Store.PayOrder o, Call c, String subject) {
		Store.User u = store.users.get(o.uid);
		if (o.balancePart > u.balance + 0.001) {
			throw ApiError.toast("余额不足");
		}
		if (o.couponId != null) {
			Store.Coupon coupon = store.coupons.get(o.couponId);
			if (coupon.used) {
				throw ApiError.toast("乘车券已被使用");
			}
			coupon.used = true;
			coupon.contractId = o.ref;
		}
		if (o.balancePart > 0) {
			store.addBill(u, "cash", -o.balancePart, subject, "余额支付");
		}
		o.status = 1;
		JsonObject data = done.get(o.kind).apply(o, c);
		return data == null ? new JsonObject() : data;
	}

	/** The app reports an Alipay result: pay_sn = resultStatus, result = the order string / sign. */
	JsonObject alipayReported(Call c, String expectedKind) {
		String status = c.str("pay_sn");
		String result = c.str("result");
		Store.PayOrder o = fromText(result);
		if (o == null) {
			o = fromText(status);
		}
		return reported(c, o, expectedKind, "9000".equals(status) || (o != null && o.paySn.equals(status)));
	}

	/** The app reports a WeChat result: the out_trade_no of the order. */
	JsonObject wechatReported(Call c, String key, String expectedKind) {
		return reported(c, fromText(c.str(key)), expectedKind, true);
	}

	private JsonObject reported(Call c, Store.PayOrder o, String kind, boolean success) {
		if (o == null || !o.uid.equals(c.me().uid) || (kind != null && !kind.equals(o.kind))) {
			throw new ApiError(ApiError.PAY_NOT_FINISHED, "未找到支付订单");
		}
		if (o.status == 1) {
			return done.get(o.kind).apply(o, c);
		}
		if (!success) {
			throw new ApiError(ApiError.PAY_NOT_FINISHED, "支付未完成");
		}
		return settle(o, c, SUBJECTS.getOrDefault(o.kind, "订单支付"));
	}

	private Store.PayOrder fromText(String text) {
		if (text == null) {
			return null;
		}
		for (Store.PayOrder o : store.payOrders.values()) {
			if (text.contains(o.paySn)) {
				return o;
			}
		}
		return null;
	}

	/** The latest order for ref, paid or not. */
	Store.PayOrder latest(String ref) {
		Store.PayOrder found = null;
		for (Store.PayOrder o : store.payOrders.values()) {
			if (o.ref.equals(ref)) {
				found = o;
			}
		}
		return found;
	}

	/**
	 * Alipay order string (the SDK's "orderInfo"): key="value" pairs joined by '&', no ':' in it
	 * (AlipayPayEntity.parserParams splits at the first ':').
	 */
	JsonObject alipay(Store.PayOrder o, String subject) {
		String fee = String.format("%.2f", o.thirdParty);
		String unsigned = "partner=\"2088000000000000\"&seller_id=\"pay@transit.example\"&out_trade_no=\"" + o.paySn
				+ "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + fee
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"15m\"";
		String sign = unsigned + "&sign=\"" + Backend.md5(unsigned) + "\"&sign_type=\"MD5\"";
		return Json.obj("sign", sign, "params", Json.obj("out_trade_no", o.paySn, "total_fee", fee, "subject", subject));
	}

	JsonObject wechat(Store.PayOrder o) {
		String nonce = store.randomToken().substring(0, 16);
		long ts = store.nowSec();
		String prepay = "wx" + o.paySn;
		String sign = Backend.md5("appid=wx0000000000000000&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000000&prepayid="
				+ prepay + "&timestamp=" + ts).toUpperCase();
		return Json.obj("sign", sign, "appid", "wx0000000000000000", "noncestr", nonce, "outtradeno", o.paySn, "package",
				"Sign=WXPay", "partnerid", "1900000000", "prepayid", prepay, "timestamp", ts);
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
