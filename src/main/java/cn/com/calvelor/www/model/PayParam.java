/*
 * Holds the payment options chosen for an order: coupon, balance and third-party flags, the trade
 * channel, and the selected coupon and contract ids. The fields are public, so callers may set
 * them directly. The id getters turn null into "".
 */
package cn.com.calvelor.www.model;

public class PayParam {
	public int useCoupon;//是否使用优惠券
	public int useBalance;//是否使用余额
	public int use3rdTrade;//是否使用第三方支付工具
	public int tradeChannel;//交易渠道
	public String couponId;//已选中的优惠券ID，可能没有，为NULL
	public String contractId;//已选中的合同ID，可能没有，为NULL
	
	public String getContractId() {
        return contractId == null ? "" : contractId;
	}
	public void setContractId(String contractId) {
		this.contractId = contractId;
	}
	public String getCouponId() {
        return couponId == null ? "" : couponId;
	}
	public int getUseCoupon() {
		return useCoupon;
	}
	public int getUseBalance() {
		return useBalance;
	}
	public int getUse3rdTrade() {
		return use3rdTrade;
	}
	public int getTradeChannel() {
		return tradeChannel;
	}
	

	
}
