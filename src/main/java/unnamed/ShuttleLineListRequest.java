/*
 * Posts a request for the shuttle line list. The body holds an optional departure timestamp and a
 * location converted by locationJson.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.Location;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 拉取班车线路列表: POST /shuttles/lines.
 * Body: depart_time_stamp (left out when Long.MIN_VALUE), location.
 */
public class ShuttleLineListRequest extends NormenexRequestInfo {
	private long departTimeStamp;
	private Location locList;

	public ShuttleLineListRequest(long departTimeStamp, Location locList) {
		super(Request.Method.POST);
		this.departTimeStamp = departTimeStamp;
		this.locList = locList;
	}

	@Override
	public String getPath() {
		return "/shuttles/lines";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Long.MIN_VALUE means "no time" and drops the key. Every other value, including 0 and
		// negative ones, is sent.
		if (departTimeStamp != Long.MIN_VALUE) {
			params.put("depart_time_stamp", departTimeStamp);
		}
		// The location key is always present, whatever locationJson returns for the stored
		// Location.
		params.put("location", locationJson(locList));
		return params;
	}
}
