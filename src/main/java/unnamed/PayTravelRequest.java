/*
 * Posts the payment of a travel pre-order. The id, date and count go into the body as they are,
 * while tickets and additions are turned into org.json values on every getPostParamsMap call. The
 * three private toJson overloads do that conversion and are picked by argument type. When a
 * JSONException occurs during conversion, it is printed and the partly filled object is still
 * returned.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.TravelAdditional;
import cn.com.calvelor.www.model.TravelPrice;
import cn.com.calvelor.www.model.TravelTickets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.volley.Request;

/**
 * 探巴-支付预订单: POST /travel/pay.
 * Body: order_id, date, count, tickets, additions.
 */
public class PayTravelRequest extends NormenexRequestInfo {
	private String orderId;
	private String date;
	private int count;
	private TravelTickets tickets;
	private List<TravelAdditional> additions;

	public PayTravelRequest(String orderId, String date, int count, TravelTickets tickets, List<TravelAdditional> additions) {
		super(Request.Method.POST);
		this.orderId = orderId;
		this.date = date;
		this.count = count;
		this.tickets = tickets;
		this.additions = additions;
	}

	@Override
	public String getPath() {
		return "/travel/pay";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_id", orderId);
		params.put("date", date);
		params.put("count", count);
		// Resolves to the TravelTickets overload, which gives a JSONObject or null.
		params.put("tickets", toJson(tickets));
		// Resolves to the List overload, which gives a JSONArray or null.
		params.put("additions", toJson(additions));
		return params;
	}

	/**
	 * The fare categories that are present (normenex, vip, kid), each as {price, count, remain};
	 * null when there are no tickets.
	 */
	private static JSONObject toJson(TravelTickets tickets) {
		if (tickets == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			// putOpt skips a null value, so a fare category with no TravelPrice is left out
			// instead of written as null. For example, with only normenex and kid set, the object
			// is {"normenex":{...},"kid":{...}}.
			json.putOpt("normenex", toJson(tickets.getNormenex()));
			json.putOpt("vip", toJson(tickets.getVip()));
			json.putOpt("kid", toJson(tickets.getKid()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * This overload throws instead of catching, so a failure here is handled by the caller's try
	 * block.
	 */
	private static JSONObject toJson(TravelPrice price) throws JSONException {
		if (price == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		json.put("price", price.getPrice());
		json.put("count", price.getCount());
		json.put("remain", price.getRemain());
		return json;
	}

	/**
	 * Each additional item as {name, price, count}, in list order; null when there is no list.
	 */
	private static JSONArray toJson(List<TravelAdditional> additions) {
		if (additions == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		for (TravelAdditional addition : additions) {
			JSONObject json = new JSONObject();
			// A failure leaves this item with only the keys set before it. The item is still
			// appended below, so the array keeps one entry per item, in list order.
			try {
				json.put("name", addition.getName());
				json.put("price", addition.getPrice());
				json.put("count", addition.getCount());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(json);
		}
		return array;
	}
}
