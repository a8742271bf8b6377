/*
 * GET for a contract summary, keyed by the code in the path, with no query or body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 拉取合同概要: GET /contracts/{code}/summary.
 */
public class ContractSummaryRequest extends NormenexRequestInfo {
	private String code;

	public ContractSummaryRequest(String code) {
		super(Request.Method.GET);
		this.code = code;
	}

	@Override
	public String getPath() {
		// Escaping makes code "a/b" give /contracts/a%2Fb/summary rather than an extra path
		// segment.
		return "/contracts/" + Uri.encode(code) + "/summary";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
