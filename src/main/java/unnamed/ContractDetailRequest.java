/*
 * GET for one contract's detail; the contract code is the only input, and there is no body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 获取合同详情: GET /contracts/{contractCode}/detail.
 */
public class ContractDetailRequest extends NormenexRequestInfo {
	private String contractCode;

	public ContractDetailRequest(String contractCode) {
		super(Request.Method.GET);
		this.contractCode = contractCode;
	}

	@Override
	public String getPath() {
		// The code is percent-escaped, so "a b" becomes /contracts/a%20b/detail.
		return "/contracts/" + Uri.encode(contractCode) + "/detail";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
