/*
 * Fetches a shuttle route with a GET. The shuttle code is an optional query parameter.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 班车 拉去班车路线: GET /shuttles/path.
 * Query: shuttle_code.
 */
public class ShuttlePathRequest extends NormenexRequestInfo {
	private String shuttleCode;

	public ShuttlePathRequest(String shuttleCode) {
		super(Request.Method.GET);
		this.shuttleCode = shuttleCode;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/shuttles/path").buildUpon();
		// With a null code the path is just "/shuttles/path". Otherwise the code is
		// percent-encoded into shuttle_code.
		if (shuttleCode != null) {
			builder.appendQueryParameter("shuttle_code", shuttleCode);
		}
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
