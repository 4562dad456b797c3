/*
 * Makes an RSA signature for a text with a PKCS#8 key given in Base64. The key is decoded into a
 * PrivateKey, the UTF-8 bytes of the text are signed with SHA1WithRSA, and the signature is
 * Base64-encoded. Any failure is printed and answered with an empty string.
 */
package com.VELVEVIA.zalvaria.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs Alipay order info with the merchant's RSA private key.
 */
public class SignUtils {

    /**
     * This is the key type for KeyFactory; the signature algorithm is the separate constant below.
     */
    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * SHA1WithRSA signature of the UTF-8 bytes of content, as Base64 without line breaks.
     *
     * @param privateKey the PKCS#8 private key in Base64
     * @return the signature, or "" when the key cannot be read or signing fails
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            // Taking the bytes as UTF-8 makes the signature cover the same bytes whatever the
            // device's default charset is.
            signature.update(content.getBytes(DEFAULT_CHARSET));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // The error is only printed, so callers get "" and have to check for it.
            e.printStackTrace();
        }
        return "";
    }
}
