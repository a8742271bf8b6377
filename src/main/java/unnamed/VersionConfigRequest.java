/*
 * Describes a GET request for the configuration of a given version, with the version in the query
 * and no body map.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 版本更新-切换版本: GET /config.
 * Query: version.
 */
public class VersionConfigRequest extends NormenexRequestInfo {
	private int version;

	public VersionConfigRequest(int version) {
		super(Request.Method.GET);
		this.version = version;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/config").buildUpon();
		// For version 3 the path is /config?version=3.
		builder.appendQueryParameter("version", String.valueOf(version));
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
