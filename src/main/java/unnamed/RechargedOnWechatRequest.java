/*
 * Posts the result of a recharge paid through WeChat. The body has the same two fields as the
 * Alipay variant, only the path differs.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 充值微信回调通知: POST /recharge/notification/wechat.
 * Body: pay_sn, result.
 */
public class RechargedOnWechatRequest extends NormenexRequestInfo {
	private String paySn;
	private String result;

	public RechargedOnWechatRequest(String paySn, String result) {
		super(Request.Method.POST);
		this.paySn = paySn;
		this.result = result;
	}

	@Override
	public String getPath() {
		return "/recharge/notification/wechat";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// Unlike ShuttleNotificationWechatRequest, which sends only pay_sn, this body also carries
		// the result string.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pay_sn", paySn);
		params.put("result", result);
		return params;
	}
}
