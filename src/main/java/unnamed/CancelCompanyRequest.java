/*
 * Cancels the account's company user status: a POST to a fixed path whose parameter map is empty.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 取消企业用户: POST /account/company/cancel.
 * Body: an empty object.
 */
public class CancelCompanyRequest extends NormenexRequestInfo {
	public CancelCompanyRequest() {
		super(Request.Method.POST);
	}

	@Override
	public String getPath() {
		return "/account/company/cancel";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// An empty map rather than null, matching the empty-object body.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}
}
