package unnamed;

import cn.com.calvelor.www.model.PayParam;

/**
 * 班车下单支付: POST /shuttles/pay.
 * Body: the PayParam fields (use_coupon, use_balance, use3rd_trade, trade_channel, coupon_id,
 * contract_id).
 */
public class PayShuttleRequest extends PayContractRequest {

	public PayShuttleRequest(PayParam payParam) {
		super(payParam);
	}

	@Override
	public String getPath() {
		return "/shuttles/pay";
	}
}
