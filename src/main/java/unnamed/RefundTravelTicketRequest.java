/*
 * Refunds a travel ticket. The code goes into the path under /travel/contracts, and the body map
 * stays empty.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴-退票: POST /travel/contracts/{code}/refund.
 * Body: an empty object.
 */
public class RefundTravelTicketRequest extends NormenexRequestInfo {
	private String code;

	public RefundTravelTicketRequest(String code) {
		super(Request.Method.POST);
		this.code = code;
	}

	@Override
	public String getPath() {
		// Uri.encode keeps the code as one segment. For example, "a/b" becomes "a%2Fb".
		return "/travel/contracts/" + Uri.encode(code) + "/refund";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}
}
