/*
 * Works out whether the screen has a cutout and how tall it is. On API 28 and above,
 * initNotchOverP caches the platform DisplayCutout from an activity's window insets into shared
 * fields. hasNotch and getNotchSize consult those fields first. Otherwise each one falls back to
 * device-specific checks chosen through SystemHelper.Device, which use reflection, system
 * features, system properties or dimension resources. Calling initNotchOverP first lets the
 * platform result take precedence.
 */
package com.rennonix.ga.base.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.TypedValue
import com.dorratro.base.util.SystemHelper
import com.dorratro.base.util.SystemPropertiesProxy
import com.dorratro.tt.core.log.Log
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.MethodHook

object CompatHelper {
    /**
     * Top safe inset of the cached cutout, in pixels. It stays 0 until initNotchOverP finds a
     * cutout.
     */
    private var notchSizeOverP: Int = 0
    private var notchWithOverP: Int = 0
    private var hasNotchOverP = false

    /**
     * rootWindowInsets is null until the decor view is attached, so an earlier call records
     * nothing. A cutout with a zero top inset still sets hasNotchOverP.
     */
    fun initNotchOverP(mAct: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val window = mAct.window
            val decorView = window.decorView
            val windowInsets = decorView.rootWindowInsets
            windowInsets?.displayCutout?.let {
                hasNotchOverP = true
                notchSizeOverP = it.safeInsetTop
                Log.d("Notch", "init Over P has standard cutout, size: $notchSizeOverP")
            }
        }
    }

    @SuppressLint("PrivateApi")
    fun getNotchSize(context: Context): Int {
        // The cached inset is used only when it is positive. A zero inset falls through to the
        // device checks.
        if (hasNotchOverP && notchSizeOverP > 0) return notchSizeOverP
        val isHuawei = SystemHelper.Device.isHuawei()
        var ret = intArrayOf(0, 0)
        if (isHuawei) {
            try {
                val className = "com.huawei.android.util.HwNotchSizeUtil"
                val cl = context.classLoader
                val HwNotchSizeUtil = cl.loadClass(className)
                val get = HwNotchSizeUtil.getMethod("getNotchSize")
                ret = MethodHook.invoke(get, HwNotchSizeUtil, arrayOf<Any?>(), "com/rennonix/ga/base/util/CompatHelper") as IntArray
                return ret[1]
            } catch (e: ClassNotFoundException) {
                Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException")
            } catch (e: NoSuchMethodException) {
                Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException")
            } catch (e: Exception) {
                Log.e("Notch", "getNotchSizeAtHuawei Exception")
            } finally {
                // Returning from finally makes every path end here, caught failures included. A
                // failed lookup therefore returns 0 from the initial array, and a successful one
                // returns the array's second element.
                return ret[1]
            }
        } else if (SystemHelper.Device.isVIVO()) {
            // Converts 27 dp to pixels at the current density.
            return dipTopx(context, 27)
        } else if (SystemHelper.Device.isOPPO()) {
            return 80
        } else if (SystemHelper.Device.isXiaoMi()) {
            // Uses the framework notch_height dimen when its id resolves to a positive value, and
            // a fixed 89 px otherwise.
            val resourceId = context.resources.getIdentifier("notch_height", "dimen", "android")
            return if (resourceId > 0) {
                context.resources.getDimensionPixelSize(resourceId)
            } else {
                89
            }
        } else {
            // 安卓原生刘海处理
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // The status bar height serves as the notch size here. The method returns 0 when that
            // dimen is missing.
            if (resourceId > 0) {
                return context.resources.getDimensionPixelSize(resourceId)
            }
        }
        return 0
    }

    private fun dipTopx(act: Context, dpValue: Int): Int {
        // applyDimension multiplies by the display density and toInt truncates. For example, 27 dp
        // at density 2.75 gives 74.25, so the result is 74.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue.toFloat(),
            act.resources.displayMetrics
        ).toInt()
    }

    fun hasNotch(context: Context): Boolean {
        var hasCutout = false

        // A cached platform cutout answers immediately. Without initNotchOverP, or on older
        // releases, the device checks below run, and a device matching none of them reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (hasNotchOverP) {
                Log.d("Notch", "Over P has standard cutout")
                return true
            }
        }
        if (SystemHelper.Device.isHuawei()) {
            hasCutout = hasNotchInHuawei(context)
        } else if (SystemHelper.Device.isOPPO()) {
            hasCutout = hasNotchInOppo(context)
        } else if (SystemHelper.Device.isVIVO()) {
            hasCutout = hasNotchInVivo(context)
        } else if (SystemHelper.Device.isXiaoMi()) {
            hasCutout = hasNotchInXiaoMi(context)
        } else if (SystemHelper.Device.isOnePlus7()) {
            return true
        }

        return hasCutout
    }

    /**
     * 判断Android P以下是否有刘海
     */
    private fun hasNotchInXiaoMi(context: Context): Boolean {
        // Returns true only when the property reads exactly 1; 0 is passed as the default.
        val notchState = SystemPropertiesProxy.getInt(context, "ro.miui.notch", 0)
        return (notchState == 1)
    }

    private fun hasNotchInOppo(context: Context): Boolean {
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    private fun hasNotchInVivo(context: Context): Boolean {
        var ret = false
        // Any failure, including a missing class, a missing method or a non-Boolean result, leaves
        // ret false.
        try {
            val cl = context.classLoader
            val FtFeature = cl.loadClass("android.util.FtFeature")
            val get = FtFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            ret = MethodHook.invoke(get, FtFeature, arrayOf<Any?>(0x00000020), "com/rennonix/ga/base/util/CompatHelper") as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

    private fun hasNotchInHuawei(context: Context): Boolean {
        var ret = false
        // Reflection failures are printed and answered with false.
        try {
            val cl = context.classLoader
            val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
            ret = MethodHook.invoke(get, hwNotchSizeUtil, arrayOf<Any?>(), "com/rennonix/ga/base/util/CompatHelper") as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

}
