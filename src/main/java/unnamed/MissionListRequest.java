/*
 * GET to the fixed path /missions, with no arguments, query or body; every instance makes the same
 * request.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 任务列表: GET /missions.
 */
public class MissionListRequest extends NormenexRequestInfo {
	public MissionListRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/missions";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
