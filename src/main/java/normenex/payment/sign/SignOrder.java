package normenex.payment.sign;

/**
 * 支付宝订单：商户订单号和服务端签好的订单串
 */
public class SignOrder {

	/**
	 * 商户订单号
	 */
	private String outTradeNo;

	/**
	 * Signed order text handed to Alipay as it is.
	 */
	private String sign;

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
