/*
 * Logs each line to logcat at the level named by a one-letter code. Once init has chosen a file,
 * it also buffers a timestamped copy that appenderFlush appends to that file. getInstance returns
 * one shared instance, and its buffer, date format and file are touched only under its lock, so
 * lines from several threads never interleave mid-line.
 */
package com.qw.flutter.xlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Prints to logcat, and after init also appends to a log file. Lines are buffered and written by
 * appenderFlush, or when the buffer grows large.
 */
public class XLogWrapper {

    private static final int FLUSH_SIZE = 16 * 1024;

    private static final XLogWrapper INSTANCE = new XLogWrapper();

    private final StringBuilder buffer = new StringBuilder();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private File logFile;

    public static XLogWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * Can be called again to switch files; lines still buffered at that point go to the new file
     * at the next flush.
     */
    public synchronized void init(Context context, XLogConfig config) {
        XLogConfig c = config != null ? config : new XLogConfig();
        File dir = c.logDir != null ? new File(c.logDir) : new File(context.getFilesDir(), "xlog");
        dir.mkdirs();
        logFile = new File(dir, (c.namePrefix != null ? c.namePrefix : "tgame") + ".log");
    }

    /**
     * An unknown level code logs at debug, but the file line still shows the code upper-cased; for
     * example, level "x" gives "X/tag: msg".
     */
    public void printLog(String level, String tag, String msg) {
        switch (level) {
            case "v": Log.v(tag, msg); break;
            case "i": Log.i(tag, msg); break;
            case "w": Log.w(tag, msg); break;
            case "e": Log.e(tag, msg); break;
            default: Log.d(tag, msg); break;
        }
        synchronized (this) {
            if (logFile == null) {
                return;
            }
            buffer.append(format.format(new Date())).append(' ').append(level.toUpperCase(Locale.ROOT))
                    .append('/').append(tag).append(": ").append(msg).append('\n');
            // With FLUSH_SIZE at 16 * 1024, the buffer is written once it reaches 16384 chars;
            // anything smaller waits for an explicit appenderFlush.
            if (buffer.length() >= FLUSH_SIZE) {
                appenderFlush();
            }
        }
    }

    public synchronized void appenderFlush() {
        if (logFile == null || buffer.length() == 0) {
            return;
        }
        try (Writer writer = new FileWriter(logFile, true)) {
            writer.write(buffer.toString());
            // The buffer is cleared only after a successful write, so on an IOException the lines
            // stay buffered for the next attempt.
            buffer.setLength(0);
        } catch (IOException e) {
            Log.e("XLogWrapper", "appenderFlush failed: " + e.getMessage());
        }
    }
}
