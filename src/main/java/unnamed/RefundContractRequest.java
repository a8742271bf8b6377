/*
 * Asks for a refund of a contract. The contract id travels only in the path, so the body map has
 * no entries.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 用户发起-退款: POST /contracts/{contractId}/refund.
 * Body: an empty object.
 */
public class RefundContractRequest extends NormenexRequestInfo {
	private String contractId;

	public RefundContractRequest(String contractId) {
		super(Request.Method.POST);
		this.contractId = contractId;
	}

	@Override
	public String getPath() {
		// The id is percent-encoded, so it stays a single path segment.
		return "/contracts/" + Uri.encode(contractId) + "/refund";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// A fresh empty HashMap is returned rather than null, which is what the GET requests here
		// return.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}
}
