/*
 * Fetches a month's seat status with a GET. The year, month and an optional line code are encoded
 * as query parameters on the path instead of going into a body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 获取某天某月座位信息接口: GET /seats/status/month.
 * Query: year, month, line_code.
 */
public class SeatsStatusForMonthRequest extends NormenexRequestInfo {
	private int year;
	private int month;
	private String lineCode;

	public SeatsStatusForMonthRequest(int year, int month, String lineCode) {
		super(Request.Method.GET);
		this.year = year;
		this.month = month;
		this.lineCode = lineCode;
	}

	@Override
	public String getPath() {
		// Building from a parsed relative path keeps the leading "/seats/status/month".
		// appendQueryParameter percent-encodes each key and value.
		Uri.Builder builder = Uri.parse("/seats/status/month").buildUpon();
		builder.appendQueryParameter("year", String.valueOf(year));
		// The month is sent exactly as stored, with no shift between zero-based and one-based
		// numbering.
		builder.appendQueryParameter("month", String.valueOf(month));
		// Only line_code is optional. For example, month 3 with line code "A 1" gives
		// "...&month=3&line_code=A%201", and a null code leaves the key out.
		if (lineCode != null) {
			builder.appendQueryParameter("line_code", lineCode);
		}
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
