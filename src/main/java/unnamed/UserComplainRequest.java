/*
 * Describes a POST that files a user complaint. getPostParamsMap puts the plain strings into the
 * body map as they are. The line and the type list are turned into JSON values by the two toJson
 * helpers.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.SimpleLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.volley.Request;

/**
 * 用户投诉新增接口: POST /complain.
 * Body: simple_line, ticket, content, mobile, type.
 */
public class UserComplainRequest extends NormenexRequestInfo {
	private SimpleLine simpleLine;
	private String ticket;
	private String content;
	private String mobile;
	private List<Integer> type;

	public UserComplainRequest(SimpleLine simpleLine, String ticket, String content, String mobile, List<Integer> type) {
		super(Request.Method.POST);
		this.simpleLine = simpleLine;
		this.ticket = ticket;
		this.content = content;
		this.mobile = mobile;
		this.type = type;
	}

	@Override
	public String getPath() {
		return "/complain";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The overload is chosen by static type: a SimpleLine goes to the JSONObject builder, and
		// the List<Integer> goes to the JSONArray one.
		params.put("simple_line", toJson(simpleLine));
		params.put("ticket", ticket);
		params.put("content", content);
		params.put("mobile", mobile);
		// For a type list of 1 and 3 the value is the JSON array [1,3]. A null list puts null
		// under the key.
		params.put("type", toJson(type));
		return params;
	}

	/**
	 * The line as {line_id, line_code, line_name}, or null when there is none.
	 */
	private static JSONObject toJson(SimpleLine line) {
		if (line == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("line_id", line.getLineId());
			json.put("line_code", line.getLineCode());
			json.put("line_name", line.getLineName());
		} catch (JSONException e) {
			// A JSONException is only printed. The object is returned with whatever fields were
			// put before the failure.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The values in order; null when there is no list.
	 */
	private static JSONArray toJson(List<?> values) {
		return values == null ? null : new JSONArray(values);
	}
}
