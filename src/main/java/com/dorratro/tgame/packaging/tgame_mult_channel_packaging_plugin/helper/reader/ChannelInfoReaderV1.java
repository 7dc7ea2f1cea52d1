/*
 * Reads a channel string stored at the very end of the APK file: a 4-byte marker last, a 2-byte
 * length before it, and the string bytes before that. A missing path, a wrong marker, a length of
 * zero or less, or an I/O error each give null, and the file is closed in finally.
 */
package com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.reader;

import android.content.Context;

import com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util.Utils;

import java.io.RandomAccessFile;

/**
 * Description : 读取V1 版本的渠道信息
 */
public class ChannelInfoReaderV1 implements IChannelInfoReader{
    @Override
    public
    String getChannelInfo(Context context) {
        String apkPath = Utils.getApkPath(context);
        if (apkPath == null) return null;
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(apkPath, "r");
            long index = accessFile.length() - 4;
            int flag = Utils.readInt(accessFile, index);
            // 渠道信息魔数
            if (flag != 1634625378) {
                return null;
            }
            index -= 2;
            short value = Utils.readShort(accessFile, index);
            if (value <= 0) {//如果没有写入渠道号
                return null;
            }
            // For a 1000-byte file the marker sits at 996 and the length at 994, and a length of
            // 10 puts the string at bytes 984 to 993.
            index -= value;
            return Utils.readString(accessFile, index, value);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.safeClose(accessFile);
        }
    }
}
