/*
 * Describes a GET request with no query and no body map. Every instance sends the same fixed path.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 开线投票用户支持最多的内容: GET /lines/vote_hot.
 */
public class VoteHotRequest extends NormenexRequestInfo {
	public VoteHotRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/lines/vote_hot";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
