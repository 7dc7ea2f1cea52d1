/*
 * Signs gateway request text with HMAC-SHA256 under a shared secret, taking both as UTF-8.
 */
package com.telneria.analytics.android.sdk.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The gateway request signature.
 */
public class TLocalUtil {

    /**
     * Hex HMAC-SHA256 of the text, keyed with the secret.
     */
    public static String encode(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // Masking to 0..255 gives two lower-case hex digits per byte, so the 32-byte digest
            // yields 64 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
