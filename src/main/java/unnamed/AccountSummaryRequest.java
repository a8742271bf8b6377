/*
 * Account summary GET whose path carries an optional last_update query parameter, with a null body
 * map.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 获取账户信息: GET /account/summary.
 * Query: last_update (left out when Long.MIN_VALUE).
 */
public class AccountSummaryRequest extends NormenexRequestInfo {
	private long lastUpdate;

	public AccountSummaryRequest(long lastUpdate) {
		super(Request.Method.GET);
		this.lastUpdate = lastUpdate;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/account/summary").buildUpon();
		// Only Long.MIN_VALUE drops the parameter: 0 still gives /account/summary?last_update=0.
		if (lastUpdate != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_update", String.valueOf(lastUpdate));
		}
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
