package com.telneria.base.lib.core.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telneria.base.lib.core.interfaces.ICache;
import com.telneria.base.lib.core.log.LogClient;
import com.telneria.base.lib.core.utils.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of downloaded images: in memory and as PNG files in the app's cache directory, one file
 * per key (the md5 of the image url). An entry's ttlMs is its absolute expiry time; a file keeps
 * it as its last-modified time.
 */
public class ImageCacheManger {
    private static final String TAG = "ImageCacheManger";
    private static final ImageCacheManger sInstance = new ImageCacheManger();

    private final Map<String, ICache.Entry> memoryCache = new ConcurrentHashMap<>();
    private volatile File cacheDir;

    public static ImageCacheManger sharedInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        File dir = new File(context.getCacheDir(), "telneria_images");
        if (!dir.exists() && !dir.mkdirs()) {
            LogClient.e(TAG, "无法创建图片缓存目录: " + dir);
        }
        cacheDir = dir;
    }

    /**
     * The live entry for key from memory or disk, or null; expired entries are removed.
     */
    public ICache.Entry get(String key) {
        if (key == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        ICache.Entry entry = memoryCache.get(key);
        File file = fileForKey(key);
        if (entry != null) {
            if (!entry.isExpired()) {
                entry.lastTouchedMs = now;
                return entry;
            }
            memoryCache.remove(key);
            if (file != null) file.delete();
            return null;
        }
        if (file == null || !file.exists()) {
            return null;
        }
        if (file.lastModified() < now) {
            file.delete();
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        entry = new ICache.Entry();
        entry.data = bitmap;
        entry.length = (int) file.length();
        entry.ttlMs = file.lastModified();
        entry.lastTouchedMs = now;
        memoryCache.put(key, entry);
        return entry;
    }

    /**
     * Keeps the entry in memory and writes its bitmap to the key's file.
     */
    public void put(String key, ICache.Entry entry) {
        if (key == null || entry == null) {
            return;
        }
        entry.lastTouchedMs = System.currentTimeMillis();
        memoryCache.put(key, entry);
        File file = fileForKey(key);
        if (file == null || !(entry.data instanceof Bitmap)) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            ((Bitmap) entry.data).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogClient.e(TAG, e.getMessage());
            return;
        }
        file.setLastModified(entry.ttlMs);
    }

    /**
     * Absolute path of the key's cached file, or null when it is not on disk.
     */
    public String getCachedFilePathForKey(String key) {
        File file = fileForKey(key);
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    private File fileForKey(String key) {
        File dir = cacheDir;
        return dir == null || key == null ? null : new File(dir, HashUtils.md5(key) + ".png");
    }
}
