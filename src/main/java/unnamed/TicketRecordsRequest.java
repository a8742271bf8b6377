package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴 拉取当前用户购票记录: GET /contracts/history.
 * Query: last_id (left out when Long.MIN_VALUE), last_updated (left out when Long.MIN_VALUE),
 * page_size.
 */
public class TicketRecordsRequest extends NormenexRequestInfo {
	private long lastId;
	private long lastUpdated;
	private int pageSize;

	public TicketRecordsRequest(long lastId, long lastUpdated, int pageSize) {
		super(Request.Method.GET);
		this.lastId = lastId;
		this.lastUpdated = lastUpdated;
		this.pageSize = pageSize;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/contracts/history").buildUpon();
		if (lastId != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_id", String.valueOf(lastId));
		}
		if (lastUpdated != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_updated", String.valueOf(lastUpdated));
		}
		builder.appendQueryParameter("page_size", String.valueOf(pageSize));
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
