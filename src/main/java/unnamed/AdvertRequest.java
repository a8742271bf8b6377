/*
 * Fixed-path GET for the splash adverts; it takes no parameters, and its body map is null.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * splash adverts: GET /adverts.
 */
public class AdvertRequest extends NormenexRequestInfo {
	public AdvertRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/adverts";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
