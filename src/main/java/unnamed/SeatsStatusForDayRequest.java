/*
 * Posts a batch of line schedules to get their seat status. The body is a single schedules field
 * converted from the list.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.LineSchedules;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
		// schedulesJson converts the list on each call, so later changes to the kept list show up
		// in the next body.
		params.put("schedules", schedulesJson(entity));
		return params;
	}
}
