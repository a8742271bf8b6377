package normenex.android.blelibrary.util;

/**
 * The lock cipher under the name the command parser uses (see CipherUtils).
 */
public class CryptUtil {

	private CryptUtil() {
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		return CipherUtils.decrypt(data, key);
	}
}
