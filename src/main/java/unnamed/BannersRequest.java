/*
 * Fixed-path GET for the banner list; it takes no parameters, and its body map is null.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 获取banners: GET /banners.
 */
public class BannersRequest extends NormenexRequestInfo {
	public BannersRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/banners";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
