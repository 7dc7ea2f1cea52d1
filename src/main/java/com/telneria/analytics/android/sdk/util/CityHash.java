/*
 * Computes a 32-bit hash of a byte array in the CityHash32 style. Inputs of up to 24 bytes go to
 * one of three short-length mixers. Longer inputs seed three accumulators from the last 20 bytes,
 * then fold in 20-byte blocks from the front. All int arithmetic wraps modulo 2^32, and the mixing
 * depends on that.
 */
package com.telneria.analytics.android.sdk.util;

/**
 * CityHash32 (CityHash v1.1, 32-bit) of a byte array.
 */
public class CityHash {
    private static final int C1 = 0xcc9e2d51;
    private static final int C2 = 0x1b873593;

    public static int hash32(byte[] s) {
        int len = s.length;
        if (len <= 24) {
            return len <= 12 ? (len <= 4 ? hash32Len0to4(s) : hash32Len5to12(s)) : hash32Len13to24(s);
        }
        int h = len;
        int g = C1 * len;
        int f = g;
        int a0 = rotate(fetch(s, len - 4) * C1, 17) * C2;
        int a1 = rotate(fetch(s, len - 8) * C1, 17) * C2;
        int a2 = rotate(fetch(s, len - 16) * C1, 17) * C2;
        int a3 = rotate(fetch(s, len - 12) * C1, 17) * C2;
        int a4 = rotate(fetch(s, len - 20) * C1, 17) * C2;
        h ^= a0;
        h = rotate(h, 19);
        h = h * 5 + 0xe6546b64;
        h ^= a2;
        h = rotate(h, 19);
        h = h * 5 + 0xe6546b64;
        g ^= a1;
        g = rotate(g, 19);
        g = g * 5 + 0xe6546b64;
        g ^= a3;
        g = rotate(g, 19);
        g = g * 5 + 0xe6546b64;
        f += a4;
        f = rotate(f, 19);
        f = f * 5 + 0xe6546b64;
        // This is the number of blocks taken from the front: 25 bytes give 1, 41 give 2. Since len
        // > 24 here, there is at least one, as the do-while needs, and the last block ends at byte
        // 20*iters-1, never past the end.
        int iters = (len - 1) / 20;
        int p = 0;
        do {
            int b0 = rotate(fetch(s, p) * C1, 17) * C2;
            int b1 = fetch(s, p + 4);
            int b2 = rotate(fetch(s, p + 8) * C1, 17) * C2;
            int b3 = rotate(fetch(s, p + 12) * C1, 17) * C2;
            int b4 = fetch(s, p + 16);
            h ^= b0;
            h = rotate(h, 18);
            h = h * 5 + 0xe6546b64;
            f += b1;
            f = rotate(f, 19);
            f = f * C1;
            g += b2;
            g = rotate(g, 18);
            g = g * 5 + 0xe6546b64;
            h ^= b3 + b1;
            h = rotate(h, 19);
            h = h * 5 + 0xe6546b64;
            g ^= b4;
            g = Integer.reverseBytes(g) * 5;
            h += b4 * 5;
            h = Integer.reverseBytes(h);
            f += b0;
            // PERMUTE3(f, h, g): f takes g, h takes f, g takes h
            int t = f;
            f = g;
            g = h;
            h = t;
            p += 20;
        } while (--iters != 0);
        g = rotate(g, 11) * C1;
        g = rotate(g, 17) * C1;
        f = rotate(f, 11) * C1;
        f = rotate(f, 17) * C1;
        h = rotate(h + g, 19);
        h = h * 5 + 0xe6546b64;
        h = rotate(h, 17) * C1;
        h = rotate(h + f, 19);
        h = h * 5 + 0xe6546b64;
        h = rotate(h, 17) * C1;
        return h;
    }

    private static int hash32Len0to4(byte[] s) {
        int b = 0;
        int c = 9;
        for (byte v : s) {
            // Bytes are added sign-extended here (-128 to 127), unlike fetch, which masks them to
            // 0..255.
            b = b * C1 + v;
            c ^= b;
        }
        return fmix(mur(b, mur(s.length, c)));
    }

    private static int hash32Len5to12(byte[] s) {
        int len = s.length;
        int a = len;
        int b = len * 5;
        int c = 9;
        int d = b;
        a += fetch(s, 0);
        b += fetch(s, len - 4);
        // (len >>> 1) & 4 is 0 for lengths 5 to 7 and 4 for lengths 8 to 12, so the middle read
        // stays inside the array; at length 8 it reads bytes 4 to 7.
        c += fetch(s, (len >>> 1) & 4);
        return fmix(mur(c, mur(b, mur(a, d))));
    }

    private static int hash32Len13to24(byte[] s) {
        int len = s.length;
        // For len 13 this reads bytes 2 to 5, and d reads bytes 6 to 9; every offset leaves four
        // bytes to read.
        int a = fetch(s, (len >>> 1) - 4);
        int b = fetch(s, 4);
        int c = fetch(s, len - 8);
        int d = fetch(s, len >>> 1);
        int e = fetch(s, 0);
        int f = fetch(s, len - 4);
        int h = len;
        return fmix(mur(f, mur(e, mur(d, mur(c, mur(b, mur(a, h)))))));
    }

    /**
     * Reads a little-endian 32-bit value at i; needs i + 3 < s.length.
     */
    private static int fetch(byte[] s, int i) {
        return (s[i] & 0xff) | ((s[i + 1] & 0xff) << 8) | ((s[i + 2] & 0xff) << 16) | ((s[i + 3] & 0xff) << 24);
    }

    /**
     * Right rotation; every rotate in this class turns right.
     */
    private static int rotate(int val, int shift) {
        return Integer.rotateRight(val, shift);
    }

    /**
     * Final avalanche: the xor-shifts and multiplies spread every input bit over the result.
     */
    private static int fmix(int h) {
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h;
    }

    /**
     * Scrambles a, then folds it into h; the short-length mixers chain these calls, each result
     * becoming the next h.
     */
    private static int mur(int a, int h) {
        a *= C1;
        a = rotate(a, 17);
        a *= C2;
        h ^= a;
        h = rotate(h, 19);
        return h * 5 + 0xe6546b64;
    }
}
