/*
 * Builds a POST to /shuttles/tickets/check whose body carries the ticket id list as a JSON array
 * under ticket_ids.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import yolu.tools.volley.Request;

/**
 * 班车 班车取票操作: POST /shuttles/tickets/check.
 * Body: ticket_ids.
 */
public class CheckShuttleTicketRequest extends NormenexRequestInfo {
	private List<String> ticketIds;

	public CheckShuttleTicketRequest(List<String> ticketIds) {
		super(Request.Method.POST);
		this.ticketIds = ticketIds;
	}

	@Override
	public String getPath() {
		return "/shuttles/tickets/check";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ticket_ids", toJson(ticketIds));
		return params;
	}

	/**
	 * The values in order; null when there is no list.
	 */
	private static JSONArray toJson(List<?> values) {
		// JSONArray's collection constructor copies the values in list order, so ids "a" and "b"
		// become ["a","b"]; a null list puts null under ticket_ids instead of an empty array.
		return values == null ? null : new JSONArray(values);
	}
}
