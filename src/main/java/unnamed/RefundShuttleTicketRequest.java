/*
 * Asks for a shuttle ticket refund. Unlike the contract refund, the contract code goes in the body
 * rather than in the path.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 班车 退票: POST /shuttles/tickets/refund.
 * Body: contract_code.
 */
public class RefundShuttleTicketRequest extends NormenexRequestInfo {
	/**
	 * Because this code goes into the body, it is not URI-encoded the way path codes are.
	 */
	private String conrtactCode;

	public RefundShuttleTicketRequest(String conrtactCode) {
		super(Request.Method.POST);
		this.conrtactCode = conrtactCode;
	}

	@Override
	public String getPath() {
		return "/shuttles/tickets/refund";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("contract_code", conrtactCode);
		return params;
	}
}
