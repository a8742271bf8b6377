/*
 * POST to /missions/reward with one body value, mission_ids, given as a single string.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 任务奖励: POST /missions/reward.
 * Body: mission_ids.
 */
public class MissionRewardRequest extends NormenexRequestInfo {
	private String missionIds;

	public MissionRewardRequest(String missionIds) {
		super(Request.Method.POST);
		this.missionIds = missionIds;
	}

	@Override
	public String getPath() {
		return "/missions/reward";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The ids arrive already joined in one string; nothing here splits, joins or checks them.
		params.put("mission_ids", missionIds);
		return params;
	}
}
