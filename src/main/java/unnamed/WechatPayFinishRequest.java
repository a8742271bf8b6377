/*
 * Describes a POST that asks the server about a payment by its query code, which is sent as the
 * only body field.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 微信订单轮询检查接口: POST /pay/notification/wechat.
 * Body: pay_query_code.
 */
public class WechatPayFinishRequest extends NormenexRequestInfo {
	private String payQueryCode;

	public WechatPayFinishRequest(String payQueryCode) {
		super(Request.Method.POST);
		this.payQueryCode = payQueryCode;
	}

	@Override
	public String getPath() {
		return "/pay/notification/wechat";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The key is put even when payQueryCode is null, so the body always carries
		// pay_query_code.
		params.put("pay_query_code", payQueryCode);
		return params;
	}
}
