/*
 * Builds a line search sent as a POST to /lines. The query text, type, paging values and a
 * Location are placed in the body, and one of these values is optional.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.Location;

import java.util.HashMap;
import java.util.Map;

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
		// Long.MIN_VALUE means unset: lastUpdate 1000 adds last_update=1000, while Long.MIN_VALUE
		// leaves the key out of the body entirely.
		if (lastUpdate != Long.MIN_VALUE) {
			params.put("last_update", lastUpdate);
		}
		params.put("page", page);
		params.put("page_size", pageSize);
		// locationJson encodes the location before it is stored.
		params.put("location", locationJson(location));
		return params;
	}
}
