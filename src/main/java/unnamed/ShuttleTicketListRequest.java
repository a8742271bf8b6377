/*
 * Fetches a page of shuttle tickets with a GET. The paging cursor and filters are encoded as query
 * parameters on the path instead of going into a body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 班车合同详情: GET /shuttles/tickets.
 * Query: last_id (left out when Long.MIN_VALUE), last_updated (left out when Long.MIN_VALUE),
 * type, status_type.
 */
public class ShuttleTicketListRequest extends NormenexRequestInfo {
	private long lastId;
	private long lastUpdated;
	private int type;
	private int statusType;

	public ShuttleTicketListRequest(long lastId, long lastUpdated, int type, int statusType) {
		super(Request.Method.GET);
		this.lastId = lastId;
		this.lastUpdated = lastUpdated;
		this.type = type;
		this.statusType = statusType;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/shuttles/tickets").buildUpon();
		// Long.MIN_VALUE marks a cursor as absent. last_id and last_updated are each dropped on
		// their own, so either can be sent alone.
		if (lastId != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_id", String.valueOf(lastId));
		}
		if (lastUpdated != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_updated", String.valueOf(lastUpdated));
		}
		// type and status_type are always sent. For example, lastId Long.MIN_VALUE, lastUpdated
		// 500, type 1 and statusType 2 give
		// "/shuttles/tickets?last_updated=500&type=1&status_type=2".
		builder.appendQueryParameter("type", String.valueOf(type));
		builder.appendQueryParameter("status_type", String.valueOf(statusType));
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// There is no body, since every value travels in the query.
		return null;
	}
}
