/*
 * Fetches a line's pre-order list with a GET whose only input is the code in the path.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴-旅游定制线路-拉取预約单: GET /lines/{code}/pre_order_multi.
 */
public class PreOrderMultiRequest extends NormenexRequestInfo {
	private String code;

	public PreOrderMultiRequest(String code) {
		super(Request.Method.GET);
		this.code = code;
	}

	@Override
	public String getPath() {
		// Uri.encode keeps the code as one segment. For example, "x y" is sent as "x%20y".
		return "/lines/" + Uri.encode(code) + "/pre_order_multi";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
