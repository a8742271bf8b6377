/*
 * Describes a POST that reports a payment notice for one pay number, with pay_sn as its only body
 * field.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴-微信通知: POST /travel/notification/wechat.
 * Body: pay_sn.
 */
public class TravelNotificationWechatRequest extends NormenexRequestInfo {
	private String paySN;

	public TravelNotificationWechatRequest(String paySN) {
		super(Request.Method.POST);
		this.paySN = paySN;
	}

	@Override
	public String getPath() {
		return "/travel/notification/wechat";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The key is put even when paySN is null, so the body always has a pay_sn entry.
		params.put("pay_sn", paySN);
		return params;
	}
}
