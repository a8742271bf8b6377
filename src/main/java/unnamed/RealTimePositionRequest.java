/*
 * Fetches the real-time position for a contract with a GET. The contract code goes into the path.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * real-time position: GET /contracts/{code}/real_time.
 */
public class RealTimePositionRequest extends NormenexRequestInfo {
	private String code;

	public RealTimePositionRequest(String code) {
		super(Request.Method.GET);
		this.code = code;
	}

	@Override
	public String getPath() {
		// The code is percent-encoded, so a "/" in it cannot change the route.
		return "/contracts/" + Uri.encode(code) + "/real_time";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
