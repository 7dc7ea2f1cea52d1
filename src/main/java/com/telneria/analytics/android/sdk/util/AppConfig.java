/*
 * Finds or creates the SDK's storage locations and returns them as File objects, or null on
 * failure. Shared locations live in a "telneria" folder at the external storage root, with config,
 * crash, image and update subfolders. Temporary and record files live in app-private internal
 * storage. Every lookup passes through ensureDirectory or ensureFile, which create what is
 * missing. Any unmounted storage or failed creation comes back as null, so callers must check the
 * result.
 */
package com.telneria.analytics.android.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AppConfig {


    /**
     * Root folder name under the external storage directory; every external lookup nests beneath
     * it.
     */
    private static final String APP_DIRNAME = "telneria";

    private static final String CONFIG_DIRNAME = "config";
    private static final String CRASH_DIRNAME = "crash";
    private static final String IMAGE_DIRNAME = "image";
    private static final String UPDATE_DIRNAME = "update";

    private AppConfig() {
    }



    /**
     * Reads the path where the installed app's native libraries are unpacked; this method does not
     * check that the path exists.
     */
    public File getNativeLibDir(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return new File(applicationInfo.nativeLibraryDir);
    }


    /**
     * 获取存放外部存储的应用的文件夹
     */
    public static File getExternalAppDir() {
        // Only the fully mounted state counts, so read-only or removed media make this method
        // return null.
        boolean sdCardExists = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExists) {
            File extDir = new File(Environment.getExternalStorageDirectory(), APP_DIRNAME);
            // ensureDirectory fails if a plain file already occupies the path, which also yields
            // null.
            if (ensureDirectory(extDir)) {

                return extDir;
            }
        }

        return null;
    }

    /**
     * Each call re-checks the external storage state and recreates the root folder and subfolder
     * if they were deleted.
     */
    public static File getDirInAppDir(String dirName) {
        File appDir = getExternalAppDir();
        if (appDir != null) {
            File dir = new File(appDir, dirName);
            if (ensureDirectory(dir)) {
                return dir;
            }
        }

        return null;
    }

    /**
     * Creates an empty file if it is missing, and returns null if a directory already has that
     * name.
     */
    public static File getFileInAppDir(String fileName) {
        File appDir = getExternalAppDir();
        if (appDir != null) {
            File file = new File(appDir, fileName);
            if (ensureFile(file)) {
                return file;
            }
        }

        return null;
    }


    public static File getCrashDir() {
        return getDirInAppDir(CRASH_DIRNAME);
    }

    public static File getImageDir() {
        return getDirInAppDir(IMAGE_DIRNAME);
    }

    /**
     * 获取配置文件的文件夹
     */
    public static File getConfigDir() {
        return getDirInAppDir(CONFIG_DIRNAME);
    }

    /**
     * 获取用于存放临时文件的文件夹
     */
    public File getTempDir(Context context) {
        // Lives under the internal cache, so it works even when external storage is absent.
        File tmpDir = new File(context.getCacheDir(), "temp");
        if (ensureDirectory(tmpDir)) {
            return tmpDir;
        }

        return null;
    }

    private File getRecordImageDir(Context context) {
        // getDir already creates the private "record" directory; ensureDirectory only confirms it
        // is a directory.
        File dir = context.getDir("record", Context.MODE_PRIVATE);

        if (ensureDirectory(dir)) {
            return dir;
        }

        return null;
    }

    /**
     * 创建一个文件用来做为输出刷图像的目标文件
     */
    public File createRecordImageFile(Context context) {
        // A null extension gives a bare timestamp name, and the returned path is not created on
        // disk.
        return AppConfig.createTempFile(getRecordImageDir(context), null);
    }

    /**
     * 创建一个临时文件
     */
    public File createTempFile(Context context) {
        return createTempFile(null, context);
    }

    /**
     * 创建一个临时文件
     *
     * @param extension 扩展名
     */
    public File createTempFile(String extension, Context context) {
        // If the temp folder cannot be ensured, tmpDir is null and the static overload returns
        // null.
        File tmpDir = getTempDir(context);
        return AppConfig.createTempFile(tmpDir, extension);
    }

    public File createTempFileWithFilename(String filename, Context context) {
        File tmpDir = getTempDir(context);
        if (tmpDir == null) {
            return null;
        }

        // An existing file with this name is returned unchanged rather than replaced.
        File file = new File(tmpDir, filename);
        if (AppConfig.ensureFile(file)) {
            return file;
        }

        return null;
    }

    /**
     * True for a non-null path that is a file, creating an empty file if it does not exist yet.
     */
    public static boolean ensureFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        try {
            // createNewFile returns false if the file appeared between the exists check and this
            // call.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 创建一个临时目录
     */
    public File createTempDir(Context context) {
        File tmpDir = getTempDir(context);
        return AppConfig.createTempDir(tmpDir);
    }


    /**
     * 确保目录存在
     */
    public static boolean ensureDirectory(File dir) {
        if (dir != null) {
            if (dir.exists()) {
                return dir.isDirectory();
            }

            // mkdirs also creates any missing parent folders, and returns false if it could not
            // create the directory.
            return dir.mkdirs();
        }

        return false;
    }

    /**
     * 创建一个临时文件
     */
    public static File createTempFile(File dir, String extension) {
        if (dir == null) {
            return null;
        }

        // Candidate names are consecutive millisecond values starting now; with ts 1000 and
        // extension "png", it tries "1000.png", "1001.png" and so on up to "1099.png". It only
        // checks that the name is free and does not create the file.
        long ts = System.currentTimeMillis();
        for (int i = 0; i < 100; ++i) {
            String name = Long.toString(ts + i);
            if (extension != null) {
                name = name + "." + extension;
            }

            File tmpFile = new File(dir, name);
            if (!tmpFile.exists()) {
                return tmpFile;
            }
        }

        // Reached when all 100 candidate names already exist.
        return null;
    }

    /**
     * 创建一个临时目录
     */
    public static File createTempDir(File dir) {
        if (dir == null) {
            return null;
        }

        // Uses the same timestamp naming without an extension, but creates each free candidate; a
        // failed mkdirs moves on to the next number.
        long ts = System.currentTimeMillis();
        for (int i = 0; i < 100; ++i) {
            String name = Long.toString(ts + i);
            File tmpDir = new File(dir, name);
            if (!tmpDir.exists()) {
                if (tmpDir.mkdirs()) {
                    return tmpDir;
                }
            }
        }

        return null;
    }

    /**
     * 获取存放升级文件的文件夹
     */
    public static File getUpdateDir() {
        return getDirInAppDir(UPDATE_DIRNAME);
    }
}
