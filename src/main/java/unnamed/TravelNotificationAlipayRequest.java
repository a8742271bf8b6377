/*
 * Describes a POST that reports a payment result to the server, sending the pay number and the
 * result string as body fields.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴-支付宝通知: POST /travel/notification/alipay.
 * Body: pay_sn, result.
 */
public class TravelNotificationAlipayRequest extends NormenexRequestInfo {
	private String paySN;
	private String result;

	public TravelNotificationAlipayRequest(String paySN, String result) {
		super(Request.Method.POST);
		this.paySN = paySN;
		this.result = result;
	}

	@Override
	public String getPath() {
		return "/travel/notification/alipay";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// Both keys are put even when a value is null, and the HashMap keeps no order between
		// them.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pay_sn", paySN);
		params.put("result", result);
		return params;
	}
}
