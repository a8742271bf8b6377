/*
 * Paged GET for the enrollment list; only the page number varies between requests.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴 包车申请列表: GET /lines/enroll.
 * Query: page.
 */
public class LineEnrollRequest extends NormenexRequestInfo {
	private int page;

	public LineEnrollRequest(int page) {
		super(Request.Method.GET);
		this.page = page;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/lines/enroll").buildUpon();
		// The page is always sent, even when it is 0 or negative; page 3 gives
		// /lines/enroll?page=3.
		builder.appendQueryParameter("page", String.valueOf(page));
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
