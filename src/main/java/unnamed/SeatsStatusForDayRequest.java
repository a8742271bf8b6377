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
 * 获取某段时间座位信息接口: POST /seats/status/day.
 * Body: schedules.
 */
public class SeatsStatusForDayRequest extends NormenexRequestInfo {
	private List<LineSchedules> entity;

	public SeatsStatusForDayRequest(List<LineSchedules> entity) {
		super(Request.Method.POST);
		this.entity = entity;
	}

	@Override
	public String getPath() {
		return "/seats/status/day";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("schedules", toJson(entity));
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
