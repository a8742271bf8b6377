package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 刷新token: POST /auth/refresh_token.
 * Body: refresh_token, device_id.
 * Its only caller passes the uid as refresh_token and the refresh token as device_id.
 */
public class RefreshTokenRequest extends NormenexRequestInfo {
	private String refreshToken;
	private String deviceId;

	public RefreshTokenRequest(String refreshToken, String deviceId) {
		super(Request.Method.POST);
		this.refreshToken = refreshToken;
		this.deviceId = deviceId;
	}

	@Override
	public String getPath() {
		return "/auth/refresh_token";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("refresh_token", refreshToken);
		params.put("device_id", deviceId);
		return params;
	}
}
