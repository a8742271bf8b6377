/*
 * Describes a GET request for a page of travel contracts. The constructor stores the paging and
 * filter values, and getPath turns them into the query string. No body map is supplied.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴-获取旅游合同: GET /travel/contracts.
 * Query: last_id (left out when Long.MIN_VALUE), last_updated (left out when Long.MIN_VALUE),
 * status_type.
 */
public class TravelContractsRequest extends NormenexRequestInfo {
	/**
	 * Long.MIN_VALUE here means "not given" and drops last_id from the query.
	 */
	private long lastId;
	private long lastUpdated;
	private int statusType;

	public TravelContractsRequest(long lastId, long lastUpdated, int statusType) {
		super(Request.Method.GET);
		this.lastId = lastId;
		this.lastUpdated = lastUpdated;
		this.statusType = statusType;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/travel/contracts").buildUpon();
		if (lastId != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_id", String.valueOf(lastId));
		}
		if (lastUpdated != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_updated", String.valueOf(lastUpdated));
		}
		// status_type is always sent. For lastId 120, lastUpdated Long.MIN_VALUE and statusType 2,
		// the path is /travel/contracts?last_id=120&status_type=2.
		builder.appendQueryParameter("status_type", String.valueOf(statusType));
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
