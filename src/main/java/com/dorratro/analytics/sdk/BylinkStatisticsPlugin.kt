/*
 * Forwards Flutter method-channel calls to DorratroAnalyticsAPI. onMethodCall picks a handler by
 * method name, and the handler reads named arguments from the call, calls the matching API method
 * and answers Dart through Result. Most missing string arguments become empty strings rather than
 * failing the call. The Activity reference is written only by registerWith and the ActivityAware
 * callbacks, and only startWithConfigOptions reads it to reach the Application, so that call
 * succeeds only while an activity is attached. Exceptions thrown inside any handler are turned
 * into an error reply instead of reaching the channel.
 */
package com.dorratro.analytics.sdk

import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.annotation.NonNull
import com.dorratro.analytics.sdk.util.LogUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import java.util.HashMap

/**
 * Connects the "bylinkflutterplugin" channel to DorratroAnalyticsAPI. It supports both the older
 * registerWith registration and the FlutterPlugin embedding.
 */
class BylinkStatisticsPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    /**
     * Set only in onAttachedToEngine; the registerWith path keeps its channel as a local instead.
     */
    private lateinit var channel: MethodChannel
    /**
     * Null before any activity attaches and after each detach; startWithConfigOptions answers
     * false while it is null.
     */
    private var mActivity: Activity? = null

    companion object {

        const val TAG: String = "BylinkStatisticsPlugin"

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            // The channel name must match the one in onAttachedToEngine so Dart reaches the same
            // handlers under either registration.
            val channel = MethodChannel(registrar.messenger(), "bylinkflutterplugin")
            val instance = BylinkStatisticsPlugin()
            channel.setMethodCallHandler(instance)
            // registrar.activity() may be null, in which case startWithConfigOptions later answers
            // false.
            instance.setActivity(registrar.activity())
        }
    }

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.getBinaryMessenger(), "bylinkflutterplugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        // Any exception from a handler is logged below and answered to Dart as an error.
        try {
            // Names not listed here get notImplemented, which Dart sees as a missing-plugin error
            // rather than an exception.
            when (call.method) {
                "getPlatformVersion" -> result.success("Android ${android.os.Build.VERSION.RELEASE}")
                "startWithConfigOptions" -> startWithConfigOptions(call, result)
                "bindAlias" -> bindAlias(call, result)
                "unBindAlias" -> unBindAlias(call, result)
                "deviceId" -> deviceId(call, result)
                "registerSuperProperties" -> registerSuperProperties(call, result)
                "updateServerURL" -> updateServerURL(call, result)
                "trackCustom" -> trackCustom(call, result)
                "flush" -> flush(call, result)
                "trackPage" -> trackPage(call, result)
                "trackClick" -> trackClick(call, result)
                "updateAppName" -> updateAppName(call, result)
                "updatePairKey" -> updatePairKey(call, result)
                else -> result.notImplemented()
            }
        } catch (e: Exception) {
            LogUtils.w(TAG, "onMethodCall:${call.method}, error = $e")
            // The reply carries the exception text as the message, "error" as the code and no
            // details.
            result.error("error", e.toString(), null)
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // Removing the handler stops further calls from reaching this instance after the engine
        // detaches.
        channel.setMethodCallHandler(null)
    }

    private fun startWithConfigOptions(@NonNull call: MethodCall, @NonNull result: Result) {
        // The Application comes from the attached activity; without one the SDK is not started and
        // Dart gets false.
        val application: Application = mActivity?.application ?: run {
            LogUtils.w(TAG, "startWithConfigOptions fail, application is null.")
            result.success(false)
            return
        }
        // Absent keys become empty strings here and are passed on unchanged.
        val secretKey: String = (call.argument("secretKey")) ?: ""
        val accessKey: String = (call.argument("accessKey")) ?: ""
        val serverUrl: String = (call.argument("serverURL")) ?: ""
        val serverPath: String = (call.argument("serverPath")) ?: ""
        val appName: String = (call.argument("appName")) ?: ""
        val apiName: String = (call.argument("apiName")) ?: ""
        val elementIdPrefix: String = (call.argument("elementIdPrefix")) ?: ""

        val pm: PackageManager = application.packageManager
        // Flag 0 asks only for basic package data, which is enough for the version fields read
        // below.
        val packageInfo: PackageInfo = pm.getPackageInfo(application.packageName, 0)
        // A null versionName throws here, and onMethodCall answers that as an error instead of
        // true.
        val appVersionName: String = packageInfo.versionName!!
        val appVersionCode = getLongVersionCode(packageInfo)
        LogUtils.i(TAG, "startWithConfigOptions:appName:$appName" +
                ",elementIdPrefix:$elementIdPrefix" +
                ",version:${appVersionName}" +
                ",versionCode:${appVersionCode}")
        // Compression is set to GZIP over the class default of ZLIB, while encoding keeps its
        // BASE64 default.
        val config = QAConfigOptions(appVersionName, appVersionCode, QACompressType.GZIP, elementIdPrefix = elementIdPrefix)
        DorratroAnalyticsAPI.startWithConfigOptions(application, secretKey, accessKey, serverUrl, serverPath, appName, apiName, config)
        // true is sent only after DorratroAnalyticsAPI.startWithConfigOptions returns without
        // throwing.
        result.success(true)
    }

    @Suppress("DEPRECATION")
    private fun getLongVersionCode(pi: PackageInfo): Long {
        // From API 28 the long code is read, which includes the major version bits; older releases
        // only have the int versionCode, widened here, so 42 becomes 42L.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            pi.longVersionCode
        } else {
            pi.versionCode.toLong()
        }
    }

    private fun deviceId(@NonNull call: MethodCall, @NonNull result: Result) {
        LogUtils.i(TAG, "deviceId call")
        // A missing deviceId is forwarded as an empty string.
        val deviceId: String = (call.argument("deviceId")) ?: ""
        DorratroAnalyticsAPI.deviceId(deviceId)
        result.success(null)
    }

    private fun bindAlias(@NonNull call: MethodCall, @NonNull result: Result) {
        val aliasId: String? = call.argument("aliasId")
        // Only a missing aliasId answers false; a present one is parsed below.
        if (null == aliasId) {
            LogUtils.w(TAG, "the aliasId is null.")
            result.success(false)
            return
        }
        // The alias arrives as a string and is parsed to Int: "42" becomes 42, while "abc" throws
        // NumberFormatException, which onMethodCall answers as an error.
        DorratroAnalyticsAPI.alias(aliasId.toInt())
        result.success(true)
    }

    private fun unBindAlias(@NonNull call: MethodCall, @NonNull result: Result) {
        DorratroAnalyticsAPI.unBindAlias()
        result.success(null)
    }

    private fun flush(@NonNull call: MethodCall, @NonNull result: Result) {
        LogUtils.i(TAG, "flush")
        DorratroAnalyticsAPI.flush()
        result.success(null)
    }

    private fun registerSuperProperties(@NonNull call: MethodCall, @NonNull result: Result) {
        // A missing map is replaced by an empty HashMap, so the API always receives a non-null
        // map.
        val properties: Map<String, Any> = (call.argument("properties")) ?: HashMap()
        DorratroAnalyticsAPI.registerSuperProperties(properties)
        result.success(null)
    }

    private fun updateServerURL(@NonNull call: MethodCall, @NonNull result: Result) {
        val serverUrl: String = (call.argument("serverURL")) ?: ""
        val serverPath: String = (call.argument("serverPath")) ?: ""
        LogUtils.i(TAG, "updateServerURL serverURL:$serverUrl, serverPath:$serverPath")
        DorratroAnalyticsAPI.updateServerURL(serverUrl, serverPath)
        result.success(null)
    }

    private fun updateAppName(@NonNull call: MethodCall, @NonNull result: Result) {
        val appName: String = (call.argument("appName")) ?: ""
        LogUtils.i(TAG, "updateAppName appName:$appName")
        DorratroAnalyticsAPI.updateAppName(appName)
        result.success(null)
    }

    private fun updatePairKey(@NonNull call: MethodCall, @NonNull result: Result) {
        val secretKey: String = (call.argument("secretKey")) ?: ""
        val accessKey: String = (call.argument("accessKey")) ?: ""
        // Only the access key is logged; the secret key stays out of the log.
        LogUtils.i(TAG, "updatePairKey accessKey:$accessKey")
        DorratroAnalyticsAPI.updatePairKey(secretKey, accessKey)
        result.success(null)
    }

    private fun trackClick(@NonNull call: MethodCall, @NonNull result: Result) {
        val elementId: String = (call.argument("elementId")) ?: ""
        // Unlike in registerSuperProperties, a missing properties map stays null when forwarded.
        val properties: Map<String, Any>? = call.argument("properties")
        DorratroAnalyticsAPI.trackClick(elementId, properties)
        result.success(null)
    }

    private fun trackCustom(@NonNull call: MethodCall, @NonNull result: Result) {
        val elementId: String = (call.argument("elementId")) ?: ""
        val properties: Map<String, Any>? = call.argument("properties")
        // The event name falls back to the element id when not given
        val event: String = (call.argument("event")) ?: elementId
        // For example, with elementId "buy" and no event argument, both the event name and the
        // element id sent are "buy".
        DorratroAnalyticsAPI.customEvent(event, elementId, properties)
        result.success(null)
    }

    private fun trackPage(@NonNull call: MethodCall, @NonNull result: Result) {
        val elementId: String = (call.argument("elementId")) ?: ""
        // properties may be null here, as in trackClick.
        val properties: Map<String, Any>? = call.argument("properties")
        DorratroAnalyticsAPI.trackPage(elementId, properties)
        result.success(null)
    }

    /**
     * Shared by registerWith and both attach callbacks, so the activity is stored in one place.
     */
    private fun setActivity(activity: Activity?) {
        this.mActivity = activity
    }

    override fun onDetachedFromActivity() {
        // After this, a later startWithConfigOptions answers false until an activity attaches
        // again.
        mActivity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        setActivity(binding.activity)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        setActivity(binding.activity)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // During a configuration change the reference is dropped, then restored by
        // onReattachedToActivityForConfigChanges.
        mActivity = null
    }
}
