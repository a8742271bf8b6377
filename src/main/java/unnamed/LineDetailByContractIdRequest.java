/*
 * GET for the line tied to a contract; the contract id is the only input and is placed in the
 * path.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 拉去合同-线路详情信息: GET /contracts/{contractId}/line.
 */
public class LineDetailByContractIdRequest extends NormenexRequestInfo {
	private String contractId;

	public LineDetailByContractIdRequest(String contractId) {
		super(Request.Method.GET);
		this.contractId = contractId;
	}

	@Override
	public String getPath() {
		// Escaped so that any reserved character in the id stays inside one path segment.
		return "/contracts/" + Uri.encode(contractId) + "/line";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
