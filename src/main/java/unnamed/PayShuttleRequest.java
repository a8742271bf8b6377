package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.PayParam;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 班车下单支付: POST /shuttles/pay.
 * Body: the PayParam fields (use_coupon, use_balance, use3rd_trade, trade_channel, coupon_id,
 * contract_id).
 */
public class PayShuttleRequest extends NormenexRequestInfo {
	private PayParam payParam;

	public PayShuttleRequest(PayParam payParam) {
		super(Request.Method.POST);
		this.payParam = payParam;
	}

	@Override
	public String getPath() {
		return "/shuttles/pay";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("use_coupon", payParam.getUseCoupon());
		params.put("use_balance", payParam.getUseBalance());
		params.put("use3rd_trade", payParam.getUse3rdTrade());
		params.put("trade_channel", payParam.getTradeChannel());
		params.put("coupon_id", payParam.getCouponId());
		params.put("contract_id", payParam.getContractId());
		return params;
	}
}
