package normenex.android.blelibrary.util;

/**
 * 字节工具
 */
public class ByteUtils {

	private ByteUtils() {
	}

	/**
	 * "0A1b" -> {0x0a, 0x1b}. Null when the text is null, of odd length or not hexadecimal.
	 */
	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}

	/**
	 * Big-endian value of up to 8 bytes, read as a 32-bit int when it has 4 bytes or fewer:
	 * {0x8c, 0xa0} gives 36000, {0xff, 0xff, 0xff, 0xff} gives -1. Null gives 0.
	 */
	public static long bytesToLong(byte[] bytes) {
		long value = 0;
		if (bytes == null) {
			return value;
		}
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xff);
		}
		return bytes.length <= 4 ? (int) value : value;
	}
}
