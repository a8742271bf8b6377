/*
 * GET for one line's detail, with the line code as the last path segment and no body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 拉取某条线路的详情: GET /lines/{code}.
 */
public class LineDetailRequest extends NormenexRequestInfo {
	private String code;

	public LineDetailRequest(String code) {
		super(Request.Method.GET);
		this.code = code;
	}

	@Override
	public String getPath() {
		// Code "A 1" gives /lines/A%201.
		return "/lines/" + Uri.encode(code);
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
