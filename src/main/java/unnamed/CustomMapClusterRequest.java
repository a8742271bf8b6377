package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * custom map cluster: GET /custom/cluster/{key}.
 * Not the ServerConfig.SIMILAR_URL page, which a WebView shows as HTML.
 */
public class CustomMapClusterRequest extends NormenexRequestInfo {
	private String key;

	public CustomMapClusterRequest(String key) {
		super(Request.Method.GET);
		this.key = key;
	}

	@Override
	public String getPath() {
		return "/custom/cluster/" + Uri.encode(key);
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
