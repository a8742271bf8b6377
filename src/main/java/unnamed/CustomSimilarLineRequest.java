/*
 * GET for lines similar to a given one; the line id is sent as a query value, not in the body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 开线搜索-找相似线路: GET /custom/similar.
 * Query: line_id.
 */
public class CustomSimilarLineRequest extends NormenexRequestInfo {
	private String lineId;

	public CustomSimilarLineRequest(String lineId) {
		super(Request.Method.GET);
		this.lineId = lineId;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/custom/similar").buildUpon();
		// lineId "7" gives /custom/similar?line_id=7; a null id sends the bare path.
		if (lineId != null) {
			builder.appendQueryParameter("line_id", lineId);
		}
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
