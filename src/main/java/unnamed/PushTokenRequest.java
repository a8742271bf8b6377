/*
 * Posts the push token. The token is the only body field, under push_token.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 更新token: POST /push/token.
 * Body: push_token.
 */
public class PushTokenRequest extends NormenexRequestInfo {
	private String pushToken;

	public PushTokenRequest(String pushToken) {
		super(Request.Method.POST);
		this.pushToken = pushToken;
	}

	@Override
	public String getPath() {
		return "/push/token";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The token is put as given. A null token stays in the map as a null value, because
		// HashMap allows null values.
		params.put("push_token", pushToken);
		return params;
	}
}
