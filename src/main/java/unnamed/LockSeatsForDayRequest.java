/*
 * Builds a POST that locks seats across several days: a list of LineSchedules, a mobile value and
 * an amount go into the body.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.LineSchedules;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 锁座位 按多天购票: POST /seats/lock/day.
 * Body: line_scheduling_ids, mobile, amount.
 */
public class LockSeatsForDayRequest extends NormenexRequestInfo {
	private List<LineSchedules> lineSchedulingIds;
	private int mobile;
	private int amount;

	public LockSeatsForDayRequest(List<LineSchedules> lineSchedulingIds, int mobile, int amount) {
		super(Request.Method.POST);
		this.lineSchedulingIds = lineSchedulingIds;
		this.mobile = mobile;
		this.amount = amount;
	}

	@Override
	public String getPath() {
		return "/seats/lock/day";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// schedulesJson encodes the schedule list, the same helper the multi-contract request uses
		// for its schedules; mobile and amount go in as boxed ints.
		params.put("line_scheduling_ids", schedulesJson(lineSchedulingIds));
		params.put("mobile", mobile);
		params.put("amount", amount);
		return params;
	}
}
