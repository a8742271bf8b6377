/*
 * Fetches the pre-order of a line with a GET. The order id is the only input and goes into the
 * path.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * pre-order check: GET /lines/{orderId}/pre_order.
 */
public class PreOrderDetailRequest extends NormenexRequestInfo {
	private String orderId;

	public PreOrderDetailRequest(String orderId) {
		super(Request.Method.GET);
		this.orderId = orderId;
	}

	@Override
	public String getPath() {
		// The id is percent-encoded, so any characters in it cannot add path segments or a query.
		return "/lines/" + Uri.encode(orderId) + "/pre_order";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
