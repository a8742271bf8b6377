/*
 * Fetches the recharge item list with a plain GET that takes no arguments.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 支持拉取充值类型列表: GET /recharge/items.
 */
public class RechargeItemRequest extends NormenexRequestInfo {
	public RechargeItemRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/recharge/items";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// A null map means there is no body.
		return null;
	}
}
