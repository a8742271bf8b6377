package normenex.payment.sign;

import android.util.Base64;

/**
 * Base64 without line breaks, as Alipay keys and signatures are written.
 */
public class Base64Codec {

	private Base64Codec() {
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
