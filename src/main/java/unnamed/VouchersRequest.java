/*
 * Describes a GET request with no query and no body map. Every instance sends the same fixed path.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴 拉取优惠券: GET /tickets/valid.
 */
public class VouchersRequest extends NormenexRequestInfo {
	public VouchersRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/tickets/valid";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
