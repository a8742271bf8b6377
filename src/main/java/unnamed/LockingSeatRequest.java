/*
 * POST to /seats/lock that reserves a number of seats on one schedule; both values travel in the
 * body.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 锁座位: POST /seats/lock.
 * Body: schedule_id, count.
 */
public class LockingSeatRequest extends NormenexRequestInfo {
	private String scheduleId;
	private int count;

	public LockingSeatRequest(String scheduleId, int count) {
		super(Request.Method.POST);
		this.scheduleId = scheduleId;
		this.count = count;
	}

	@Override
	public String getPath() {
		return "/seats/lock";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// schedule_id is a string and count is an int, so the body holds, for example, schedule_id
		// "s1" with count 2.
		params.put("schedule_id", scheduleId);
		params.put("count", count);
		return params;
	}
}
