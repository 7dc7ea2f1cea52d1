/*
 * Reads the channel string from an ID-value entry in a block that sits just before the central
 * directory of the installed APK. It finds the end-of-central-directory record from the file size
 * and comment length, reads the central directory offset stored there, checks a marker just before
 * that offset, then reads the block size and hands the whole block to Utils.findOriginKV to split
 * into entries. Every failure path logs and returns null.
 */
package com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.reader;

import android.content.Context;
import android.util.SparseArray;

import com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util.PackagingLog;
import com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util.Utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * Description : 读取V2 版本的渠道信息
 */
public class ChannelInfoReaderV2 implements IChannelInfoReader {
    @Override
    public
    String getChannelInfo(Context context) {
        String apkPath = Utils.getApkPath(context);
        if (apkPath == null) {
            PackagingLog.e("ChannelInfoReaderV2", "getChannelInfo  apkPath = null");
            return null;
        }
        RandomAccessFile accessFile = null;
        try {
            long commentLen = Utils.getCommentLength(new File(apkPath));
            accessFile = new RandomAccessFile(apkPath, "r");
            FileChannel fileChannel = accessFile.getChannel();

            ByteBuffer byteBuffer = Utils.readReserveData(fileChannel, (fileChannel.size() - 22 - commentLen), 4);
            int flag = byteBuffer.getInt(0);
            if (flag != 101010256) {//如果不是zip文件
                return null;
            }

            // The record starts 22 bytes plus the comment length before the end of the file, and
            // its field at offset 16 holds where the central directory begins.
            long EOCDStartPosition = fileChannel.size() - commentLen - 22;
            byteBuffer = Utils.readReserveData(fileChannel, EOCDStartPosition + 16, 4);
            long start = byteBuffer.getInt(0);

            // 校验V2签名块魔数
            boolean checkV2Signature = Utils.readReserveData(fileChannel, start - 16, 16).getLong(0) == 2334950737559900225L;
            if (checkV2Signature) {
                long size = Utils.readReserveData(fileChannel, start - 16 - 8, 8).getLong(0);

                // With start 50000 and size 4096, the size is read at 49976 and the block is read
                // from 45896 for 4104 bytes, so it ends exactly at start.
                ByteBuffer pbuffer = Utils.readReserveData(fileChannel, start - size - 8, (int) (size + 8));
                SparseArray<ByteBuffer> resultMap = Utils.findOriginKV(pbuffer);
                ByteBuffer byteBuffer2 = resultMap.get(1634625378);
                if (byteBuffer2 != null) {
                    byteBuffer = byteBuffer2.order(ByteOrder.LITTLE_ENDIAN);
                    // Only the entry's bytes from position to limit are copied out of the backing
                    // array, then decoded with the platform default charset.
                    return new String(Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.arrayOffset() + byteBuffer.limit()));
                } else {
                    PackagingLog.e("ChannelInfoReaderV2", "getChannelInfo  byteBuffer =  null");
                    return null;
                }
            } else {
                PackagingLog.e("ChannelInfoReaderV2", "getChannelInfo  checkV2Signature != Utils.V2_MAGIC_NUM_LOW");
                return null;
            }
        } catch (Exception e) {
            PackagingLog.e("ChannelInfoReaderV2", "getChannelInfo  error " + e.getMessage());
        } finally {
            Utils.safeClose(accessFile);
        }
        PackagingLog.e("ChannelInfoReaderV2", "getChannelInfo  finally return null ");
        return null;
    }
}
