/*
 * Paged GET over all past contracts. It takes an optional id cursor and an optional timestamp
 * around a page size that is always sent.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 拉取所有历史合同: GET /contracts/all.
 * Query: last_id (left out when Long.MIN_VALUE), page_size, last_updated (left out when
 * Long.MIN_VALUE).
 */
public class BusTicketListRequest extends NormenexRequestInfo {
	private long lastId;
	private int pageSize;
	private long lastUpdated;

	/**
	 * Arguments come as lastId, pageSize, lastUpdated, which differs from the order in
	 * BillHistoryRequest.
	 */
	public BusTicketListRequest(long lastId, int pageSize, long lastUpdated) {
		super(Request.Method.GET);
		this.lastId = lastId;
		this.pageSize = pageSize;
		this.lastUpdated = lastUpdated;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/contracts/all").buildUpon();
		if (lastId != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_id", String.valueOf(lastId));
		}
		builder.appendQueryParameter("page_size", String.valueOf(pageSize));
		if (lastUpdated != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_updated", String.valueOf(lastUpdated));
		}
		// With lastId 42, pageSize 20 and lastUpdated Long.MIN_VALUE, the path is
		// /contracts/all?last_id=42&page_size=20.
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
