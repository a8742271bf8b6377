/*
 * Builds a paged GET for notifications. getPath puts type, an optional last id and the page size
 * into the query, and no body is sent.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 获取通知: GET /notifications.
 * Query: type, last_id (left out when Long.MIN_VALUE), page_size.
 */
public class NotificationListRequest extends NormenexRequestInfo {
	private int type;
	private long lastId;
	private int pageSize;

	public NotificationListRequest(int type, long lastId, int pageSize) {
		super(Request.Method.GET);
		this.type = type;
		this.lastId = lastId;
		this.pageSize = pageSize;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/notifications").buildUpon();
		builder.appendQueryParameter("type", String.valueOf(type));
		// Long.MIN_VALUE marks that there is no last id. type 2, lastId 50 and pageSize 20 give
		// /notifications?type=2&last_id=50&page_size=20, and with Long.MIN_VALUE the last_id part
		// is dropped.
		if (lastId != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_id", String.valueOf(lastId));
		}
		builder.appendQueryParameter("page_size", String.valueOf(pageSize));
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
