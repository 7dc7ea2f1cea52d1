/*
 * Computes the MD5 of a file or stream and compares it with an expected hex string. The path and
 * File overloads narrow down to the stream version, which does the hashing.
 */
package com.rennonix.ga.base.util;

import com.dorratro.tt.core.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Checks content against an expected MD5 (hex, case ignored). Any read error counts as a mismatch.
 */
public final class FileMD5CheckUtils {
    private static final String TAG = "FileMD5CheckUtils";

    private FileMD5CheckUtils() {
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static boolean checkFileMD5(String md5, InputStream inputStream) {
        if (md5 == null || inputStream == null) {
            return false;
        }
        // The resource block closes the caller's stream on every outcome: match, mismatch or
        // error.
        try (InputStream in = inputStream) {
            MessageDigest digest = DigestUtils.newMd5();
            // Hashing in 8 KiB chunks keeps memory use flat whatever the file size.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return md5.equalsIgnoreCase(DigestUtils.toHex(digest.digest()));
        } catch (IOException e) {
            Log.INSTANCE.e(TAG, "checkFileMD5 failed", e);
            return false;
        }
    }

    public static boolean checkFileMD5(String md5, String filePath) {
        return filePath != null && checkFileMD5(md5, new File(filePath));
    }

    public static boolean checkFileMD5(String md5, File file) {
        // Directories and missing files fail here without opening anything.
        if (md5 == null || file == null || !file.isFile()) {
            return false;
        }
        try {
            return checkFileMD5(md5, new FileInputStream(file));
        } catch (IOException e) {
            Log.INSTANCE.e(TAG, "checkFileMD5 failed", e);
            return false;
        }
    }
}
