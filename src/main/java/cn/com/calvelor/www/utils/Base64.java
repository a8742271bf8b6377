/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes it back, using two lookup
 * tables built once in the static block. encode walks the input three bytes at a time and pads the
 * last partial group. decode first compacts out whitespace, then converts four characters at a
 * time, allowing padding only in the final group. Decoding returns null for a null string, for a
 * length not divisible by four after whitespace removal, and for any character outside the
 * alphabet, misplaced padding or nonzero leftover bits.
 */
package cn.com.calvelor.www.utils;

public final class Base64
{
    private static char PAD_CHAR = '=';
    private static byte[] DECODE_TABLE;
    private static char[] ENCODE_TABLE;
    private static final int ASCII_SIZE = 128;
    private static final int ALPHABET_SIZE = 64;
    private static final int BIT_GROUP_24 = 24;
    private static final int QUAD_SIZE = 4;
    private static final int BYTE_BITS = 8;
    private static final int HALF_GROUP_16 = 16;

    private static final int BYTE_SIGN_BIT = -128; // sign bit of a byte widened to int

    /**
     * DECODE_TABLE is filled with -1 first, so every character not set afterwards, '=' included,
     * fails isValidBase64Char.
     */
    static
    {
        DECODE_TABLE = new byte[ASCII_SIZE];
        ENCODE_TABLE = new char[ALPHABET_SIZE];
        for (int i = 0; i < ASCII_SIZE; i++)
        {
            DECODE_TABLE[i] = (byte) -1;
        }
        for (int i = 0x5A/*Z*/; i >= 0x41/*A*/; i--)
        {
            DECODE_TABLE[i] = (byte) (i - 0x41/*A*/);
        }
        for (int i = 0x7A/*z*/; i >= 0x61/*a*/; i--)
        {
            DECODE_TABLE[i] = (byte) (i - 0x61/*a*/ + 26);
        }
        for (int i = 0x39/*9*/; i >= 0x30/*0*/; i--)
        {
            DECODE_TABLE[i] = (byte) (i - 0x30/*0*/ + 52);
        }
        DECODE_TABLE[0x2B/*+*/] = (byte) 62;
        DECODE_TABLE[0x2F/*/*/] = (byte) 63;
        //ENCODE
        for (int i = 0; i <= 25; i++)
        {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++)
        {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++)
        {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char ch)
    {
        return ch == 0x20/*space*/ || ch == 0xD /* \r */
                || ch == 0xA /* \n */ || ch == 0x9 /* \t */;
    }

    private static boolean isPadChar(char ch)
    {
        return ch == PAD_CHAR;
    }

    private static boolean isValidBase64Char(char ch)
    {
        // The range test comes first, so a character of 128 or above never indexes past the table.
        return ch < ASCII_SIZE && DECODE_TABLE[ch] != -1;
    }

    /**
     * Output is four characters per started three-byte group. For example, 4 bytes are 32 bits,
     * giving groupCount 1 and mod 8, so the result has 8 characters ending in "==". Null input
     * gives null and an empty array gives an empty string.
     */
    public static String encode(byte[] src)
    {
        if (src == null)
            return null;
        int len = src.length * BYTE_BITS;
        if (len == 0)
            return "";
        char[] out;
        int mod = len % BIT_GROUP_24;
        int groupCount = len / BIT_GROUP_24;
        if (mod != 0)
        {
            out = new char[(groupCount + 1) * QUAD_SIZE];
        } else
        {
            out = new char[groupCount * QUAD_SIZE];
        }
        int index = 0;
        int outIndex = 0;

        byte k, l, b1, b2, b3;
        for (int i = 0; i < groupCount; i++)
        {
            b1 = src[index++];
            b2 = src[index++];
            b3 = src[index++];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            // A negative byte is sign-extended when shifted, so the XOR clears the copied sign
            // bits. For 0xFF (-1), -1 >> 2 is still -1, and the XOR with 0xc0 followed by the byte
            // cast leaves 0x3F, which is index 63.
            byte val1 = (b1 & BYTE_SIGN_BIT) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & BYTE_SIGN_BIT) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = (b3 & BYTE_SIGN_BIT) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);
            out[outIndex++] = ENCODE_TABLE[val1];
            // The two low bits of the first byte form the top of the second 6-bit index, and the
            // low four bits of the second byte form the top of the third.
            out[outIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            out[outIndex++] = ENCODE_TABLE[val3 | (l << 2)];
            out[outIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // mod 8 means one byte is left over. For "M" (77), 77 >> 2 is 19, giving 'T', and (77 & 3)
        // << 4 is 16, giving 'Q', so the result is "TQ==".
        if (mod == 8)
        {
            b1 = src[index];
            k = (byte) (b1 & 0x03);
            byte val1 = (b1 & BYTE_SIGN_BIT) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            out[outIndex++] = ENCODE_TABLE[val1];
            out[outIndex++] = ENCODE_TABLE[k << 4];
            out[outIndex++] = PAD_CHAR;
            out[outIndex++] = PAD_CHAR;
        } else if (mod == HALF_GROUP_16)
        {
            b1 = src[index];
            b2 = src[index + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            byte val1 = (b1 & BYTE_SIGN_BIT) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & BYTE_SIGN_BIT) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            out[outIndex++] = ENCODE_TABLE[val1];
            out[outIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            out[outIndex++] = ENCODE_TABLE[l << 2];
            out[outIndex++] = PAD_CHAR;
        }
        return new String(out);
    }

    public static byte[] decode(String str)
    {
        if (str == null)
            return null;
        char[] in = str.toCharArray();
        // stripWhitespace compacts the array in place, so only its first len characters are read
        // below.
        int len = stripWhitespace(in);
        if (len % QUAD_SIZE != 0)
        {
            return null;
        }
        int groupCount = len / QUAD_SIZE;
        if (groupCount == 0)
        {
            return new byte[0];
        }
        byte[] ret = new byte[groupCount * 3];
        int inIndex = 0;
        int outIndex = 0;
        char ch0, ch1, ch2, ch3;
        byte b0, b1, b2, b3;
        // All groups but the last are decoded here, where '=' fails the validity check; the final
        // group is handled separately below.
        for (int i = 0; i < groupCount - 1; i++)
        {
            ch0 = in[inIndex++];
            if (!isValidBase64Char(ch0))
                return null;
            ch1 = in[inIndex++];
            if (!isValidBase64Char(ch1))
                return null;
            ch2 = in[inIndex++];
            if (!isValidBase64Char(ch2))
                return null;
            ch3 = in[inIndex++];
            if (!isValidBase64Char(ch3))
                return null;
            b0 = DECODE_TABLE[ch0];
            b1 = DECODE_TABLE[ch1];
            b2 = DECODE_TABLE[ch2];
            b3 = DECODE_TABLE[ch3];
            // Each character holds 6 bits, so four of them rebuild three bytes; the byte casts
            // drop any bits shifted above the eighth.
            ret[outIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
            ret[outIndex++] = (byte) (((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));
            ret[outIndex++] = (byte) ((b2 << 6) | b3);
        }

        // last group, may carry padding
        ch0 = in[inIndex++];
        if (!isValidBase64Char(ch0))
            return null;
        ch1 = in[inIndex++];
        if (!isValidBase64Char(ch1))
            return null;
        b0 = DECODE_TABLE[ch0];
        b1 = DECODE_TABLE[ch1];
        ch2 = in[inIndex++];
        ch3 = in[inIndex++];

        if (!isValidBase64Char(ch2) || !isValidBase64Char(ch3))
        {
            // With "==" only one byte is encoded, and the low four bits of the second character
            // must be zero. "TQ==" gives (19 << 2) | (16 >> 4) = 77, while "TR==" is rejected.
            if (isPadChar(ch2) && isPadChar(ch3))
            {
                if ((b1 & 0xf) != 0)
                {
                    return null;
                }
                byte[] tmp = new byte[(groupCount - 1) * 3 + 1];
                System.arraycopy(ret, 0, tmp, 0, (groupCount - 1) * 3);
                tmp[outIndex] = (byte) ((b0 << 2) | (b1 >> 4));
                return tmp;
            } else if (isValidBase64Char(ch2) && isPadChar(ch3))
            {
                b2 = DECODE_TABLE[ch2];
                // With a single '=' two bytes are encoded, and the two low bits of the third
                // character must be zero.
                if ((b2 & 3) != 0)
                {
                    return null;
                }
                byte[] tmp = new byte[(groupCount - 1) * 3 + 2];
                System.arraycopy(ret, 0, tmp, 0, (groupCount - 1) * 3);
                tmp[outIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
                tmp[outIndex] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                return tmp;
            } else
            {
                return null;
            }
        } else
        {
            b2 = DECODE_TABLE[ch2];
            b3 = DECODE_TABLE[ch3];
            ret[outIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
            ret[outIndex++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            ret[outIndex++] = (byte) ((b2 << 6) | b3);
        }

        return ret;
    }

    /**
     * Moves each non-whitespace character to the front of the array, overwriting the input, and
     * returns how many were kept; null yields 0.
     */
    private static int stripWhitespace(char[] data)
    {
        int offset = 0;
        if (data != null)
        {
            for (char ch : data)
            {
                if (!isWhitespace(ch))
                {
                    data[offset++] = ch;
                }
            }
        }
        return offset;
    }


}
