/*
 * Builds a GET for payment status; getPath combines the path and the pay_sn query, and there is no
 * body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 支付状态: GET /pay/status.
 * Query: pay_sn.
 */
public class CheckStatusRequest extends NormenexRequestInfo {
	private String path;
	private String paySN;

	public CheckStatusRequest(String paySN) {
		this("/pay/status", paySN);
	}

	/**
	 * Lets a subclass pass its own path while keeping the pay_sn query.
	 */
	protected CheckStatusRequest(String path, String paySN) {
		super(Request.Method.GET);
		this.path = path;
		this.paySN = paySN;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse(path).buildUpon();
		// With paySN "AB12" the result is /pay/status?pay_sn=AB12; a null paySN leaves just the
		// path.
		if (paySN != null) {
			builder.appendQueryParameter("pay_sn", paySN);
		}
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
