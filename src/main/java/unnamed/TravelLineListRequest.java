/*
 * Describes a paged GET request for travel lines. getPath builds the query from the four
 * constructor values, and getPostParamsMap supplies no body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 拉取全部旅游线路: GET /travel/lines.
 * Query: last_id (left out when Long.MIN_VALUE), last_updated (left out when Long.MIN_VALUE),
 * sub_type, keyword.
 */
public class TravelLineListRequest extends NormenexRequestInfo {
	/**
	 * Long.MIN_VALUE in either paging field leaves that parameter out of the query.
	 */
	private long lastId;
	private long lastUpdated;
	private int subType;
	private String keyword;

	public TravelLineListRequest(long lastId, long lastUpdated, int subType, String keyword) {
		super(Request.Method.GET);
		this.lastId = lastId;
		this.lastUpdated = lastUpdated;
		this.subType = subType;
		this.keyword = keyword;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/travel/lines").buildUpon();
		if (lastId != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_id", String.valueOf(lastId));
		}
		if (lastUpdated != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_updated", String.valueOf(lastUpdated));
		}
		// sub_type is sent on every call, whatever its value.
		builder.appendQueryParameter("sub_type", String.valueOf(subType));
		// Only null drops keyword; an empty string is still sent as keyword=. The builder
		// percent-encodes the value, so "hot spring" goes out as hot%20spring.
		if (keyword != null) {
			builder.appendQueryParameter("keyword", keyword);
		}
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
