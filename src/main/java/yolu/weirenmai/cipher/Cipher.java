/*
 * Wraps native encryption and decryption routines from the "cipher" library behind static helpers,
 * with an int type choosing which routine the native code applies. Byte-array methods pass data
 * straight through. String methods hex-encode the encrypted bytes and decode hex before
 * decrypting. Failures are absorbed: the input comes back unchanged, or decryptId returns 0.
 */
package yolu.weirenmai.cipher;

public class Cipher {

	/**
	 * Passed to the native routines as encryptionType; each public method fixes one of these.
	 */
	public static final int TYPE_DEFAULT = 1;
	public static final int TYPE_ID = 2;
	public static final int TYPE_CODE = 3;
    public static final int TYPE_EXCHANGE_ID = 4;

	private Cipher() {
	}

	public static String encrypt(String str) {
		return encryptToHex(str, TYPE_DEFAULT);
	}

	public static byte[] encrypt(byte[] content) {
		return encryptRaw(content, TYPE_DEFAULT);
	}

	public static String decrypt(String str) {
		return decryptFromHex(str, TYPE_DEFAULT);
	}

	public static byte[] decrypt(byte[] content) {
		return decryptRaw(content, TYPE_DEFAULT);
	}

	public static String encryptId(long id) {
		return encryptToHex(String.valueOf(id), TYPE_ID);
	}

	public static long decryptId(String str) {
		long id = 0;
		try {
		    // Any failure, including non-numeric plaintext or the "" returned for invalid hex,
		    // leaves id at 0.
		    id = Long.parseLong(decryptFromHex(str, TYPE_ID));
		} catch (Exception e) {
		}
		return id;
	}

	public static String encryptCode(String code) {
		return encryptToHex(String.valueOf(code), TYPE_CODE);
	}

	/**
	 * Unlike encryptCode, this takes raw bytes, so hex text must be converted before the call.
	 */
	public static byte[] decryptCode(byte[] codeBytes) {
		return decryptRaw(codeBytes, TYPE_CODE);
	}

    public static String encryptExchangeId(long exchangeId) {
        return encryptToHex(String.valueOf(exchangeId), TYPE_EXCHANGE_ID);
    }

	private static String encryptToHex(String str, int type) {
		String hexStr = str;
		try {
			// getBytes and new String use the platform default charset, so both ends must share
			// it.
			byte[] content = str.getBytes();
			byte[] encryptContent = encryptRaw(content, type);
			hexStr = Hex.fromBytes(encryptContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hexStr;
	}

	// Returns "" for invalid hex; on decryption failure the input is returned unchanged.
	private static String decryptFromHex(String hexStr, int type) {
		String str = hexStr;
		byte[] content = Hex.toBytes(hexStr);
		if (content == null) {
			return "";
		}
		try {
			byte[] decryptContent = decryptRaw(content, type);
			str = new String(decryptContent);
        } catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

    private static native byte[] encryptRaw(byte[] content, int encryptionType);
	private static native byte[] decryptRaw(byte[] content, int encryptionType);

	static {
		// Runs once at class initialization; every native call depends on this load succeeding.
		System.loadLibrary("cipher");
	}
}
