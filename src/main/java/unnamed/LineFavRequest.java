/*
 * POST that changes the favourite state of a line; the code picks the line in the path, and the
 * status goes in the body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴 收藏操作: POST /lines/{code}/fav.
 * Body: status.
 */
public class LineFavRequest extends NormenexRequestInfo {
	private String code;
	private int status;

	public LineFavRequest(String code, int status) {
		super(Request.Method.POST);
		this.code = code;
		this.status = status;
	}

	@Override
	public String getPath() {
		return "/lines/" + Uri.encode(code) + "/fav";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// status is boxed to an Integer and is not range-checked.
		params.put("status", status);
		return params;
	}
}
