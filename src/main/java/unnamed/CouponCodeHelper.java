package unnamed;

import android.text.TextUtils;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Exchanges a code typed in the wallet (a coupon or mission code). The answer carries "message"
 * and "type" (1 mileage, 2 coupon).
 */
public class CouponCodeHelper {

	private static final String URL_EXCHANGE_CODE = "/exchange_code";
	private static final Pattern CODE_PATTERN = Pattern.compile("[A-Za-z0-9]+");

	/**
	 * Thrown before anything is sent when the code is empty or holds more than letters and digits.
	 */
	public static class ParameterException extends Exception {
		public ParameterException(String message) {
			super(message);
		}
	}

	/**
	 * Sends the code; the request carries the tag, so the caller can cancel it.
	 */
	public static void exchangeCode(String code, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, String tag) throws ParameterException {
		if (TextUtils.isEmpty(code) || !CODE_PATTERN.matcher(code).matches()) {
			throw new ParameterException("invalid code: " + code);
		}
		JSONObject body = new JSONObject();
		try {
			body.put("code", code);
		} catch (JSONException e) {
			throw new ParameterException(e.getMessage());
		}
		BaseJsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.POST, URL_EXCHANGE_CODE, body,
				listener, errorListener);
		request.setTag(tag);
		App.get().getRequestQueue().add(request);
	}
}
