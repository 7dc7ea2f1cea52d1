/*
 * Runs DES in CBC mode with PKCS5 padding, building the secret key from the given key bytes and
 * using the given IV in both directions. Each method logs a failure through PackagingLog and
 * returns null instead of throwing, so callers must check for null.
 */
package com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
    public static byte[] desEncrypt(byte[] data, byte[] key, byte[] iv) {
        try {
            // DESKeySpec uses the first 8 key bytes and throws for a shorter key; that exception
            // ends up as a null result.
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            // using DES in CBC mode
            IvParameterSpec paramSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);

            // now encrypt the cleartext
            return cipher.doFinal(data);


        } catch (Exception e) {
            PackagingLog.e("DesUtil desEncrypt1 ", e.getMessage());

            return null;
        }
    }


    public static String desDecrypt(byte[] data, byte[] key, byte[] iv) {
        try {
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            // using DES in CBC mode
            IvParameterSpec paramSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);

            // now decrypt the text
            return new String(cipher.doFinal(data));
        } catch (Exception e) {
            PackagingLog.e("DesUtil desDecrypt2 ", e.getMessage());
            return null;
        }
    }
}
