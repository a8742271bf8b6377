/*
 * Posts a transfer of tickets to a mobile number. The ids are turned into a JSON array on each
 * getPostParamsMap call, and mobile and remark go in as given.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import yolu.tools.volley.Request;

/**
 * 探巴 车票转增: POST /tickets/transfer.
 * Body: ticket_ids, mobile, remark.
 */
public class TransferTicketMultiListRequest extends NormenexRequestInfo {
	private long[] ticketIds;
	private String mobile;
	private String remark;

	public TransferTicketMultiListRequest(long[] ticketIds, String mobile, String remark) {
		super(Request.Method.POST);
		this.ticketIds = ticketIds;
		this.mobile = mobile;
		this.remark = remark;
	}

	@Override
	public String getPath() {
		return "/tickets/transfer";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// toJson turns a null array into a null entry, while an empty array gives an empty
		// JSONArray.
		params.put("ticket_ids", toJson(ticketIds));
		params.put("mobile", mobile);
		params.put("remark", remark);
		return params;
	}

	/**
	 * The ids in order; null when there are none.
	 */
	private static JSONArray toJson(long[] ids) {
		// A null array gives null, but a zero-length array gets past this check and yields [], so
		// the two cases reach the body differently.
		if (ids == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		for (long id : ids) {
			// Each id is appended as a number in array order. For example, {7, 9} gives [7,9].
			array.put(id);
		}
		return array;
	}
}
