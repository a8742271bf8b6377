package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.Location;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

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
		params.put("location", toJson(locList));
		return params;
	}

	/**
	 * The location as {lat, lng, name}, or null when there is none.
	 */
	private static JSONObject toJson(Location location) {
		if (location == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("lat", location.getLat());
			json.put("lng", location.getLng());
			json.put("name", location.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
