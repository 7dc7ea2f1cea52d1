/*
 * MD5 helpers that hash bytes or UTF-8 text and render the digest as lower-case hex.
 */
package com.rennonix.ga.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtils {
    private DigestUtils() {
    }

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        return toHex(newMd5().digest(bytes));
    }

    /**
     * Returns a new instance on each call, so callers never share digest state.
     */
    static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The mask undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0xF is
            // 10, giving "a"; the low nibble 0xB then gives "b".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
