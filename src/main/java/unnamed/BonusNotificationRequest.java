/*
 * Pulls trade notifications with a POST whose body names the caller's instance id.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 拉取用户交易通知: POST /bonus_packages/notification.
 * Body: instance_id.
 */
public class BonusNotificationRequest extends NormenexRequestInfo {
	private String instanceId;

	public BonusNotificationRequest(String instanceId) {
		super(Request.Method.POST);
		this.instanceId = instanceId;
	}

	@Override
	public String getPath() {
		return "/bonus_packages/notification";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The id is sent as given; a null id is put in the map as a null value.
		params.put("instance_id", instanceId);
		return params;
	}
}
