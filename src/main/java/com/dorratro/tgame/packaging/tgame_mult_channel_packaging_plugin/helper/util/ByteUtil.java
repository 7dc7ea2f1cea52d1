/*
 * Converts between byte arrays and lowercase hex text, two digits per byte.
 */
package com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util;

public class ByteUtil {
    private ByteUtil() {

    }

    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte item : src) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff"; a byte of
            // 10 gives "a", which is padded to "0a".
            String hex = Integer.toHexString(item & 0xFF);
            if (hex.length() == 1) {
                stringBuilder.append("0");
                stringBuilder.append(hex);
            } else {
                stringBuilder.append(hex);
            }

        }
        return stringBuilder.toString();
    }


    public static byte[] hexStringToBytes(String src) {
        if (src == null || src.trim().equals("")) {
            return new byte[0];
        }
        // An odd-length string drops its last character, and a non-hex pair makes Integer.parseInt
        // throw NumberFormatException; "0aff" gives {10, -1}.
        byte[] bytes = new byte[src.length() / 2];
        for (int i = 0; i < src.length() / 2; i++) {
            String subString = src.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(subString, 16);

        }
        return bytes;
    }
}
