/*
 * GET to the fixed path /version/check, with no query and a null body map; the constructor takes
 * no arguments.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 检查更新: GET /version/check.
 */
public class CheckUpdateRequest extends NormenexRequestInfo {
	public CheckUpdateRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/version/check";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
