/*
 * GET request that streams the reply body into the file at the given path and delivers that File
 * to a Response.Listener. Caching is turned off and an existing file is overwritten. Any failure
 * while writing becomes a ServerError.
 */
package com.android.volley1.request;

import com.android.volley1.NetworkResponse;
import com.android.volley1.Request;
import com.android.volley1.Response;
import com.android.volley1.ServerError;
import com.android.volley1.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class LittleFileRequest extends Request<File> {
    private static final int MAX_BUFFER_SIZE = 1024;
    private final Response.Listener<File> mListener;
    private File file;

    /**
     * 传入保存文件的路径
     * @param url
     * @param filePath
     * @param listener
     * @param errorListener
     */
    public LittleFileRequest(String url, String filePath, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        setShouldCache(false);
        mListener = listener;
        file = new File(filePath);
    }

    private int statusCode;

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        statusCode = response.statusCode;
        // The source is buffered here and closed by writeToFile once copying ends.
        BufferedSource bufferedSource  = Okio.buffer(response.source);

        try {
            writeToFile(bufferedSource);
        } catch (Exception e) {
            return Response.error(new ServerError(e));
        }

        // Cache metadata comes from the response headers even though caching is off for this
        // request.
        return Response.success(file,HttpHeaderParser.parseCacheHeaders(response));
    }

    private  void writeToFile( BufferedSource source) throws IOException {
        FileOutputStream fous = null;
        try {
            fous = new FileOutputStream(file, false);
            // Copies at most 1024 bytes per pass until read returns -1 at end of stream, so a
            // 2500-byte body takes at least three passes.
            byte[] tempByte = new byte[MAX_BUFFER_SIZE];
            int len = 0;

            while (true) {
                len = source.read(tempByte);
                if (len <= 0) {
                    break;
                }
                fous.write(tempByte, 0, len);
                fous.flush();
            }
        } catch (IOException e) {
            // Rewrapped so the caller sees an IOException whose cause is the original.
            throw new IOException(e);
        } finally {
            try {
                if (fous != null) {
                    fous.close();
                }
                if (source != null) {
                    source.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void deliverResponse(File response) {
        if (mListener != null) {
            mListener.onResponse(file);
        }
    }

    public int getStatusCode() {
        return statusCode;
    }
}
