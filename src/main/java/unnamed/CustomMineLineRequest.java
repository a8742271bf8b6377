/*
 * GET to the fixed path /custom/lines; it takes no arguments and returns a null body map, so every
 * instance builds the same request.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 获取个性化线路: GET /custom/lines.
 */
public class CustomMineLineRequest extends NormenexRequestInfo {
	public CustomMineLineRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/custom/lines";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
