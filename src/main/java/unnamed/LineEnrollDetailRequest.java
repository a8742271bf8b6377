/*
 * GET for one enrollment entry under /lines/enroll, found by the escaped code in the path; there
 * is no body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴 开线详情: GET /lines/enroll/{code}.
 */
public class LineEnrollDetailRequest extends NormenexRequestInfo {
	private String code;

	public LineEnrollDetailRequest(String code) {
		super(Request.Method.GET);
		this.code = code;
	}

	@Override
	public String getPath() {
		// Code "x/y" becomes /lines/enroll/x%2Fy.
		return "/lines/enroll/" + Uri.encode(code);
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
