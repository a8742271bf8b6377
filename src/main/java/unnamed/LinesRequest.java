package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.Location;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.volley.Request;

/**
 * 探巴搜索线路: POST /lines.
 * Body: q, type, last_update (left out when Long.MIN_VALUE), page, page_size, location.
 */
public class LinesRequest extends NormenexRequestInfo {
	private String q;
	private int type;
	private long lastUpdate;
	private int page;
	private int pageSize;
	private Location location;

	public LinesRequest(String q, int type, long lastUpdate, int page, int pageSize, Location location) {
		super(Request.Method.POST);
		this.q = q;
		this.type = type;
		this.lastUpdate = lastUpdate;
		this.page = page;
		this.pageSize = pageSize;
		this.location = location;
	}

	@Override
	public String getPath() {
		return "/lines";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("q", q);
		params.put("type", type);
		if (lastUpdate != Long.MIN_VALUE) {
			params.put("last_update", lastUpdate);
		}
		params.put("page", page);
		params.put("page_size", pageSize);
		params.put("location", toJson(location));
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
