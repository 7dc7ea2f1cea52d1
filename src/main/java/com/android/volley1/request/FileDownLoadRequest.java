package com.android.volley1.request;

import com.android.volley1.NetworkResponse;
import com.android.volley1.Request;
import com.android.volley1.Response;
import com.android.volley1.ServerError;
import com.android.volley1.VolleyError;
import com.android.volley1.request.lisenter.FileDownListener;
import com.android.volley1.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.BufferedSource;
import okio.Okio;

/**
 * Streams a GET response into the file at filePath, reporting progress as it goes, and checks the
 * file's MD5 against md5 when one is given. The listener hears onDownLoadSucc or onDownLoadFail on
 * the main thread; on failure the (partial) file is handed over for the caller to delete.
 */
public class FileDownLoadRequest extends Request<File> {
    /** errorType of onDownLoadFail: no response, or an error status. */
    public static final int ERROR_NETWORK = 1;
    /** errorType of onDownLoadFail: the body could not be written. */
    public static final int ERROR_WRITE = 2;
    /** errorType of onDownLoadFail: the file's MD5 is not the expected one. */
    public static final int ERROR_MD5 = 3;

    private static final int BUFFER_SIZE = 8 * 1024;

    private final File file;
    private final String md5;
    private final FileDownListener listener;
    private volatile int errorType = ERROR_NETWORK;

    public FileDownLoadRequest(String url, String filePath, String md5, FileDownListener listener) {
        super(Method.GET, url, null);
        // The body goes to disk, not into a cached entry.
        setShouldCache(false);
        this.file = new File(filePath);
        this.md5 = md5;
        this.listener = listener;
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        if (response.source == null) {
            errorType = ERROR_NETWORK;
            return Response.error(new ServerError(new IOException("response content is null")));
        }
        long total = response.contentLength;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (listener != null) {
            listener.onStart(total);
        }
        long written = 0;
        try (BufferedSource source = Okio.buffer(response.source);
             FileOutputStream out = new FileOutputStream(file, false)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = source.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                digest.update(buffer, 0, len);
                written += len;
                if (listener != null) {
                    listener.onProgress(this, written, total > 0 ? total : written, file);
                }
            }
        } catch (IOException e) {
            errorType = ERROR_WRITE;
            return Response.error(new ServerError(e));
        }
        if (listener != null) {
            listener.onFinish(written);
        }
        if (md5 != null && !md5.isEmpty()) {
            String actual = toHex(digest.digest());
            if (!actual.equalsIgnoreCase(md5)) {
                errorType = ERROR_MD5;
                return Response.error(new ServerError(new IOException("md5 " + actual + " is not " + md5)));
            }
        }
        return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(File response) {
        if (listener != null) {
            listener.onDownLoadSucc(this, response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            Throwable cause = error.getCause() != null ? error.getCause() : error;
            listener.onDownLoadFail(this, errorType, String.valueOf(cause.getMessage()), file);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
