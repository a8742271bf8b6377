package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 设置密码: PUT /users/newpassword.
 * Body: newpassword.
 * Verb, path and key as the older reset-password code sends them.
 */
public class UsersNewPasswordRequest extends NormenexRequestInfo {
	private String newPassword;

	public UsersNewPasswordRequest(String newPassword) {
		super(Request.Method.PUT);
		this.newPassword = newPassword;
	}

	@Override
	public String getPath() {
		return "/users/newpassword";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("newpassword", newPassword);
		return params;
	}
}
