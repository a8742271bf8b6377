/*
 * Posts a search among the lines open for enrollment. The body is built exactly like
 * SearchBusLinesRequest's; only the path differs.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import yolu.tools.volley.Request;

/**
 * 包车线路搜索: POST /lines/enroll/search.
 * Body: q, loc.
 */
public class SearchEnrollLineRequest extends NormenexRequestInfo {
	private String q;
	private JSONObject locList;

	public SearchEnrollLineRequest(String q, JSONObject locList) {
		super(Request.Method.POST);
		this.q = q;
		this.locList = locList;
	}

	@Override
	public String getPath() {
		return "/lines/enroll/search";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("q", q);
		// The caller's JSONObject is placed as it is. A null one stays in the map as a null value.
		params.put("loc", locList);
		return params;
	}
}
