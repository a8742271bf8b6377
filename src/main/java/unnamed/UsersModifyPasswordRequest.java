/*
 * Describes a POST that changes the user's password, sending the old and the new password as body
 * fields.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 修改密码: POST /users/password.
 * Body: old_password, new_password.
 */
public class UsersModifyPasswordRequest extends NormenexRequestInfo {
	private String oldPassword;
	private String newPassword;

	public UsersModifyPasswordRequest(String oldPassword, String newPassword) {
		super(Request.Method.POST);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public String getPath() {
		return "/users/password";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Both values go into the map as given, with no null or empty check, so any validation has
		// to happen before the request is built.
		params.put("old_password", oldPassword);
		params.put("new_password", newPassword);
		return params;
	}
}
