/*
 * GET for the passengers of a schedule: the shuttle code goes into the path, and the date, when
 * present, goes into the query.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 查询乘客信息: GET /schedules/{shuttleCode}/passengers.
 * Query: shuttle_date.
 */
public class PassengersRequest extends NormenexRequestInfo {
	private String shuttleCode;
	private String shuttleDate;

	public PassengersRequest(String shuttleCode, String shuttleDate) {
		super(Request.Method.GET);
		this.shuttleCode = shuttleCode;
		this.shuttleDate = shuttleDate;
	}

	@Override
	public String getPath() {
		// The code is escaped before parsing, so a slash in it cannot add a path level.
		Uri.Builder builder = Uri.parse("/schedules/" + Uri.encode(shuttleCode) + "/passengers").buildUpon();
		// Code "S1" with date "d" gives /schedules/S1/passengers?shuttle_date=d; a null date
		// leaves no query.
		if (shuttleDate != null) {
			builder.appendQueryParameter("shuttle_date", shuttleDate);
		}
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
