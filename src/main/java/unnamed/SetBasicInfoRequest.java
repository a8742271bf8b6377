/*
 * Posts the user's basic profile. The body holds name, sex as an int, and birthday as a string in
 * whatever form the caller passes.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 修改用户基本信息: POST /users/basic_info.
 * Body: name, sex, birthday.
 */
public class SetBasicInfoRequest extends NormenexRequestInfo {
	private String name;
	private int sex;
	private String birthday;

	public SetBasicInfoRequest(String name, int sex, String birthday) {
		super(Request.Method.POST);
		this.name = name;
		this.sex = sex;
		this.birthday = birthday;
	}

	@Override
	public String getPath() {
		return "/users/basic_info";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		// sex is autoboxed. Any int is sent, since no range is checked here.
		params.put("sex", sex);
		params.put("birthday", birthday);
		return params;
	}
}
