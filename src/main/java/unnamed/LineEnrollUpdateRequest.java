/*
 * POST that sets the status of one enrollment: the code selects it through the path, and the
 * status goes in the body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴 包车申请接受/拒绝: POST /lines/enroll/{code}/update.
 * Body: status.
 */
public class LineEnrollUpdateRequest extends NormenexRequestInfo {
	private String code;
	private int status;

	public LineEnrollUpdateRequest(String code, int status) {
		super(Request.Method.POST);
		this.code = code;
		this.status = status;
	}

	@Override
	public String getPath() {
		return "/lines/enroll/" + Uri.encode(code) + "/update";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The int status is sent as given; no range is checked here.
		params.put("status", status);
		return params;
	}
}
