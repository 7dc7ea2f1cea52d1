package com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.reader;

import android.content.Context;

/**
 * Description : 读取渠道信息的接口
 */
public interface IChannelInfoReader {
    /**
     * 读取当前的Apk Path 的渠道信息
     **/
    String getChannelInfo(Context context);
}
