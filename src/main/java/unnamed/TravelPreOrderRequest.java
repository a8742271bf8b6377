/*
 * Describes a GET request for the pre-order of a travel line, with no body map.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴-拉去旅游预订单: GET /travel/lines/{orderId}/pre_order.
 */
public class TravelPreOrderRequest extends NormenexRequestInfo {
	private String orderId;

	public TravelPreOrderRequest(String orderId) {
		super(Request.Method.GET);
		this.orderId = orderId;
	}

	@Override
	public String getPath() {
		// The id is encoded as one path segment, so for id 42 the path is
		// /travel/lines/42/pre_order.
		return "/travel/lines/" + Uri.encode(orderId) + "/pre_order";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
