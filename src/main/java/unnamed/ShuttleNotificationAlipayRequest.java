/*
 * Posts an Alipay payment result for a shuttle order. The pay serial number and the result string
 * go into the body.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 轮询-支付宝: POST /shuttles/notification/alipay.
 * Body: pay_sn, result.
 */
public class ShuttleNotificationAlipayRequest extends NormenexRequestInfo {
	private String paySN;
	private String result;

	public ShuttleNotificationAlipayRequest(String paySN, String result) {
		super(Request.Method.POST);
		this.paySN = paySN;
		this.result = result;
	}

	@Override
	public String getPath() {
		return "/shuttles/notification/alipay";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// Both keys are always put, and a null value stays in the map as null.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pay_sn", paySN);
		params.put("result", result);
		return params;
	}
}
