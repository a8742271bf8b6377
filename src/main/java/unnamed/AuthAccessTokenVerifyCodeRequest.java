/*
 * Login by phone number and SMS code: a POST whose body map holds the number, the code and an
 * integer type chosen by the caller.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 登录: POST /auth/access_token/verify_code.
 * Body: mobile, verify_code, type.
 */
public class AuthAccessTokenVerifyCodeRequest extends NormenexRequestInfo {
	private String mobile;
	private String verifyCode;
	private int type;

	public AuthAccessTokenVerifyCodeRequest(String mobile, String verifyCode, int type) {
		super(Request.Method.POST);
		this.mobile = mobile;
		this.verifyCode = verifyCode;
		this.type = type;
	}

	@Override
	public String getPath() {
		return "/auth/access_token/verify_code";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("verify_code", verifyCode);
		// type goes into the map as a boxed Integer, not as a string.
		params.put("type", type);
		return params;
	}
}
