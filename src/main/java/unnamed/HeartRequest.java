/*
 * GET to the fixed path /heart, with no arguments, query or body; every instance builds the same
 * request.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 心跳: GET /heart.
 */
public class HeartRequest extends NormenexRequestInfo {
	public HeartRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/heart";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
