/*
 * Fixed-path GET for the areas where the buses are active; it takes no parameters, and its body
 * map is null.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴活跃区域: GET /lines/hot_area.
 */
public class BusHotAreaRequest extends NormenexRequestInfo {
	public BusHotAreaRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/lines/hot_area";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
