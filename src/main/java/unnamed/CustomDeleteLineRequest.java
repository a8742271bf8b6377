/*
 * POST that asks for a custom line to be deleted; the line id travels in the body, not in the
 * path.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 个性化定制线路删除: POST /custom/lines/delete.
 * Body: line_id.
 */
public class CustomDeleteLineRequest extends NormenexRequestInfo {
	private String lineId;

	public CustomDeleteLineRequest(String lineId) {
		super(Request.Method.POST);
		this.lineId = lineId;
	}

	@Override
	public String getPath() {
		return "/custom/lines/delete";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Put without a check, so a null lineId is stored under line_id as null.
		params.put("line_id", lineId);
		return params;
	}
}
