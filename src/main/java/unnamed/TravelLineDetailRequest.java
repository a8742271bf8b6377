/*
 * Describes a GET request for one travel line, with the line code as the last path segment and no
 * body map.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 拉取旅游线路详情: GET /travel/lines/{code}.
 */
public class TravelLineDetailRequest extends NormenexRequestInfo {
	private String code;

	public TravelLineDetailRequest(String code) {
		super(Request.Method.GET);
		this.code = code;
	}

	@Override
	public String getPath() {
		// Uri.encode escapes reserved characters, so a code such as a/b becomes a%2Fb and stays
		// one segment.
		return "/travel/lines/" + Uri.encode(code);
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
