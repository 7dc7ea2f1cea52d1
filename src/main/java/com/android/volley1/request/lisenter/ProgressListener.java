/*
 * Progress callbacks for a request of type T, each carrying the total size.
 */
package com.android.volley1.request.lisenter;

import java.io.File;

public interface ProgressListener<T> {
    /**
     * file totalSize
     */
    public void onStart(long totalSize);

    public void onFinish(long totalSize);

    public void onProgress(T request, long progress, long totalSize, File downloadedFile);
}
