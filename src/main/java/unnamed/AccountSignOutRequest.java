/*
 * Describes the sign-out call for the request layer: a POST to a fixed path with an empty
 * parameter map.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 退出登录: POST /account/sign_out.
 * Body: an empty object.
 */
public class AccountSignOutRequest extends NormenexRequestInfo {
	public AccountSignOutRequest() {
		super(Request.Method.POST);
	}

	@Override
	public String getPath() {
		return "/account/sign_out";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// An empty map rather than null, matching the empty-object body.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}
}
