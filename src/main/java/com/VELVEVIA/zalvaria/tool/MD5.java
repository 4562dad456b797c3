/*
 * Hashes a string to fixed-length lowercase hex in one static call; the only shared state is the
 * constant digit table.
 */
package com.VELVEVIA.zalvaria.tool;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as text, used for the password sent to the server.
 */
public class MD5 {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Returns the MD5 of the UTF-8 bytes of str as 32 lowercase hex digits.
     */
    public static String getMD5(String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(str.getBytes(Charset.forName("UTF-8")));
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // Each byte yields two digits, high nibble first. The & 0x0f drops the sign bits that
            // >> copies from negative bytes, so byte -1 gives 'f','f'.
            out[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
        }
        return new String(out);
    }
}
