package normenex.payment.sign;

/**
 * 支付宝支付结果监听
 */
public interface SignResultListener {

	/**
	 * @param result      true when Alipay answers resultStatus 9000 (paid)
	 * @param tradeResult the result text Alipay returned for the order (its memo when there is none)
	 * @param order       the order that was paid
	 */
	public void onSignResult(boolean result, String tradeResult, SignOrder order);
}
