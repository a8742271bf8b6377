/*
 * Signs content with an RSA private key and returns the signature as Base64. SHA256WithRSA is used
 * when isRsa2 is true, otherwise SHA1WithRSA.
 */
package normenex.payment.sign;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    private static final String RSA_ALGORITHM = "RSA";

    private static final String UTF8_CHARSET = "UTF-8";

    private static final String SHA1_WITH_RSA = "SHA1WithRSA";

    private static final String SHA256_WITH_RSA = "SHA256WithRSA";

    private static String getSignAlgorithm(boolean isRsa2) {
        return isRsa2 ? SHA256_WITH_RSA : SHA1_WITH_RSA;
    }

    public static String sign(String content, String privateKey, boolean isRsa2) {
       String sign = null;
       try {
        // The key string must be Base64 of a PKCS#8 encoded private key.
        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
        KeyFactory keyf = KeyFactory.getInstance(RSA_ALGORITHM);
        PrivateKey priKey = keyf.generatePrivate(priPKCS8);

        java.security.Signature signature = java.security.Signature
        .getInstance(getSignAlgorithm(isRsa2));

        signature.initSign(priKey);
        signature.update(content.getBytes(UTF8_CHARSET));

        byte[] signed = signature.sign();

        sign = Base64Codec.encode(signed);
       } catch (Exception e) {
        e.printStackTrace();
       }
      return sign;
     }

}
