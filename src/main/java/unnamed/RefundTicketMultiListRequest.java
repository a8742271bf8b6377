package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import yolu.tools.volley.Request;

/**
 * 探巴 车票退款或车票解转: POST /tickets/refund.
 * Body: remark, ticket_ids.
 * Takes the remark first and the ids second, as NormenexApi passes them.
 */
public class RefundTicketMultiListRequest extends NormenexRequestInfo {
	private String remark;
	private long[] ticketSys;

	public RefundTicketMultiListRequest(String remark, long[] ticketSys) {
		super(Request.Method.POST);
		this.remark = remark;
		this.ticketSys = ticketSys;
	}

	@Override
	public String getPath() {
		return "/tickets/refund";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("remark", remark);
		params.put("ticket_ids", toJson(ticketSys));
		return params;
	}

	/**
	 * The ids in order; null when there are none.
	 */
	private static JSONArray toJson(long[] ids) {
		if (ids == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		for (long id : ids) {
			array.put(id);
		}
		return array;
	}
}
