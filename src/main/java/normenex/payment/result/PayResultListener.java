/*
 * Receives a payment code, the pending order and a message.
 */
package normenex.payment.result;

public interface PayResultListener {
	public void onPayResult(int payCode, PayOrder order, String msg);
}
