/*
 * Fetches the tickets the current user holds, with a plain GET.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴 用户持有车票: GET /tickets.
 */
public class TicketMultiListRequest extends NormenexRequestInfo {
	public TicketMultiListRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/tickets";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
