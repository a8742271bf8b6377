package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 获取充值订单签名字签名串: POST /recharge/signature{item}.
 * Body: type.
 * item is appended to the path as given, e.g. "/alipay".
 */
public class RechargeSignatureRequest extends NormenexRequestInfo {
	private String item;
	private int type;

	public RechargeSignatureRequest(String item, int type) {
		super(Request.Method.POST);
		this.item = item;
		this.type = type;
	}

	@Override
	public String getPath() {
		return "/recharge/signature" + item;
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		return params;
	}
}
