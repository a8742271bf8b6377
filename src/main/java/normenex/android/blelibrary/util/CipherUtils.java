package normenex.android.blelibrary.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 蓝牙锁数据加解密：AES，ECB 模式，不填充，数据为 16 字节的整数倍
 */
public class CipherUtils {

	private static final String TRANSFORMATION = "AES/ECB/NoPadding";

	private CipherUtils() {
	}

	/**
	 * Null when data or key is missing, the key is not 16, 24 or 32 bytes, or the data is not whole
	 * blocks.
	 */
	public static byte[] decrypt(byte[] data, byte[] key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}
}
