/*
 * Builds a GET for one contract's pay summary. The contract code goes into the path, and the
 * request carries no body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴 获取支付试常规合同信息: GET /contracts/{code}/pay_summary.
 */
public class PayContractMultiSummaryInfoRequest extends NormenexRequestInfo {
	private String code;

	public PayContractMultiSummaryInfoRequest(String code) {
		super(Request.Method.GET);
		this.code = code;
	}

	@Override
	public String getPath() {
		// Uri.encode percent-escapes reserved characters, so a code holding "/" or "?" stays one
		// path segment. For example, "a/b" is sent as "a%2Fb".
		return "/contracts/" + Uri.encode(code) + "/pay_summary";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
