/*
 * Asks the server to send a verification code to a phone number: a POST whose body holds the
 * number and an integer type passed through unchanged.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 获取手机验证码: POST /auth/verify_code.
 * Body: mobile, type.
 */
public class AuthVerifyCodeRequest extends NormenexRequestInfo {
	private String mobile;
	private int type;

	public AuthVerifyCodeRequest(String mobile, int type) {
		super(Request.Method.POST);
		this.mobile = mobile;
		this.type = type;
	}

	@Override
	public String getPath() {
		return "/auth/verify_code";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		// Boxed as an Integer, not turned into text.
		params.put("type", type);
		return params;
	}
}
