/*
 * Fixed-path GET for the user's basic information; it takes no parameters, and its body map is
 * null.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 获取用户基本信息: GET /users/basic_info.
 */
public class BasicInfoRequest extends NormenexRequestInfo {
	public BasicInfoRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/users/basic_info";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
