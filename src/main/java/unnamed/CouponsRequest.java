/*
 * GET for usable coupons, with up to two optional query values and no body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 获取可用的优惠券、抵用券: GET /coupons.
 * Query: amount, typ.
 */
public class CouponsRequest extends NormenexRequestInfo {
	private String amount;
	private String typ;

	public CouponsRequest(String amount, String typ) {
		super(Request.Method.GET);
		this.amount = amount;
		this.typ = typ;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/coupons").buildUpon();
		// Each value is added only when it is non-null. amount "20" with typ null gives
		// /coupons?amount=20, and both null give plain /coupons.
		if (amount != null) {
			builder.appendQueryParameter("amount", amount);
		}
		if (typ != null) {
			builder.appendQueryParameter("typ", typ);
		}
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
