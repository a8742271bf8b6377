package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 登录: POST /auth/access_token/pwd.
 * Body: mobile, password.
 * The login name goes under "mobile", as the older login code sends it; the password is an md5
 * hex.
 */
public class AuthAccessTokenPwdRequest extends NormenexRequestInfo {
	private String loginname;
	private String password;

	public AuthAccessTokenPwdRequest(String loginname, String password) {
		super(Request.Method.POST);
		this.loginname = loginname;
		this.password = password;
	}

	@Override
	public String getPath() {
		return "/auth/access_token/pwd";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", loginname);
		params.put("password", password);
		return params;
	}
}
