/*
 * GET for a single entry under /contracts/multi, with the code as the last path segment and no
 * body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 合同 合同详情: GET /contracts/multi/{code}.
 */
public class ContractMultiDetailRequest extends NormenexRequestInfo {
	private String code;

	public ContractMultiDetailRequest(String code) {
		super(Request.Method.GET);
		this.code = code;
	}

	@Override
	public String getPath() {
		// Escaping keeps a code with a slash in it from adding a path level.
		return "/contracts/multi/" + Uri.encode(code);
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
