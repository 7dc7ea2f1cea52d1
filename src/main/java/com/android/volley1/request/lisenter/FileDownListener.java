/*
 * Empty implementations of every download callback, so a subclass overrides only the start,
 * progress, finish, success, failure or pause events it needs, and any other event does nothing.
 */
package com.android.volley1.request.lisenter;

import com.android.volley1.request.FileDownLoadRequest;

import java.io.File;

public class FileDownListener implements ProgressListener<FileDownLoadRequest> {
    public void onStart(long totalSize) {}

    public void onFinish(long totalSize) {}

    public void onProgress(FileDownLoadRequest request, long progress, long totalSize, File downloadedFile) {}

    public void onDownLoadSucc(FileDownLoadRequest request, File downloadedFile) {}

    public void onDownLoadFail(FileDownLoadRequest request, int code, String errMsg, File downloadedFile) {}

    public void onPause() {}
}
