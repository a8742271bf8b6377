/*
 * Builds a POST that updates a custom line. locationJson turns the two Location values into JSON,
 * and the departure time and line id go in as given.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.Location;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 拜访/回访 更新-个性化定制线路: POST /custom/lines/update.
 * Body: depart_loc, arrive_loc, depart_time, line_id.
 */
public class CustomUpdateLineRequest extends NormenexRequestInfo {
	private Location departLoc;
	private Location arriveLoc;
	private String departTime;
	private String lineId;

	public CustomUpdateLineRequest(Location departLoc, Location arriveLoc, String departTime, String lineId) {
		super(Request.Method.POST);
		this.departLoc = departLoc;
		this.arriveLoc = arriveLoc;
		this.departTime = departTime;
		this.lineId = lineId;
	}

	@Override
	public String getPath() {
		return "/custom/lines/update";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Both endpoints go through the same locationJson call, so departure and arrival are
		// encoded the same way.
		params.put("depart_loc", locationJson(departLoc));
		params.put("arrive_loc", locationJson(arriveLoc));
		// The time is a plain string and is not checked or reformatted here.
		params.put("depart_time", departTime);
		params.put("line_id", lineId);
		return params;
	}
}
