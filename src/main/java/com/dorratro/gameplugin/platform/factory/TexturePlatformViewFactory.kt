/*
 * Flutter platform-view factory that converts the logical width and height sent from Dart into
 * physical pixels. It records them through GameConfig.initWindow and returns a GamePlatformView
 * built on the shared root view factory. On Huawei devices, if the presentation context reports a
 * lower density than the activity, its display metrics are overwritten. The new metrics come from
 * a briefly created virtual display of the requested size at the activity's densityDpi.
 */
package com.dorratro.gameplugin.platform.factory

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display
import com.dorratro.base.util.SystemHelper
import com.dorratro.gameplugin.manager.GameConfig
import com.dorratro.gameplugin.platform.view.GamePlatformView
import com.dorratro.gameplugin.util.LogUtils
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import kotlin.math.roundToInt

class TexturePlatformViewFactory(
    private val activity: Activity,
    private val rootViewFactory: RootViewFactory
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    companion object {
        private const val myTag = "mini_game_view_factory"
    }

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        LogUtils.d(
            myTag,
            "context $context, viewId $viewId, args $args"
        )

        // Arguments that are not a list yield a size of 0 by 0.
        val (width, height) = parseArgs(args)


        // Example: 360 logical pixels at density 3.0 give 1080, rounded to the nearest integer.
        val physicalWidth = toPhysicalPixels(width)
        val physicalHeight = toPhysicalPixels(height)
        GameConfig.initWindow(physicalWidth, physicalHeight)

        // A null context falls back to the activity.
        updateMetricsForHuawei(context ?: activity, physicalWidth, physicalHeight)

        return GamePlatformView(rootViewFactory)
    }

    private fun updateMetricsForHuawei(presentationContext: Context, width: Int, height: Int) {
        if (SystemHelper.Device.isHuawei()) {
            val activityMetrics = activity.resources.displayMetrics
            LogUtils.d(myTag, "activityMetrics = $activityMetrics")

            val metrics = presentationContext.resources.displayMetrics
            LogUtils.d(myTag, "metrics = $metrics")

            if (metrics.density < activityMetrics.density) {
                val display = createDisplay(width, height)
                // setTo changes, in place, the DisplayMetrics object owned by that context's
                // resources.
                metrics.setTo(DisplayMetrics().apply { display.getMetrics(this) })
                LogUtils.d(myTag, "after set, metrics = $metrics")
            }
        }
    }

    private fun parseArgs(args: Any?): Pair<Double, Double> {
        var width = 0.0
        var height = 0.0
        if (args is List<*>) {
            // Entries that are not Double, such as integers, become 0.0.
            width = (args[0] as? Double) ?: 0.0
            height = (args[1] as? Double) ?: 0.0
            LogUtils.d(myTag, "parseArgs $width, $height")
        }
        return Pair(width, height)
    }

    private fun toPhysicalPixels(logicalPixels: Double): Int =
        (logicalPixels * activity.resources.displayMetrics.density).roundToInt()

    private fun createDisplay(width: Int, height: Int): Display {
        val displayManager = activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val metrics = activity.resources.displayMetrics
        val densityDpi = metrics.densityDpi

        // Created with no surface and flags 0, only to obtain a Display with the requested size
        // and the activity's density.
        val vd = displayManager.createVirtualDisplay(
            "flutter-hw-vd",
            width,
            height,
            densityDpi,
            null,
            0
        )
        val display = vd.display
        vd.release()
        return display
    }

}
