package com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.reader;

import android.content.Context;

/**
 * Description : 读取渠道信息: the V2 signing-block reader first, then the V1 comment reader.
 */
public class ChannelInfoReader implements IChannelInfoReader {
    @Override
    public String getChannelInfo(Context context) {
        String channelInfo = new ChannelInfoReaderV2().getChannelInfo(context);
        if (channelInfo == null) {
            channelInfo = new ChannelInfoReaderV1().getChannelInfo(context);
        }
        return channelInfo;
    }
}
