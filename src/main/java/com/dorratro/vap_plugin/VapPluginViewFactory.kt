/*
 * Builds a VapPluginView for each platform view Flutter creates, reading its creation parameters
 * from a map decoded by the standard message codec. A non-empty asset name is resolved to its
 * bundled path through FlutterAssets, while the delegate id, file, fit and repeat count are passed
 * through unchanged.
 */
package com.dorratro.vap_plugin

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class VapPluginViewFactory(private val flutterAssets: FlutterPlugin.FlutterAssets) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(
        context: Context?,
        viewId: Int,
        args: Any?
    ): PlatformView {
        // Each key must be present with the expected type, or the cast throws and the view is not
        // created.
        val creationParams = args as Map<*, *>
        val delegateId: Int = creationParams["delegateId"] as Int
        val asset: String = creationParams["asset"] as String
        val file: String = creationParams["file"] as String
        val fit: Int = creationParams["fit"] as Int
        val repeatCount: Int = creationParams["repeatCount"] as Int
        return VapPluginView(
            context = context,
            delegateId,
            when {
                // An empty asset skips the lookup and is passed on as the empty string.
                asset.isNotEmpty() -> {
                    flutterAssets.getAssetFilePathBySubpath(asset)
                }
                else -> asset;
            },
            file,
            fit,
            repeatCount
        )
    }
}
