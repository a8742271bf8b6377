/*
 * Builds a POST that locks seats for a month on one line. The line code, year, month, seat count
 * and day count all go into the body, and none go into the path.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 锁座位 按月购票: POST /seats/lock/month.
 * Body: line_code, year, month, seat_count, days.
 */
public class LockSeatsForMonthRequest extends NormenexRequestInfo {
	private String lineCode;
	private int year;
	private int month;
	private int seatCount;
	private int days;

	public LockSeatsForMonthRequest(String lineCode, int year, int month, int seatCount, int days) {
		super(Request.Method.POST);
		this.lineCode = lineCode;
		this.year = year;
		this.month = month;
		this.seatCount = seatCount;
		this.days = days;
	}

	@Override
	public String getPath() {
		return "/seats/lock/month";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// All five values go in unchecked; month, for instance, is sent as whatever int was
		// passed.
		params.put("line_code", lineCode);
		params.put("year", year);
		params.put("month", month);
		params.put("seat_count", seatCount);
		params.put("days", days);
		return params;
	}
}
