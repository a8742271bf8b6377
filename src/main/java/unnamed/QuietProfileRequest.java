/*
 * Posts the quiet settings. The status is an int, and start and end are strings passed through
 * unchanged, with no check of their format or range here.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 免打扰: POST /users/quiet.
 * Body: status, start, end.
 */
public class QuietProfileRequest extends NormenexRequestInfo {
	private int status;
	private String start;
	private String end;

	public QuietProfileRequest(int status, String start, String end) {
		super(Request.Method.POST);
		this.status = status;
		this.start = start;
		this.end = end;
	}

	@Override
	public String getPath() {
		return "/users/quiet";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The int is autoboxed to an Integer in the Object-valued map.
		params.put("status", status);
		params.put("start", start);
		params.put("end", end);
		return params;
	}
}
