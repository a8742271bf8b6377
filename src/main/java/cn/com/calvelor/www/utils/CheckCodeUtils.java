/*
 * Computes lowercase hex MD5 digests and derives a check code from a key and a body.
 */
package cn.com.calvelor.www.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CheckCodeUtils
{

    static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private CheckCodeUtils()
    {

    }
 
    public static String getMD5(String str)
    {
        return getMD5(str.getBytes());
    }

    /**
     * Each of the 16 digest bytes becomes two hex characters, high nibble first; the & 0xf masks
     * off sign-extended bits. Returns null if MD5 is unavailable.
     */
    public static String getMD5(byte[] data)
    {
        String md5Str = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] md5 = md.digest();
            char[] md5Bytes = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++)
            {
                byte byte0 = md5[i];
                md5Bytes[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                md5Bytes[k++] = HEX_DIGITS[byte0 & 0xf];
            }

            md5Str = new String(md5Bytes);

        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return md5Str;
    }

    /**
     * Hashes the key, a fixed separator and the hex MD5 of the body; with no body, only the key
     * and the separator are hashed.
     */
    public static String getCC(String signKey, byte[] body)
    {
        return body != null ? getMD5(signKey + "#wrm#" + getMD5(body)) : getMD5(signKey + "#wrm#");
    }


}
