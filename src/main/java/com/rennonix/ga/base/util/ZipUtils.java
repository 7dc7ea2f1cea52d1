/*
 * Packs a set of file paths into one zip archive, and extracts a zip archive into a directory,
 * either directly or on a background thread with the result posted to the main thread. When
 * zipping, each regular file is streamed into its own entry. The entry name comes from basePath or
 * from the file's last path segment, and a name already used is moved under a "duplicate/" prefix.
 * When extracting, entries are written into a sibling "-temp/" directory, skipping metadata
 * entries and any entry that would resolve outside that directory. The temp directory then takes
 * the place of the target.
 */
package com.rennonix.ga.base.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorratro.tt.core.concurrents.ExecutorCenter;
import com.dorratro.tt.core.log.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件工具类。
 */
public class ZipUtils {
    private static final String TAG = "ZipUtils";

    /**
     * 压缩文件成一个zip文件。
     *
     * @param basePath 如果压缩文件是文件夹，传递这个文件夹路径，则zip会保留文件夹结构。
     * @param file 需要压缩的文件集合
     * @param zipFile 保存压缩文件路径
     *
     * @return 是否压缩成功
     */
    public static boolean zipFiles(String basePath, Set<String> file, String zipFile) {
        // A maxFileSize of 0 means no size limit, and null deleteFiles means no file is deleted.
        return zipFiles(basePath, file, zipFile, 0, null);
    }

    /**
     * 同上；maxFileSize 不为 0 时跳过大于该大小的文件，deleteFiles 中的文件压缩后删除。
     */
    public static boolean zipFiles(String basePath, Set<String> file, String zipFile, long maxFileSize, Set<String> deleteFiles) {
        // fi is declared outside the loop so finally can close the stream being read when an
        // exception interrupts a copy. lastFile names that file in the failure log.
        ZipOutputStream zipOut = null;
        FileInputStream fi = null;
        String lastFile = "";
        boolean result = false;
        try {
            String entryName;

            // Names written so far in this archive; ZipOutputStream throws a ZipException on a
            // repeated entry name, so each name is made unique before putNextEntry.
            Set<String> entryNames = new HashSet<>();

            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
            for (String f : file) {
                if (TextUtils.isEmpty(f)) {
                    continue;
                }

                File tmpFile = new File(f);
                // Directories, missing paths and, when maxFileSize is nonzero, larger files are
                // logged and skipped without failing the archive; e.g. with maxFileSize 1024 a
                // 2048-byte file is left out.
                if (tmpFile.isDirectory() || !tmpFile.exists() || (maxFileSize != 0 && tmpFile.length() > maxFileSize)) {
                    Log.INSTANCE.i(TAG, "skip file " + f);
                    continue;
                }
                lastFile = f;
                fi = new FileInputStream(tmpFile);
                if (!TextUtils.isEmpty(basePath)) {
                    int index = f.indexOf(basePath);
                    // basePath may match anywhere in f, not only as a prefix. For example,
                    // basePath "/data/logs" and f "/data/logs/app/a.txt" give index 0, so
                    // entryName is f.substring(10), which is "/app/a.txt". If basePath is absent,
                    // the name falls back to "a.txt".
                    entryName = f.substring(index != -1 ? (basePath.length() + index) : (f.lastIndexOf("/") + 1));
                } else {
                    entryName = f.substring(f.lastIndexOf("/") + 1);
                }

                entryName = fixEntryName(entryNames, entryName);
                entryNames.add(entryName);

                zipOut.putNextEntry(new ZipEntry(entryName));
                int c;
                byte[] buff = new byte[4096];
                while ((c = fi.read(buff)) != -1) {
                    zipOut.write(buff, 0, c);
                }

                // The source is closed before it may be deleted. An IOException here is only
                // logged and does not stop the remaining files.
                try {
                    fi.close();
                    // Only files actually written into the archive are deleted; skipped paths in
                    // deleteFiles stay on disk.
                    if (deleteFiles != null && deleteFiles.contains(f)) {
                        FileUtils.deleteFileSafely(tmpFile);
                    }
                } catch (IOException e) {
                    Log.INSTANCE.e(TAG, e);
                }

                zipOut.closeEntry();
            }
            // Reached only when every file that was not skipped was copied without an exception.
            result = true;
        } catch (Exception e) {
            Log.INSTANCE.e(TAG, "zip failed at " + lastFile, e);
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    Log.INSTANCE.e(TAG, e);
                }
            }
            if (zipOut != null) {
                try {
                    // finish writes the archive's central directory; if that or close fails,
                    // result becomes false even though all entries were written.
                    zipOut.finish();
                    zipOut.close();
                } catch (Exception e) {
                    Log.INSTANCE.e(TAG, "close zip failed, ", e);
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Prefixes recursively until the name is unused: "a.txt" becomes "duplicate/a.txt", then
     * "duplicate/duplicate/a.txt". The caller records the returned name.
     */
    private static String fixEntryName(Set<String> entryNames, String entryName) {
        if (entryNames.contains(entryName)) { // 去重
            return fixEntryName(entryNames, "duplicate/" + entryName);
        } else {
            return entryName;
        }
    }


    interface UnzipResult{
        void onUnzip(boolean pUnzipSucc);
    }

    /**
     * Extraction runs on the io executor. The callback is posted to the main looper, so it runs on
     * the UI thread; pUnzipResult must not be null.
     */
    public static void unZipFileAsync(final String pUnzipPath, final String pZipFilePath, final UnzipResult pUnzipResult) {
        ExecutorCenter.Schedulers.INSTANCE.io().execute(() -> {
            boolean unZip = unZipFile(pUnzipPath, pZipFilePath);

            new Handler(Looper.getMainLooper()).post(() -> pUnzipResult.onUnzip(unZip));
        });
    }

    public static boolean unZipFile(String pUnzipPath, String pZipFilePath) {
        BufferedOutputStream bo = null;
        FileOutputStream fo = null;
        InputStream is = null;
        ZipFile zf = null;

        String tempUnZipPath = getUnzipTempPath(pUnzipPath);
        Log.INSTANCE.i(TAG, "unzip unzipPath " + pUnzipPath + " , zipFilePath " + pZipFilePath + " , temp " + tempUnZipPath);

        try {
            if (StringUtils.INSTANCE.isEmpty(pUnzipPath)) {
                Log.INSTANCE.e(TAG, "unZipFileFail unzipPathIsEmpty , unzipPath " + pUnzipPath);
                return false;
            }

            // A temp directory left from an earlier run is reused as is, not emptied.
            File UnZipFileDir = new File(tempUnZipPath);
            if (!UnZipFileDir.exists()) {
                if (!UnZipFileDir.mkdirs()) {
                    Log.INSTANCE.e(TAG, "unZipFileFail makeUnzipDirFail , tempUnZipPath " + tempUnZipPath);
                    return false;
                }
            }

            File zipFile = new File(pZipFilePath);
            if (!zipFile.exists()) {
                Log.INSTANCE.e(TAG, "unZipFileFail zipFilePathNotExists , zipPath " + pZipFilePath);
                return false;
            }
            zf = new ZipFile(zipFile);
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();

                String zipFileName = entry.getName();
                // A filtered entry is skipped and extraction continues with the next one.
                if (filterInvalidFile(zipFileName)) {
                    toastUnzipError(entry.getName());
                    Log.INSTANCE.w(TAG, "unzip filterInvalidFile entryName " + entry.getName());
                    continue;
                }

                // The temp path always ends in "/", so "/x/res-temp/" with entry "img/a.png" gives
                // "/x/res-temp/img/a.png".
                String filePath = tempUnZipPath + zipFileName;
                // Compares canonical paths, so an entry such as "../a.png" that resolves outside
                // the temp directory is skipped instead of written.
                if (!isInsideDir(UnZipFileDir, filePath)) {
                    Log.INSTANCE.w(TAG, "unzip entryOutsideDir entryName " + entry.getName());
                    continue;
                }
                // The parent is cut at the last '/'. If it cannot be created, only this entry is
                // skipped.
                File fileF = new File(filePath.substring(0, filePath.lastIndexOf('/')));
                if (!fileF.exists()) {
                    if (!fileF.mkdirs()) {
                        Log.INSTANCE.e(TAG, "unzipFail mkdirsFail , path " + fileF.getAbsolutePath());
                        continue;
                    }
                }

                // A directory entry such as "img/" yields a path ending in "/", whose parent was
                // just created as that same directory, so nothing is written for it.
                if (new File(filePath).isDirectory()) {
                    continue;
                }

                is = zf.getInputStream(entry);
                byte[] buff = new byte[2048];
                int length;
                // Fresh streams are opened for each entry and closed at the end of the iteration;
                // the finally block closes the last ones if an exception cuts a copy short.
                fo = new FileOutputStream(filePath);
                bo = new BufferedOutputStream(fo, 2048);
                while ((length = is.read(buff)) > 0) {
                    bo.write(buff, 0, length);
                }
                bo.flush();

                bo.close();
                is.close();
                fo.close();
            }
        } catch (Exception e) {
            // On any failure the partly filled temp directory is removed, false is returned and
            // the target is left untouched.
            FileUtils.deleteFile(tempUnZipPath);
            Log.INSTANCE.e(TAG, "unZipFileFail Exception", e);
            return false;
        } finally {
            try {
                if (bo != null) {
                    bo.close();
                }
                if (fo != null) {
                    fo.close();
                }
                if (is != null) {
                    is.close();
                }
                if (zf != null) {
                    zf.close();
                }
            } catch (Exception e) {
                FileUtils.deleteFile(tempUnZipPath);
                Log.INSTANCE.e(TAG, "unZipFail closeFail", e);
            }
        }

        File tempFile = new File(tempUnZipPath);
        File targetFile = new File(pUnzipPath);
        // The target appears only after every entry is written. If the rename fails, the temp
        // directory is deleted and false is returned. renameTo cannot move onto a folder that has
        // files, so an older copy at the target is removed first and replaced.
        if (targetFile.exists()) {
            FileUtils.deleteDir(targetFile);
        }
        boolean rename = tempFile.renameTo(targetFile);
        if (rename) {
            Log.INSTANCE.i(TAG, "unzip succ , zipFilePath " + pZipFilePath);
        } else {
            FileUtils.deleteFile(tempUnZipPath);
            Log.INSTANCE.e(TAG, "unzip fail renameFail, zipFilePath " + pZipFilePath);
        }
        return rename;
    }

    /**
     * Always returns a path ending in "-temp/": both "/a/b/" and "/a/b" become "/a/b-temp/".
     */
    private static String getUnzipTempPath(String pUnzipPath) {
        String temp = pUnzipPath;
        if (temp.endsWith("/")) {
            temp = temp.substring(0, temp.length() - 1) + "-temp/";
        } else {
            temp += "-temp/";
        }
        return temp;
    }

    // 提示压缩包配置出错、无法解压（当前未被调用）
    private static void showUnzipErrorToast() {
        Toast.makeText(ResourceHelper.getContextHolder().get(),
                "\u81f4\u547d\u9519\u8bef\uff01\uff01\uff01\u538b\u7f29\u5305\u914d\u7f6e\u51fa\u9519\uff0c\u65e7\u7248\u672c\uff0c\u65e0\u6cd5\u89e3\u538b\uff01\uff01\uff01\uff01",
                Toast.LENGTH_LONG).show();
    }

    private static boolean isInsideDir(File dir, String filePath) throws IOException {
        // The trailing separator keeps a sibling such as "/x/res-temp-old" from passing as inside
        // "/x/res-temp".
        String base = dir.getCanonicalPath() + File.separator;
        return new File(filePath).getCanonicalPath().startsWith(base);
    }

    private static boolean filterInvalidFile(String zipFileName) {
        // Treats entries named "./" or "/", any name starting with "__MACOS" and any path
        // containing ".DS_Store" as invalid.
        return "./".equals(zipFileName) || "/".equals(zipFileName) || zipFileName.startsWith("__MACOS") || zipFileName.contains(".DS_Store");
    }

    private static void toastUnzipError(String zipFileName) {
    }
}
