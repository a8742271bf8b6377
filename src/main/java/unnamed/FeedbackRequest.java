/*
 * POST to /feedback whose body holds the user's text under content.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * feedback: POST /feedback.
 * Body: content.
 */
public class FeedbackRequest extends NormenexRequestInfo {
	private String content;

	public FeedbackRequest(String content) {
		super(Request.Method.POST);
		this.content = content;
	}

	@Override
	public String getPath() {
		return "/feedback";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The text is put unchanged; no length or empty check happens here, so an empty string
		// goes in as is.
		params.put("content", content);
		return params;
	}
}
