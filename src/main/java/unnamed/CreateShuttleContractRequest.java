/*
 * POST to /shuttles/contracts with a body of one key, line_code, taken from the constructor.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 创建班车合同: POST /shuttles/contracts.
 * Body: line_code.
 */
public class CreateShuttleContractRequest extends NormenexRequestInfo {
	private String lineCode;

	public CreateShuttleContractRequest(String lineCode) {
		super(Request.Method.POST);
		this.lineCode = lineCode;
	}

	@Override
	public String getPath() {
		return "/shuttles/contracts";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null line code still goes into the map under line_code, since nothing checks it.
		params.put("line_code", lineCode);
		return params;
	}
}
