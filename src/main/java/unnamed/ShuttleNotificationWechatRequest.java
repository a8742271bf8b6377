/*
 * Posts a WeChat payment notice for a shuttle order. Unlike the Alipay variant, no result string
 * is sent.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 轮询-微信: POST /shuttles/notification/wechat.
 * Body: pay_sn.
 */
public class ShuttleNotificationWechatRequest extends NormenexRequestInfo {
	private String paySN;

	public ShuttleNotificationWechatRequest(String paySN) {
		super(Request.Method.POST);
		this.paySN = paySN;
	}

	@Override
	public String getPath() {
		return "/shuttles/notification/wechat";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// pay_sn is the only body field.
		params.put("pay_sn", paySN);
		return params;
	}
}
