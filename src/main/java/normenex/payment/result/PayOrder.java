/*
 * Mutable holder for the fields that WxPayManager.pay copies into a WeChat PayReq. The same object
 * is kept as the pending order and handed back to PayResultListener with the result. It has
 * getters and setters only, with no validation or defaults.
 */
package normenex.payment.result;

public class PayOrder {

	private String appId;
	/**
	 * 微信支付分配的商户号
	 */
	private String partnerId;
	/**
	 * 支付签名
	 */
	private String sign;
	/**
	 * 时间戳
	 */
	private String timeStamp;
	/**
	 * 预支付交易会话ID
	 */
	private String prepayId;
	/**
	 * 随机字符串
	 */
	private String nonceStr;
	/**
	 * Copied unchanged into PayReq.packageValue when the payment is sent.
	 */
	private String packageValue;

	/**
	 * Never copied into the PayReq; it only travels with the order back to the listener.
	 */
	private String extData;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String signValue) {
		this.sign = signValue;
	}

	public String getExtData() {
		return extData;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}

}
