/*
 * Builds a POST to /contracts whose body holds the six shuttle values given to the constructor:
 * five strings and a ticket count. There is no path parameter or query.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 创建合同: POST /contracts.
 * Body: shuttle_sid, shuttle_date, shuttle_depart, shuttle_arrive, shuttle_ticket_num,
 * shuttle_mobile.
 */
public class CreateContractRequest extends NormenexRequestInfo {
	private String shuttleSid;
	private String shuttleDate;
	private String shuttleDepart;
	private String shuttleArrive;
	private int shuttleTicketNum;
	private String shuttleMobile;

	public CreateContractRequest(String shuttleSid, String shuttleDate, String shuttleDepart, String shuttleArrive, int shuttleTicketNum, String shuttleMobile) {
		super(Request.Method.POST);
		this.shuttleSid = shuttleSid;
		this.shuttleDate = shuttleDate;
		this.shuttleDepart = shuttleDepart;
		this.shuttleArrive = shuttleArrive;
		this.shuttleTicketNum = shuttleTicketNum;
		this.shuttleMobile = shuttleMobile;
	}

	@Override
	public String getPath() {
		return "/contracts";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// Each field is put as is, so null strings stay null in the map; HashMap keeps no key
		// order, so the order of keys in the body is not fixed.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shuttle_sid", shuttleSid);
		params.put("shuttle_date", shuttleDate);
		params.put("shuttle_depart", shuttleDepart);
		params.put("shuttle_arrive", shuttleArrive);
		// The count is boxed to an Integer, so 2 goes in as a number, not as "2".
		params.put("shuttle_ticket_num", shuttleTicketNum);
		params.put("shuttle_mobile", shuttleMobile);
		return params;
	}
}
