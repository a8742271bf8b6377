/*
 * Fixed-path GET for all running shuttle lines; it sends no query parameters, and its body map is
 * null.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 查询所有正在营运的班车线路: GET /lines/all.
 */
public class AllLineRequest extends NormenexRequestInfo {
	public AllLineRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/lines/all";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
