/*
 * Builds the native banner views that Flutter embeds: each create call turns the decoded creation
 * arguments into a Map and hands them, with the context, to a new AdBannerView.
 */
package com.zero.flutter_gromore_ads.utils;

import android.content.Context;

import com.zero.flutter_gromore_ads.PluginDelegate;
import com.zero.flutter_gromore_ads.page.AdBannerView;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class AdBannerViewFactory extends PlatformViewFactory {

    public AdBannerViewFactory(PluginDelegate pluginDelegate) {
        // The standard codec decodes the creation parameters sent from Dart into the args object
        // that create receives.
        super(StandardMessageCodec.INSTANCE);
    }

    //创建PlatformView
    @Override
    public PlatformView create(Context context, int viewId, Object args) {

        // The arguments must decode to a Map; any other type throws ClassCastException here.
        Map _arguments = (Map) args;
        return new AdBannerView(context, _arguments);
    }
}
