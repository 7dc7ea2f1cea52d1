/*
 * Okio Sink over a FileOutputStream. flush and close pass through when the stream is non-null,
 * write throws IOException when it is null, and timeout imposes no deadline.
 */
package com.android.volley1.request;

import java.io.FileOutputStream;
import java.io.IOException;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

public class ProgressSink implements Sink {

    private FileOutputStream fos;

    public ProgressSink(FileOutputStream fos){
        this.fos=fos;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // Checked on every write because the constructor accepts null.
        if(fos==null){
            throw new IOException("fos is null");
        }


    }

    @Override
    public void flush() throws IOException {
        if(fos!=null){
            fos.flush();
        }
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public void close() throws IOException {
        if(fos!=null){
            fos.close();
        }
    }
}
