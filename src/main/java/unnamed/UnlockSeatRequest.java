/*
 * Describes a POST that releases a number of seats held under one lock, sending the lock id and
 * the count in the body.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 解锁座位: POST /seats/unlock.
 * Body: lock_id, count.
 * The id goes under "lock_id".
 */
public class UnlockSeatRequest extends NormenexRequestInfo {
	private String lookId;
	private int count;

	public UnlockSeatRequest(String lookId, int count) {
		super(Request.Method.POST);
		this.lookId = lookId;
		this.count = count;
	}

	@Override
	public String getPath() {
		return "/seats/unlock";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lock_id", lookId);
		// count goes into the map as a boxed Integer, not as a string.
		params.put("count", count);
		return params;
	}
}
