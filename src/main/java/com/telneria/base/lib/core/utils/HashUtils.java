/*
 * Static helpers that turn a string's UTF-8 bytes into a 32-bit MurmurHash3 value, a lower-case
 * hex MD5 digest or a one-line Base64 string. The class holds no state and cannot be instantiated,
 * and each method works only on its argument.
 */
package com.telneria.base.lib.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hashes and encodings.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * MurmurHash3 (x86, 32 bit, seed 0) of the UTF-8 bytes of the text; 0 for null.
     */
    public static int murmurHash_x86_32(String text) {
        if (text == null) {
            return 0;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        final int c1 = 0xcc9e2d51;
        final int c2 = 0x1b873593;
        int h1 = 0;
        // This is the largest multiple of four that is not above the length. For example, 7 bytes
        // give 4, which leaves 3 tail bytes for the switch below.
        int roundedEnd = data.length & 0xfffffffc;
        for (int i = 0; i < roundedEnd; i += 4) {
            // Each 4-byte block is assembled little-endian. The top byte needs no mask, because
            // shifting by 24 pushes its sign-extended bits out of the int.
            int k1 = (data[i] & 0xff) | ((data[i + 1] & 0xff) << 8) | ((data[i + 2] & 0xff) << 16) | (data[i + 3] << 24);
            k1 *= c1;
            k1 = Integer.rotateLeft(k1, 15);
            k1 *= c2;
            h1 ^= k1;
            h1 = Integer.rotateLeft(h1, 13);
            h1 = h1 * 5 + 0xe6546b64;
        }
        int k1 = 0;
        // The cases fall through, so a 3-byte tail also mixes in the bytes at offsets 1 and 0
        // before the block mix runs once. A length divisible by four mixes nothing here.
        switch (data.length & 0x03) {
            case 3:
                k1 = (data[roundedEnd + 2] & 0xff) << 16;
            case 2:
                k1 |= (data[roundedEnd + 1] & 0xff) << 8;
            case 1:
                k1 |= (data[roundedEnd] & 0xff);
                k1 *= c1;
                k1 = Integer.rotateLeft(k1, 15);
                k1 *= c2;
                h1 ^= k1;
            default:
                break;
        }
        // Finalization mixes in the byte length, then runs multiply and xor-shift rounds so that
        // every input bit affects the result.
        h1 ^= data.length;
        h1 ^= h1 >>> 16;
        h1 *= 0x85ebca6b;
        h1 ^= h1 >>> 13;
        h1 *= 0xc2b2ae35;
        h1 ^= h1 >>> 16;
        return h1;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String md5(String text) {
        try {
            // A null text throws here and ends up in the catch below.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex digits. Masking with 0xff stops negative bytes from
                // formatting as sign-extended values, so a 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, yields an empty string instead of an exception.
            return "";
        }
    }

    /**
     * Base64 (no line breaks) of the UTF-8 bytes of the text.
     */
    public static String encodeBase64(String text) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
