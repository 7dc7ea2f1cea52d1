package com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util;

import android.content.Context;
import android.util.SparseArray;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * APK file helpers for the channel readers. Zip and APK signing block numbers are little-endian.
 */
public class Utils {
    /** End of central directory record: signature 0x06054b50, 22 bytes before the comment. */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    public static String getApkPath(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return null;
        }
        return context.getApplicationInfo().sourceDir;
    }

    public static int readInt(RandomAccessFile file, long position) throws IOException {
        return readBytes(file, position, 4).getInt(0);
    }

    public static short readShort(RandomAccessFile file, long position) throws IOException {
        return readBytes(file, position, 2).getShort(0);
    }

    public static String readString(RandomAccessFile file, long position, int length) throws IOException {
        return new String(readBytes(file, position, length).array(), StandardCharsets.UTF_8);
    }

    private static ByteBuffer readBytes(RandomAccessFile file, long position, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(position);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Length of the zip comment: the EOCD record is looked for from the end, at the first place
     * whose comment-length field reaches exactly to the end of the file.
     */
    public static long getCommentLength(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long fileLength = file.length();
            for (int commentLength = 0; commentLength <= 0xFFFF; commentLength++) {
                long eocd = fileLength - EOCD_SIZE - commentLength;
                if (eocd < 0) {
                    break;
                }
                if (readInt(file, eocd) == EOCD_SIGNATURE
                        && (readShort(file, eocd + 20) & 0xFFFF) == commentLength) {
                    return commentLength;
                }
            }
        }
        throw new IOException("not a zip file: no end of central directory");
    }

    public static ByteBuffer readReserveData(FileChannel channel, long position, int size) throws IOException {
        if (position < 0 || size < 0 || position + size > channel.size()) {
            throw new IOException("out of file bounds: " + position + "+" + size);
        }
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }

    /**
     * Splits an APK signing block (its leading size, the id-value pairs, its trailing size and
     * magic) into its values by id. Each pair is a uint64 length, then a uint32 id and the value.
     */
    public static SparseArray<ByteBuffer> findOriginKV(ByteBuffer block) throws IOException {
        ByteBuffer buffer = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        SparseArray<ByteBuffer> result = new SparseArray<>();
        int pairsEnd = buffer.limit() - 24;
        int position = 8;
        while (position < pairsEnd) {
            if (pairsEnd - position < 8) {
                throw new IOException("truncated pair length at " + position);
            }
            long length = buffer.getLong(position);
            if (length < 4 || length > pairsEnd - position - 8) {
                throw new IOException("bad pair length " + length + " at " + position);
            }
            int id = buffer.getInt(position + 8);
            buffer.position(position + 12);
            ByteBuffer value = buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
            value.limit((int) length - 4);
            result.put(id, value);
            position += 8 + (int) length;
        }
        return result;
    }
}
