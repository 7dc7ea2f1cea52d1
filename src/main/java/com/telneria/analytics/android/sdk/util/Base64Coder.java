/*
 * Encodes bytes as Base64 text, turning each three input bytes into four output characters.
 */
package com.telneria.analytics.android.sdk.util;

/**
 * Base64 (RFC 4648 alphabet, with padding, no line breaks).
 */
public class Base64Coder {
    private static final char[] MAP = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static char[] encode(byte[] in) {
        // This is the count of characters that carry data; output slots at or past it get '='.
        // Example: 1 byte gives (4+2)/3 = 2 data chars in a 4-char block, so two '='; 2 bytes give
        // 3, so one '='.
        int oDataLen = (in.length * 4 + 2) / 3;
        char[] out = new char[((in.length + 2) / 3) * 4];
        int ip = 0;
        int op = 0;
        while (ip < in.length) {
            int i0 = in[ip++] & 0xff;
            int i1 = ip < in.length ? in[ip++] & 0xff : 0;
            int i2 = ip < in.length ? in[ip++] & 0xff : 0;
            out[op++] = MAP[i0 >>> 2];
            out[op++] = MAP[((i0 & 3) << 4) | (i1 >>> 4)];
            out[op] = op < oDataLen ? MAP[((i1 & 0xf) << 2) | (i2 >>> 6)] : '=';
            op++;
            out[op] = op < oDataLen ? MAP[i2 & 0x3f] : '=';
            op++;
        }
        return out;
    }
}
