/*
 * POST to /coupons/exchange with one body value, credit, passed in as a string.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 兑兑: POST /coupons/exchange.
 * Body: credit.
 */
public class ExchangeCouponToCurrencyRequest extends NormenexRequestInfo {
	private String credit;

	public ExchangeCouponToCurrencyRequest(String credit) {
		super(Request.Method.POST);
		this.credit = credit;
	}

	@Override
	public String getPath() {
		return "/coupons/exchange";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Kept as a string, so "100" is sent as text, not as the number 100.
		params.put("credit", credit);
		return params;
	}
}
