package normenex.android.blelibrary.util;

/**
 * 十六进制字符串与字节数组互转
 */
public class HexConverter {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	private HexConverter() {
	}

	/**
	 * Null when the text is null, of odd length or not hexadecimal.
	 */
	public static byte[] toBytes(String hex) {
		return ByteUtils.hexToBytes(hex);
	}

	/**
	 * Upper-case digits, two a byte; null gives "".
	 */
	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
}
