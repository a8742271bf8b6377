/*
 * Describes a POST that asks the server about a company name, with name as its only body field.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 查询公司名称: POST /account/company/verify.
 * Body: name.
 */
public class VerifyAccountCompanyRequest extends NormenexRequestInfo {
	private String name;

	public VerifyAccountCompanyRequest(String name) {
		super(Request.Method.POST);
		this.name = name;
	}

	@Override
	public String getPath() {
		return "/account/company/verify";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The key is put even when name is null, so the body always has a name entry.
		params.put("name", name);
		return params;
	}
}
