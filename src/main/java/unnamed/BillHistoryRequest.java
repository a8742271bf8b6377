/*
 * Paged GET of account history. The path is a base path plus an optional last_id, an optional
 * last_updated and a page_size query parameter that is always sent.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 余额记录: GET /account{type}.
 * Query: last_id (left out when Long.MIN_VALUE), last_updated (left out when Long.MIN_VALUE),
 * page_size.
 * type is appended to the path as given, e.g. "/cash/bills".
 */
public class BillHistoryRequest extends NormenexRequestInfo {
	private long lastId;
	private long lastUpdated;
	private int pageSize;
	private String path;

	public BillHistoryRequest(long lastId, long lastUpdated, int pageSize, String type) {
		// type is joined with no separator, so it must start with a slash: "/cash/bills" gives
		// /account/cash/bills.
		this("/account" + type, lastId, lastUpdated, pageSize);
	}

	/**
	 * Takes a complete path, so subclasses can use another endpoint with the same paging query.
	 */
	protected BillHistoryRequest(String path, long lastId, long lastUpdated, int pageSize) {
		super(Request.Method.GET);
		this.lastId = lastId;
		this.lastUpdated = lastUpdated;
		this.pageSize = pageSize;
		this.path = path;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse(path).buildUpon();
		if (lastId != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_id", String.valueOf(lastId));
		}
		if (lastUpdated != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_updated", String.valueOf(lastUpdated));
		}
		builder.appendQueryParameter("page_size", String.valueOf(pageSize));
		// With lastId Long.MIN_VALUE, lastUpdated 20 and pageSize 10, this appends
		// ?last_updated=20&page_size=10 to the path.
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
