package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.LineSchedules;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
		params.put("line_scheduling_ids", toJson(lineSchedulingIds));
		params.put("mobile", mobile);
		params.put("amount", amount);
		return params;
	}

	/**
	 * Each schedule under the model's own JSON names, in list order; null when there is no list.
	 */
	private static JSONArray toJson(List<LineSchedules> schedules) {
		if (schedules == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		for (LineSchedules schedule : schedules) {
			JSONObject json = new JSONObject();
			try {
				json.put("line_schedule_id", schedule.getLineScheduleId());
				json.put("line_schedule_date", schedule.getLineScheduleDate());
				json.put("line_schedule_status", schedule.getLineScheduleStatus());
				json.put("bus_schedule_id", schedule.getBusScheduleId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(json);
		}
		return array;
	}
}
