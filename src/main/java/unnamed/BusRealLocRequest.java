/*
 * GET for live positions on one shuttle line; the line code forms an encoded path segment.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 班车线路实时位置: GET /lines/{code}/real_locs.
 */
public class BusRealLocRequest extends NormenexRequestInfo {
	private String code;

	public BusRealLocRequest(String code) {
		super(Request.Method.GET);
		this.code = code;
	}

	@Override
	public String getPath() {
		// Encoding keeps a code that holds spaces or slashes inside its own segment.
		return "/lines/" + Uri.encode(code) + "/real_locs";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
