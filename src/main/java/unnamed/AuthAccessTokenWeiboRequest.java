package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 登录微博: POST /auth/access_token/weibo.
 * Body: access_token, uid, expires_in.
 * Keys as the older login code sends them. Its caller passes the Weibo access token first, then
 * the Weibo uid, then expires_in.
 */
public class AuthAccessTokenWeiboRequest extends NormenexRequestInfo {
	private String accessToken;
	private String uid;
	private String expiresIn;

	public AuthAccessTokenWeiboRequest(String accessToken, String uid, String expiresIn) {
		super(Request.Method.POST);
		this.accessToken = accessToken;
		this.uid = uid;
		this.expiresIn = expiresIn;
	}

	@Override
	public String getPath() {
		return "/auth/access_token/weibo";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", accessToken);
		params.put("uid", uid);
		params.put("expires_in", expiresIn);
		return params;
	}
}
