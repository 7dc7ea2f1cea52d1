/*
 * Static helpers for reading, writing, copying, moving, deleting, counting and unzipping files
 * given as local paths, plus URIs opened through the ContentResolver that ResourceHelper supplies.
 * Byte writes funnel into writeFile(File, InputStream, boolean), which creates the parent folder
 * with makeDirs and then copies in BUFFER_SIZE chunks. copyFile opens a source stream and hands it
 * there, and moveFile deletes the source only after that copy reports success. deleteFile walks
 * folders depth-first and removes each entry through deleteFileSafely, which renames before
 * deleting. The name helpers split paths on File.separator and the last dot; no method declares a
 * checked exception, so I/O failures surface as false, null, -1 or a printed stack trace.
 */
package com.rennonix.ga.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dorratro.tt.core.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * All members are static and every field is a constant, so calls share no state inside the class.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /** 流缓冲的缓冲区大小 */
    private static final int BUFFER_SIZE = 1024 * 1;

    /**
     * Chunk size for copytoFile and copyFile4Assets; BUFFER_SIZE is used by the other stream copies.
     */
    private static final int MAX_BUFFER_SIZE = 1024 * 10;

    /**
     * The extension separator character.
     */
    public static final String FILE_EXTENSION_SEPARATOR = ".";

    /**
     * Returns null when path is not a regular file or on an IOException; a null charsetName falls
     * back to the platform default charset, while readFileToList has no such fallback.
     */
    public static StringBuilder readFile(String path, String charsetName) {
        File file = new File(path);
        StringBuilder content = new StringBuilder("");
        if (!file.isFile()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            InputStreamReader is = charsetName != null
                ? new InputStreamReader(new FileInputStream(file), charsetName)
                : new InputStreamReader(new FileInputStream(file));
            reader = new BufferedReader(is);
            String line = null;
            while ((line = reader.readLine()) != null) {
                // The separator is added only once content is non-empty, so lines are rejoined
                // with \r\n whatever the file used, no trailing newline is kept, and leading empty
                // lines vanish: lines "", "", "a" give "a".
                if (!content.toString().equals("")) {
                    content.append("\r\n");
                }
                content.append(line);
            }
            reader.close();
        } catch (IOException e) {
            Log.INSTANCE.e(TAG, e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.INSTANCE.e(TAG, e);
                }
            }

        }
        return content;
    }

    /**
     * 
     * @param append
     *            是否追加
     * */
    public static boolean writeFile(String path, String content, boolean append) {
        // Content that StringUtils treats as empty returns false before the file is opened, so an
        // existing file is neither truncated nor created.
        if (StringUtils.INSTANCE.isEmpty(content)) {
            return false;
        }
        BufferedWriter bw = null;
        try {
            // The result of makeDirs is ignored; a parent folder that cannot be made shows up as
            // an IOException from FileWriter and a false return.
            makeDirs(path);
            // FileWriter encodes with the platform default charset; append=false truncates an
            // existing file.
            bw = new BufferedWriter(new FileWriter(path, append));
            bw.write(content);
            bw.flush();
            bw.close();
            return true;
        } catch (IOException e) {
            Log.INSTANCE.e(TAG, e);
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                Log.INSTANCE.e(TAG, e);
            }
        }
        return false;
    }

    /**
     * Writes the items separated by newLine's platform line separator with none after the last, so
     * ["a","b"] writes a, a separator, then b; an empty list per ListUtils returns false without
     * touching the file.
     */
    public static boolean writeFile(String path, List<String> contentList, boolean append) {
        if (ListUtils.isEmpty(contentList)) {
            return false;
        }
        BufferedWriter bw = null;
        try {
            makeDirs(path);
            bw = new BufferedWriter(new FileWriter(path, append));
            int i = 0;
            for (String content : contentList) {
                // i counts items already written, so the first item sees 0 and gets no separator
                // in front of it.
                if (i++ > 0) {
                    bw.newLine();
                }
                bw.write(content);
            }
            bw.flush();
            bw.close();
            return true;
        } catch (IOException e) {
            Log.INSTANCE.e(TAG, e);
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                Log.INSTANCE.e(TAG, e);
            }
        }
        return false;
    }

    /**
     * Overwrites rather than appends, like the other overloads that omit the flag.
     */
    public static boolean writeFile(String path, String content) {
        return writeFile(path, content, false);
    }

    public static boolean writeFile(String path, List<String> contentList) {
        return writeFile(path, contentList, false);
    }

    public static boolean writeFile(String path, byte[] contents) {
        return writeFile(path, contents, false);
    }

    /**
     * Wrapping the array in a ByteArrayInputStream lets byte writes reuse the stream copy below.
     */
    public static boolean writeFile(String path, byte[] contents, boolean append) {
        InputStream in = new ByteArrayInputStream(contents);
        return writeFile(path, in, append);
    }

    public static boolean writeFile(String path, InputStream in) {
        return writeFile(path, in, false);
    }

    public static boolean writeFile(String path, InputStream in, boolean append) {
        return writeFile(path == null ? null : new File(path), in, append);
    }

    public static boolean writeFile(File file, InputStream in) {
        return writeFile(file, in, false);
    }

    /**
     * Creates parent folders, opens the file for overwrite or append, and copies in BUFFER_SIZE
     * (1024-byte) chunks until read returns -1; true only when the whole stream was written and
     * flushed.
     */
    public static boolean writeFile(File file, InputStream in, boolean append) {
        OutputStream out = null;
        try {
            makeDirs(file.getAbsolutePath());
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            Log.INSTANCE.e(TAG, e);
        } catch (IOException e) {
            Log.INSTANCE.e(TAG, e);
        } finally {
            // Ownership of in passes to this method once the output file opens, and both streams
            // are closed here then; if the output cannot be opened, in stays with the caller to
            // close.
            try {
                if (out != null) {
                    out.close();
                    if (in != null) {
                        in.close();
                    }
                }
            } catch (IOException e) {
                Log.INSTANCE.e(TAG, e);
            }
        }
        return false;
    }

    /**
     * Copies in to dest in MAX_BUFFER_SIZE (10 KB) chunks, flushing after each chunk, and closes
     * both streams on every path. Unlike writeFile it makes no parent folders, so createNewFile
     * fails unless dest's folder already exists; any exception, runtime ones included, becomes
     * false.
     */
    public static boolean copytoFile(InputStream in, File dest) {
        boolean res = false;
        FileOutputStream out = null;
        try {
            if (!dest.exists()) {
                dest.createNewFile();
            }
            out = new FileOutputStream(dest);
            byte[] buff = new byte[MAX_BUFFER_SIZE];

            int len = 0;
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
                out.flush();
            }
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Sources that start with the file or content scheme name are parsed as URIs and opened
     * through the ContentResolver; anything else opens as a plain path. The stream then goes to
     * writeFile, which takes over closing it.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        InputStream in = null;
        try {
            if (srcPath.startsWith(ContentResolver.SCHEME_FILE) || srcPath.startsWith(ContentResolver.SCHEME_CONTENT)) {
                in = ResourceHelper.getContentResolver().openInputStream(Uri.parse(srcPath));
            } else {
                in = new FileInputStream(srcPath);
            }
        } catch (FileNotFoundException e) {
            // A missing source returns false here before the destination is touched.
            Log.INSTANCE.e(TAG, "copyFile failed", e);
            return false;
        }
        return writeFile(destPath, in);
    }

    /**
     * The delete result is ignored, so true can come back while the source still exists next to
     * its copy.
     */
    public static boolean moveFile(String srcPath, String destPath) {
        boolean res = copyFile(srcPath, destPath);
        if (res) {
            new File(srcPath).delete();
        }
        return res;
    }

    /**
     * 以行为单位读取文件，常用于读面向行的格式化文件
     * <p/>
     * 
     * @param filePath
     *            文件路径
     * @param charsetName
     *            文件编码格式
     * @return 字符串列表
     */
    public static List<String> readFileToList(String filePath, String charsetName) {
        File file = new File(filePath);
        List<String> fileContent = new ArrayList<String>();

        // A missing path gives null, whereas an existing empty file gives an empty list, so
        // callers can tell the two apart.
        if (!file.isFile()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            // charsetName is passed straight to InputStreamReader, so a null value throws
            // NullPointerException here instead of using a default.
            InputStreamReader is = new InputStreamReader(new FileInputStream(file), charsetName);
            reader = new BufferedReader(is);
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are stored without their terminators.
                fileContent.add(line);
            }
            reader.close();
        } catch (IOException e) {
            Log.INSTANCE.e(TAG, e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.INSTANCE.e(TAG, e);
                }
            }
        }

        return fileContent;
    }

    /**
     * Opens a file descriptor only to learn the size for presizing the buffer, closes it, then
     * reads the bytes through a fresh resolver stream in BUFFER_SIZE chunks. Returns null when the
     * URI cannot be opened, the resolver is missing, the stream is null or reading fails.
     */
    public static byte[] readUriToBinary(Uri uri) {
        ParcelFileDescriptor parcel = getParcelFD(uri);
        if (parcel == null) {
            return null;
        }
        ContentResolver resolver = ResourceHelper.getContentResolver();
        if (resolver == null) {
            return null;
        }
        // getStatSize is -1 when the provider does not know the size.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream((int) Math.max(parcel.getStatSize(), 0));
        InputStream inStream = null;
        try {
            // The descriptor is closed before the stream opens, so only one handle on the URI is
            // open at a time.
            parcel.close();
            inStream = resolver.openInputStream(uri);

            if (inStream == null) {
                return null;
            }

            byte[] buffer = new byte[BUFFER_SIZE];

            int bytesRead = 0;
            while (-1 != (bytesRead = inStream.read(buffer, 0, buffer.length))) {
                outStream.write(buffer, 0, bytesRead);
            }
            return outStream.toByteArray();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    Log.INSTANCE.e(TAG, e);
                }
            }
            try {
                outStream.close();
            } catch (IOException e) {
                Log.INSTANCE.e(TAG, e);
            }
        }
        return null;
    }

    /**
     * Presizing the buffer to file.length() lets a file read in one pass fill it without regrowth;
     * null comes back for a blank path, a missing path or a folder.
     */
    public static byte[] readFileToBinary(String filePath) {
        File file = new File(filePath);
        if (StringUtils.INSTANCE.isBlank(filePath) || !file.exists() || !file.isFile()) {
            return null;
        }

        ByteArrayOutputStream outStream = new ByteArrayOutputStream((int) file.length());
        InputStream inStream = null;
        try {
            inStream = new BufferedInputStream(new FileInputStream(file));
            int bytesRead;
            byte[] buffer = new byte[BUFFER_SIZE];
            while (-1 != (bytesRead = inStream.read(buffer, 0, buffer.length))) {
                outStream.write(buffer, 0, bytesRead);
            }

            return outStream.toByteArray();
        } catch (IOException e) {
            Log.INSTANCE.e(TAG, e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    Log.INSTANCE.e(TAG, e);
                }
            }
            try {
                outStream.close();
            } catch (IOException e) {
                Log.INSTANCE.e(TAG, e);
            }
        }
        return null;
    }

    /**
     * Gets the base name, without extension, of a filename.
     * <p/>
     * This method removes the directory and extension from the filename, leaving just the base name, without extension.
     * <p/>
     * Note that this method is separator sensitive on its input.
     * <p/>
     * Example result
     * 
     * <pre>
     * /deuce/sync.exe        --> sync
     * /deuce/sync.exe.bat    --> sync.exe
     * /dunce/syncc.exe.bat   --> syncc.exe
     * </pre>
     * 
     * @param fileName
     *            the filename, may be {@code null}
     * @return the name of the file without the path, or {@code null} if null String input
     */
    public static String getFileNameWithoutExtension(String fileName) {
        // Null or empty input is returned unchanged.
        if (StringUtils.INSTANCE.isEmpty(fileName)) {
            return fileName;
        }

        int extensionPos = fileName.lastIndexOf(FILE_EXTENSION_SEPARATOR);
        // File.separator is the only separator checked, so on a platform where it is / a backslash
        // stays part of the name.
        int lastSeparator = fileName.lastIndexOf(File.separator);

        if (lastSeparator == -1) {
            // With no separator any dot counts, a leading one included: .profile gives an empty
            // string.
            return (extensionPos == -1 ? fileName : fileName.substring(0, extensionPos));
        }

        if (extensionPos == -1) {
            return fileName.substring(lastSeparator + 1);
        }

        // A dot counts only after the last separator: /a.b/c has the separator at 4 and the dot at
        // 2, so the result is c, while /deuce/sync.exe has them at 6 and 11 and gives sync.
        return (lastSeparator < extensionPos ? fileName.substring(lastSeparator + 1, extensionPos) : fileName
            .substring(lastSeparator + 1));
    }

    /**
     * Gets the name of the file from a filename, for example "file.txt" or "path/to/file.txt".
     * <p>
     * The returned filename consists of the file name and any extension eg. "file.txt".
     * <p>
     * The returned filename is the part after the last separator symbol.
     * 
     * @param fileName
     *            the filename
     * @return the file name, "file.txt"
     */
    public static String getFileName(String fileName) {
        // Null or empty input is returned unchanged; a path ending in a separator, such as a/b/,
        // gives "".
        if (StringUtils.INSTANCE.isEmpty(fileName)) {
            return fileName;
        }

        int lastSeparator = fileName.lastIndexOf(File.separator);
        if (lastSeparator != -1) {
            fileName = fileName.substring(lastSeparator + 1);
        }
        return fileName;
    }

    public static String getFolderName(String path) {
        if (StringUtils.INSTANCE.isEmpty(path)) {
            return path;
        }
        // /sdcard/a/b.txt gives /sdcard/a, b.txt gives "", and /b.txt also gives "" because the
        // separator sits at index 0; makeDirs relies on this split.
        int lastSeparator = path.lastIndexOf(File.separator);
        if (lastSeparator == -1) {
            return "";
        }
        return path.substring(0, lastSeparator);
    }

    /**
     * Gets the extension part from a filename, for example "png" or "txt"
     * <p>
     * The returned extension, eg "txt" or "".
     * <p>
     * Only a dot after the last separator symbol starts an extension.
     * 
     * @param fileName
     *            the filename
     * @return the extension part of the filename, like "txt" or "png"
     */
    public static String getFileExtension(String fileName) {
        // Blank input comes back unchanged; otherwise "" for no dot or a dot inside a folder name,
        // so dir.v2/readme gives "", photo.png gives png, archive.tar.gz gives gz and name. gives
        // "".
        if (StringUtils.INSTANCE.isBlank(fileName)) {
            return fileName;
        }

        String ext = "";
        int extensionPos = fileName.lastIndexOf(FILE_EXTENSION_SEPARATOR);

        if (extensionPos == -1) {
            return ext;
        }

        int lastSeparator = fileName.lastIndexOf(File.separator);
        if (lastSeparator < extensionPos) {
            ext = fileName.substring(extensionPos + 1);
        }
        return ext;

    }

    /**
     * Creates the parent folder of filePath, not filePath itself. True when that folder already
     * exists as a folder or mkdirs succeeds; false when there is no folder part, as for b.txt or
     * /b.txt, or when a plain file has the folder's name.
     */
    public static boolean makeDirs(String filePath) {
        String folderName = getFolderName(filePath);
        if (StringUtils.INSTANCE.isEmpty(folderName)) {
            return false;
        }

        File folder = new File(folderName);
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

    public static boolean makeFolders(String filePath) {
        return makeDirs(filePath);
    }

    /**
     * Blank paths give false without touching the filesystem, and folders count as not existing.
     */
    public static boolean isFileExist(String path) {
        if (StringUtils.INSTANCE.isBlank(path)) {
            return false;
        }
        File file = new File(path);
        return (file.exists() && file.isFile());
    }

    public static boolean isFolderExist(String directoryPath) {
        if (StringUtils.INSTANCE.isBlank(directoryPath)) {
            return false;
        }

        File dire = new File(directoryPath);
        return (dire.exists() && dire.isDirectory());
    }

    /**
     * A blank path counts as already deleted and returns true.
     */
    public static boolean deleteFile(String filePath) {
        if (StringUtils.INSTANCE.isBlank(filePath)) {
            return true;
        }
        File target = new File(filePath);
        return deleteFile(target);
    }

    /**
     * 递归删除文件
     * */
    public static boolean deleteFile(File target) {
        // A missing target counts as deleted, so calling this twice returns true both times.
        if (!target.exists()) {
            return true;
        } else if (target.isFile()) {
            return deleteFileSafely(target);
        } else if (target.isDirectory()) {
            // listFiles returns null when the folder cannot be read; null and empty both go
            // straight to deleting the folder itself.
            File[] files = target.listFiles();
            if (files == null || files.length == 0) {
                return deleteFileSafely(target);
            }
            // Child results are ignored; the outcome rests on deleting the folder itself, which
            // fails while any child remains.
            for (File file : files) {
                deleteFile(file);
            }
            return deleteFileSafely(target);
        }
        // Reached only for something that exists but is neither a file nor a folder; it is left in
        // place and reported as true.
        return true;
    }

    /**
     * Returns File.renameTo's result directly; unlike moveFile, no folders are created and nothing
     * is copied.
     */
    public static boolean renameFile(String sourceFilePath, String targetFilePath) {
        File source = new File(sourceFilePath);
        File dest = new File(targetFilePath);
        return source.renameTo(dest);
    }

    /**
     * 获取文件大小
     * 
     * @param fileName
     *            文件路径
     * @return 文件大小
     */
    public static long getFileSize(String fileName) {
        // -1 marks a blank path, a missing path or a folder, so 0 always means a real empty file.
        if (StringUtils.INSTANCE.isBlank(fileName)) {
            return -1;
        }
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return -1;
    }

    /**
     * -1 can mean the URI did not open as well as a size the provider does not report; the
     * descriptor is closed before returning either way.
     */
    public static long getFileSize(Uri uri) {
        if (uri == null || StringUtils.INSTANCE.isBlank(uri.getPath())) {
            return -1;
        }
        ParcelFileDescriptor fileDescriptor = getParcelFD(uri);
        if (fileDescriptor == null) {
            return -1;
        }
        long size = fileDescriptor.getStatSize();
        try {
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Opens the URI read-only and hands the descriptor to the caller, who must close it, as
     * readUriToBinary, getFileSize and isFileExistByUri do. Null comes back for a null URI, a
     * blank URI path, a missing resolver, a NullPointerException or a FileNotFoundException.
     */
    public static ParcelFileDescriptor getParcelFD(Uri uri) {
        if (uri == null || StringUtils.INSTANCE.isBlank(uri.getPath())) {
            Log.INSTANCE.d(TAG, "getParcelFD URI NULL");
            return null;
        }
        ContentResolver resolver = ResourceHelper.getContentResolver();
        if (resolver == null) {
            Log.INSTANCE.e(TAG, "getParcelFD RESOLVER NULL");
            return null;
        }
        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = resolver.openFileDescriptor(uri, "r");
        } catch (NullPointerException e) {
            Log.INSTANCE.d(TAG, "getParcelFD error " + uri.toString());
            e.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        return fileDescriptor;
    }

    /**
     * Exists here means the URI opens for reading; the descriptor is closed at once because only
     * its success matters.
     */
    public static boolean isFileExistByUri(Uri uri) {
        boolean flag = false;
        ParcelFileDescriptor fileDescriptor = getParcelFD(uri);
        if (fileDescriptor != null) {
            flag = true;
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static boolean deleteFileSafely(File fromFile) {
        return deleteFileSafely(fromFile, false);
    }

    public static boolean deleteFileSafely(String filePath) {
        return deleteFileSafely(new File(filePath), false);
    }

    /**
     * Renames the target to the current time in milliseconds inside the same folder, then deletes
     * that new name; the result is that delete alone. Once the rename succeeds the original path
     * is free even if the delete fails, and if the rename fails the delete is tried on the new
     * name, so fromFile is left in place.
     */
    public static boolean deleteFileSafely(File fromFile, boolean isLog) {
        if (fromFile != null) {
            String newPath = fromFile.getParent() + File.separator + System.currentTimeMillis();
            File toFile = new File(newPath);
            boolean renamed = fromFile.renameTo(toFile);
            if (isLog) {
                Log.INSTANCE.i(TAG, "deleteFileSafely: rename %s to %s %b", fromFile.getAbsolutePath(), newPath,
                    renamed);
            }
            return toFile.delete();
        }
        return false;
    }

    /**
     * 递归统计文件
     */
    public static long countFilesInDirectory(File target) {
        // A missing target counts 0 and a non-folder counts 1, so passing a single file returns 1.
        if (!target.exists()) {
            return 0;
        }
        if (!target.isDirectory()) {
            return 1;
        }
        File[] files = target.listFiles();
        // A folder whose listing fails counts 0.
        if (files == null) {
            return 0;
        }

        long count = 0;
        // Only regular files are counted, never folders; subfolders are gathered first and walked
        // after this level's files are counted.
        List<File> folders = new ArrayList<File>();
        for (File file : files) {
            if (file.isFile()) {
                count += 1;
            } else if (file.isDirectory()) {
                folders.add(file);
            }
        }

        for (File folder : folders) {
            count += countFilesInDirectory(folder);
        }

        return count;
    }

    /**
     * Appends .tmp to the whole path, so a.zip gives a.zip.tmp; nothing is created on disk.
     */
    public static String createTmpFilePath(String cachePath) {
        return cachePath + ".tmp";
    }

    private static final String emptySize = "0B";

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(float FileSize) {
        // #.# keeps at most one decimal and drops a trailing .0, so 1536 gives 1.5KB and 2048
        // gives 2KB.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // Exactly zero gives 0B; below 1024, negative values included, the number is printed with
        // a B suffix.
        if (FileSize == 0) {
            return emptySize;
        } else if (FileSize < 1024) {
            return decimalFormat.format(FileSize) + "B";
        } else if (FileSize < (1024 * 1024)) {
            FileSize = FileSize / 1024;
            return decimalFormat.format(FileSize) + "KB";
        } else if (FileSize < (1024 * 1024 * 1024)) {
            FileSize = FileSize / (1024 * 1024);
            return decimalFormat.format(FileSize) + "MB";
        } else {
            FileSize = FileSize / (1024 * 1024 * 1024);
            return decimalFormat.format(FileSize) + "GB";
        }
    }

    /**
     * Same copy loop as copytoFile, but the source is opened by path relative to the assets root;
     * toFile's parent folders are not created, and any exception gives false.
     */
    public static boolean copyFile4Assets(Context context, String fromFilePath, File toFile) {
        boolean res = false;

        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = context.getAssets().open(fromFilePath);
            if (!toFile.exists()) {
                toFile.createNewFile();
            }
            out = new FileOutputStream(toFile);
            byte[] buff = new byte[MAX_BUFFER_SIZE];

            int len = 0;
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
                out.flush();
            }
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * PrintWriter(File) creates or truncates the file, and println adds the platform line
     * separator after des; a file that cannot be opened only prints a stack trace, since the
     * method returns nothing.
     */
    public static void writeString4File(File assets, String des) {
        PrintWriter output;
        try {
            output = new PrintWriter(assets);
            output.println(des);
            output.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the whole file through a CheckedInputStream, so crcCal takes in every byte as read
     * runs and the loop body stays empty. getValue lies between 0 and 2^32-1, so assCrc must use
     * that unsigned form; a missing file or read error returns false.
     */
    public static boolean checkCrc(File assets, long assCrc) {
        CRC32 crcCal = new CRC32();
        try (FileInputStream fis = new FileInputStream(assets);
             CheckedInputStream cis = new CheckedInputStream(fis, crcCal)) {

            byte[] buffer = new byte[1024];
            while (cis.read(buffer) != -1)
                ;
            long calcCrc = crcCal.getValue();
            Log.INSTANCE.d(TAG, "localCrc:" + calcCrc + " crcCal:" + crcCal.getValue());
            if (assCrc == calcCrc) {
                return true;
            }
        } catch (IOException e) {
            Log.INSTANCE.e(TAG, "check crc io-exception" + e);
        }
        return false;
    }

    public static void unzipAssetsFile(String targetPath, String zipName) {
        // Extracts a zip from the app assets, reached through ResourceHelper.getRes(), into
        // targetPath, creating that folder first. Files are overwritten, folder entries become
        // folders, and an IOException stops extraction partway and prints the stack trace.
        File detination = new File(targetPath);
        if (!detination.exists()) {
            detination.mkdirs();
        }

        final int BUFFER = 2048;

        try {

            InputStream stream = ResourceHelper.getRes().getAssets().open(zipName);
            ZipInputStream zis = new ZipInputStream(stream);
            ZipEntry ze;
            byte[] buffer = new byte[BUFFER];
            int count;

            while ((ze = zis.getNextEntry()) != null) {

                String filename = ze.getName();
                // Entry names resolve under targetPath, so sub/a.txt lands at
                // targetPath/sub/a.txt.
                File unzipFile = new File(targetPath, filename);
                Log.INSTANCE.d(TAG, "Unzip file " + filename + " to " + unzipFile.getAbsolutePath());

                // skip entries that would land outside the target folder
                if (!unzipFile.getCanonicalPath().startsWith(detination.getCanonicalPath() + File.separator)) {
                    // The trailing separator in the prefix stops a sibling such as /data/tx from
                    // passing against target /data/t; an entry ../x from /data/t resolves to
                    // /data/x and is skipped here.
                    zis.closeEntry();
                    continue;
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (!ze.isDirectory()) {
                    unzipFile.getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(unzipFile);
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies one entry only.
                    while ((count = zis.read(buffer)) > 0) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                } else {
                    File fmd = new File(unzipFile.getAbsolutePath());
                    if (!fmd.exists() && !fmd.mkdirs()) {
                        Log.INSTANCE.i(TAG, "Problem creating Folder");
                    }
                }
                zis.closeEntry();
            }
            zis.closeEntry();
            zis.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same extraction as unzipAssetsFile, but the zip is read from the file path zipFullName and
     * each target path is built by joining with File.separator.
     */
    public static void unzipFile(String targetPath, String zipFullName) {
        File detination = new File(targetPath);
        if (!detination.exists()) {
            detination.mkdirs();
        }

        final int BUFFER = 2048;

        FileInputStream fis = null;
        try {

            fis = new FileInputStream(zipFullName);
            ZipInputStream zipis = new ZipInputStream(fis);
            ZipEntry ze;
            byte[] buffer = new byte[BUFFER];
            int count;

            while ((ze = zipis.getNextEntry()) != null) {

                String filename = ze.getName();
                File unzipFile = new File(targetPath + File.separator + filename);
                Log.INSTANCE.d(TAG, "Unzip file " + filename + " to " + unzipFile.getAbsolutePath());

                // skip entries that would land outside the target folder
                if (!unzipFile.getCanonicalPath().startsWith(detination.getCanonicalPath() + File.separator)) {
                    // The same canonical-prefix rule applies: entries outside targetPath are
                    // skipped, not written.
                    zipis.closeEntry();
                    continue;
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (!ze.isDirectory()) {
                    unzipFile.getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(unzipFile);
                    while ((count = zipis.read(buffer)) > 0) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                } else {
                    File fmd = new File(unzipFile.getAbsolutePath());
                    if (!fmd.exists() && !fmd.mkdirs()) {
                        Log.INSTANCE.i(TAG, "Problem creating Folder");
                    }
                }
                zipis.closeEntry();
            }
            zipis.closeEntry();
            zipis.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first with plain File.delete, no rename step, and stops at the first child
     * that fails, returning false and leaving the rest. A null listing returns true without
     * deleting the folder, and a missing dir returns false, unlike deleteFile.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                Log.INSTANCE.d(TAG, "del dir children array null");
                return true;
            }
            if (children.length > 0) {
                for (String aChildren : children) {
                    boolean success = deleteDir(new File(dir, aChildren));
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * Returns the direct children, files and folders alike, in listFiles order, which is not
     * sorted; null for an empty path, a non-folder or a listing that fails.
     */
    public static List<File> getDirPathFileList(String dirPath) {
        if (StringUtils.INSTANCE.isEmpty(dirPath)) {
            Log.INSTANCE.i(TAG, "getDirPathDirList dirPath is empty");
            return null;
        }

        File dirFile = new File(dirPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return null;
        }

        File[] files = dirFile.listFiles();
        if (files == null) {
            Log.INSTANCE.i(TAG, "getDirPathDirList files is empty");
            return null;
        }

        List<File> fileList = new ArrayList<File>();
        Collections.addAll(fileList, files);

        return fileList;
    }

    /**
     * Always returns a list: a null listing becomes an empty name list, so callers cannot tell a
     * missing folder from an empty one.
     */
    public static List<String> getDirPathFileNameList(String dirPath) {
        return getFileNameListFromFileList(getDirPathFileList(dirPath));
    }

    /**
     * Same checks as getDirPathFileList, but keeps only direct subfolders and skips files.
     */
    public static List<File> getDirPathDirList(String dirPath) {
        if (StringUtils.INSTANCE.isEmpty(dirPath)) {
            Log.INSTANCE.i(TAG, "getDirPathDirList dirPath is empty");
            return null;
        }

        File dirFile = new File(dirPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return null;
        }

        File[] files = dirFile.listFiles();
        if (files == null) {
            Log.INSTANCE.i(TAG, "getDirPathDirList files is empty");
            return null;
        }

        List<File> dirList = new ArrayList<File>();
        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }

            dirList.add(file);
        }

        return dirList;
    }

    /**
     * Like getDirPathFileNameList, a null folder listing comes back as an empty list.
     */
    public static List<String> getDirPathDirNameList(String dirPath) {
        return getFileNameListFromFileList(getDirPathDirList(dirPath));
    }

    /**
     * Maps each File to getName, the last part of its path; null or empty input gives an empty
     * list.
     */
    private static List<String> getFileNameListFromFileList(final List<File> fileList) {
        List<String> nameList = new ArrayList<String>();
        if (fileList != null && fileList.size() > 0) {
            for (File file : fileList) {
                nameList.add(file.getName());
            }
        }
        return nameList;
    }

}
