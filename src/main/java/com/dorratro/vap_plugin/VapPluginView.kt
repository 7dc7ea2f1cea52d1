/*
 * Wraps an AnimView as a Flutter platform view. The constructor sets the scale type, loop count,
 * listener and resource fetcher, sizes the view to the window, and starts playback from an asset
 * or a file. Player events are forwarded to Dart, always with delegateId first. Text and image
 * requests for resource tags are asked of Dart asynchronously, and images are decoded from the
 * returned bytes. Dispose stops playback.
 */
package com.dorratro.vap_plugin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ScaleType
import io.flutter.plugin.platform.PlatformView
import java.io.File

class VapPluginView(
    private val context: Context?,
    private val delegateId: Int,
    private val asset: String,
    private val file: String,
    private val contentMode: Int,
    private val repeatCount: Int,
) : PlatformView, IAnimListener, IFetchResource {

    /**
     * A null context makes the !! throw, so the view cannot be built.
     */
    private val animView: AnimView = AnimView(context!!).apply {
        // contentMode 0 gives FIT_XY and 1 gives FIT_CENTER; any other value, such as 2 or -1,
        // gives CENTER_CROP.
        val scaleType = when (contentMode) {
            0 -> ScaleType.FIT_XY
            1 -> ScaleType.FIT_CENTER
            else -> ScaleType.CENTER_CROP
        }
        // A repeatCount of -1 means endless and becomes Int.MAX_VALUE; any other value is used as
        // is, so 3 stays 3.
        val loop = if (repeatCount == -1) Int.MAX_VALUE else repeatCount
        setAnimListener(this@VapPluginView)
        setFetchResource(this@VapPluginView)
        setScaleType(scaleType)
        setLoop(loop)
        setBackgroundColor(Color.TRANSPARENT)
        layout()
        // A non-empty asset takes priority; otherwise file is used as a path on disk.
        if (asset.isNotEmpty()) {
            startPlay(context.assets, asset)
        } else {
            startPlay(File(file))
        }
    }
    override fun getView(): View {
        return animView
    }

    override fun dispose() {
        animView.stopPlay()
    }

    // Sizes the view to the current window
    private fun AnimView.layout() {
        // From API 30 the window bounds are used; older versions use the default display's pixel
        // size, anchored at 0,0.
        val windowManager = this@VapPluginView.context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val bounds = windowMetrics.bounds
            layout(bounds.left, bounds.top, bounds.right, bounds.bottom)
        } else {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay
                .getMetrics(displayMetrics)
            layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        }
    }

    // Prepends the delegate id to the arguments sent to Flutter
    private fun invokeMethod(
        method: String,
        arguments: List<Any?>? = null,
        callback: ((Any?) -> Unit)? = null
    ) {
        // The list is copied before delegateId is added, so the caller's list is not changed. For
        // example, delegateId 5 with [30, 120, 750, 1334] sends [5, 30, 120, 750, 1334], and null
        // arguments send [5].
        val args =
            arguments?.toMutableList()?.apply { add(0, delegateId) } ?: mutableListOf(delegateId)
        AndroidCallFlutter.callFlutter(method, args, callback)
    }


    override fun onVideoConfigReady(config: AnimConfig): Boolean {
        invokeMethod(
            "onVideoReady",
            listOf(config.fps, config.totalFrames, config.width, config.height)
        )
        return true
    }

    override fun onVideoStart() {
        invokeMethod("onVideoStart")
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
        // This sends one channel message for every rendered frame.
        invokeMethod("onVideoRender", listOf(frameIndex))
    }

    override fun onVideoComplete() {
        invokeMethod("onVideoComplete")
    }

    override fun onVideoDestroy() {

    }

    override fun onFailed(errorType: Int, errorMsg: String?) {
        invokeMethod("onVideoFailed", listOf(errorType, errorMsg))
    }

    override fun fetchText(resource: Resource, result: (String?) -> Unit) {
        // Any reply that is not a String reaches result as null, including the null passed on
        // error or notImplemented.
        invokeMethod("onFetchText", listOf(resource.tag)) {
            result(it as? String)
        }
    }

    override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
        invokeMethod("onFetchImage", listOf(resource.tag)) {
            // A reply that is not a ByteArray gives a null bitmap, and decodeByteArray also
            // returns null for bytes it cannot decode.
            val bytes = (it as? ByteArray)
            val bitmap = if (bytes != null) {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } else {
                null
            }
            result(bitmap)
        }
    }

    override fun releaseResource(resources: MutableList<Resource>) {
        for (resource in resources) {
            // Only resources that still hold a bitmap have it recycled; resources without one are
            // skipped.
            resource.bitmap?.recycle()
        }
    }

}
