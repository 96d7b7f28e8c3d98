package com.greedygame.android.common.utils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    private HashUtils() {
    }

    /**
     * Returns the MD5 digest of the text as 32 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            // Encoding as UTF-8 gives the same bytes whatever the platform's default charset is. A
            // null text throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // Signum 1 reads the digest as positive. %032x pads with zeros, so a digest that
            // starts with zero bytes still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to support MD5.
            throw new IllegalStateException(e);
        }
    }
}
