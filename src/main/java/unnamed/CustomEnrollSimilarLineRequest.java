/*
 * POST to /custom/enroll_similar that carries one line id in the body under line_id; the path
 * never changes.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 开线搜索-确定线路: POST /custom/enroll_similar.
 * Body: line_id.
 */
public class CustomEnrollSimilarLineRequest extends NormenexRequestInfo {
	private String lineId;

	public CustomEnrollSimilarLineRequest(String lineId) {
		super(Request.Method.POST);
		this.lineId = lineId;
	}

	@Override
	public String getPath() {
		return "/custom/enroll_similar";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same body shape as the delete request: a one-entry map, with the id stored as given,
		// null included.
		params.put("line_id", lineId);
		return params;
	}
}
