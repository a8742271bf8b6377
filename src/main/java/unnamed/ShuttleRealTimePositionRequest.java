/*
 * Posts a request for a shuttle line's real-time position. The body holds the line id and a
 * location converted by locationJson.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.Location;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 班车实时位置: POST /shuttles/real_time.
 * Body: line_id, location.
 */
public class ShuttleRealTimePositionRequest extends NormenexRequestInfo {
	private String lineId;
	private Location locList;

	public ShuttleRealTimePositionRequest(String lineId, Location locList) {
		super(Request.Method.POST);
		this.lineId = lineId;
		this.locList = locList;
	}

	@Override
	public String getPath() {
		return "/shuttles/real_time";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("line_id", lineId);
		// The location is converted on every call, so later changes to the kept Location are
		// reflected in the body.
		params.put("location", locationJson(locList));
		return params;
	}
}
