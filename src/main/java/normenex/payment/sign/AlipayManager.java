/*
 * Hands a server-signed order string to the Alipay SDK on a background thread. It takes
 * resultStatus and result, or memo when result is empty, from Alipay's answer. The outcome is
 * posted to a listener on the main thread.
 */
package normenex.payment.sign;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付管理：把服务端签好的订单交给支付宝，结果回到主线程
 */
public class AlipayManager {

	private static final String RESULT_PAID = "9000";

	private static AlipayManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private AlipayManager() {
	}

	/**
	 * Created once, lazily; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized AlipayManager getInstance() {
		if (instance == null) {
			instance = new AlipayManager();
		}
		return instance;
	}

	/**
	 * Alipay blocks until the user is done, so it runs on its own thread. The listener hears the
	 * result on the main thread.
	 */
	public void pay(final Activity activity, final SignOrder order, final SignResultListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask task = new PayTask(activity);
				String raw = task.pay(order.getSign());
				final String status = field(raw, "resultStatus");
				String result = field(raw, "result");
				final String tradeResult = TextUtils.isEmpty(result) ? field(raw, "memo") : result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onSignResult(RESULT_PAID.equals(status), tradeResult, order);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Value of key in Alipay's answer "resultStatus={..};memo={..};result={..}", or null.
	 */
	private static String field(String raw, String key) {
		if (raw == null) {
			return null;
		}
		String start = key + "={";
		int from = raw.indexOf(start);
		if (from < 0) {
			return null;
		}
		from += start.length();
		// For "resultStatus={9000};memo={};result={ok}": result has no "};" after it, so it runs
		// to the last brace and gives "ok"; memo stops at the "};" right after its brace and gives
		// "".
		int to = raw.lastIndexOf("}");
		int next = raw.indexOf("};", from);
		if (next >= 0) {
			to = next;
		}
		return to < from ? null : raw.substring(from, to);
	}
}
