/*
 * Decrypts channel text with DES in CBC mode, using a key and IV cut or padded to 8 bytes by
 * truncation. decryptChannelInfo drops a 4-character prefix and hex-decodes the rest, while
 * decryptData Base64-decodes its input first.
 */
package com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ChannelDecryptUtil {
    public static final String SECRET_KEY =  "YOUR_SECRET_KEY";
    public static final String INITIAL_VALUE = "YOUR_INITIAL_VALUE";
    public static final int FIXED_CHANNEL_INFO_LENGTH = 452;


    public static String decryptChannelInfo(String str) {
        try {
            // Input shorter than the prefix returns null; any later failure, such as a bad hex
            // pair, is caught below and also gives null.
            if (str == null || str.length() < 4) {
                return null;
            }

            // 去掉前4位前缀
            str = str.substring(4);

            // 解密
            byte[] key = truncation(SECRET_KEY, 8);
            byte[] iv = truncation(INITIAL_VALUE, 8);
            return DesUtil.desDecrypt(ByteUtil.hexStringToBytes(str), key, iv);
        } catch (Exception e) {
            return null;
        }

    }



    /**
     * 截断
     */
    public static byte[] truncation(String value, final int lenth) {
        // A shorter value has its UTF-8 bytes padded with zero bytes, so "abc" becomes those three
        // bytes plus five zeros; a longer one keeps its first 8 characters.
        if (value.length() < lenth) {
            byte b = Byte.decode("0");
            byte[] fill = value.getBytes(StandardCharsets.UTF_8);
            byte[] bytes = Arrays.copyOf(fill, lenth);
            for (int i = fill.length; i < bytes.length; i++) {
                bytes[i] = b;
            }
            return bytes;
        } else {
            String sub = value.substring(0, lenth);
            return sub.getBytes(StandardCharsets.UTF_8);
        }
    }



    public static String decryptData(String data, String secretKey, String initialValue) {
        byte[] key = truncation(secretKey, 8);
        byte[] iv = truncation(initialValue, 8);
        // There is no catch here, so an IllegalArgumentException from bad Base64 input reaches the
        // caller.
        return DesUtil.desDecrypt(Base64.decode(data, Base64.DEFAULT), key, iv);
    }



}
