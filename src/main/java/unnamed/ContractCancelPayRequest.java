/*
 * POST to /contracts/{code}/cancel_pay, with the code escaped into the path.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 支付超时: POST /contracts/{code}/cancel_pay.
 * Body: an empty object.
 */
public class ContractCancelPayRequest extends NormenexRequestInfo {
	private String code;

	public ContractCancelPayRequest(String code) {
		super(Request.Method.POST);
		this.code = code;
	}

	@Override
	public String getPath() {
		return "/contracts/" + Uri.encode(code) + "/cancel_pay";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// Returns a new empty map rather than null, so the request has an empty body object,
		// unlike the GET requests that return null.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}
}
