/*
 * Posts a line search. The query text and a location JSONObject built by the caller go into the
 * body as given.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import yolu.tools.volley.Request;

/**
 * 探巴搜索线路: POST /lines/search.
 * Body: q, loc.
 */
public class SearchBusLinesRequest extends NormenexRequestInfo {
	private String q;
	private JSONObject locList;

	public SearchBusLinesRequest(String q, JSONObject locList) {
		super(Request.Method.POST);
		this.q = q;
		this.locList = locList;
	}

	@Override
	public String getPath() {
		return "/lines/search";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("q", q);
		// The JSONObject is put by reference, not converted. Any change the caller makes to
		// locList before the body is built is sent.
		params.put("loc", locList);
		return params;
	}
}
