/*
 * A Flutter plugin that links the Dart side, over the "tgame_push_plugin" channel, to a native
 * push SDK. Attaching to the engine creates the channel. Attaching to the Activity saves its
 * starting intent and registers this plugin for new intents. The Dart call initSDK builds the
 * settings and then creates and starts the SDK. Only then does it handle the saved launch intent,
 * once. Intents that arrive later go through onNewIntent, and any payload or click-report data
 * found is sent back to Dart through channel.invokeMethod.
 */
package com.example.tgame_push_plugin

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log

import com.tt.sdk.push.TTPushSDKDependInjectorFactory
import com.tt.sdk.push.TTPushSDKFactory
import com.tt.sdk.push.TTPushSDKInitTask
import com.tt.sdk.push.core.export.config.TTPushSDKEnvironment
import com.tt.sdk.push.core.impl.TTPushSDK
import com.tt.sdk.push.core.impl.TTPushSDKDependInjector
import com.tt.sdk.push.core.impl.TTPushSDKSetting

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

import java.util.EnumMap

/** TgamePushPlugin */
class TgamePushPlugin: FlutterPlugin, MethodCallHandler, ActivityAware,
    PluginRegistry.NewIntentListener {
  // The MethodChannel that handles the communication between Flutter and native Android
  private lateinit var channel: MethodChannel
  // 该实例属性，指向整个应用程序进程的上下文。在整个插件中保持不变。
  private lateinit var applicationContext: Context

  /**
   * Null until initSDK runs createPushSDK. Every helper checks it, so calls made before initSDK do
   * nothing or return defaults.
   */
  private var mPushSDK: TTPushSDK? = null
  private var TAG : String = "TgamePushPlugin"
  /**
   * The SDK's injector receives this log adapter in createPushSDK.
   */
  private val mTTSDKLogImpl = TTSDKLogImpl()
  /**
  该字段是一个Intent变量，用于存储最初启动这个Activity的Intent。
  在SDK初始化完成后，从中提取推送数据并发送到Flutter端，之后置为null。
  **/
  private var mLauncherIntent : Intent?=null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    //注册一个消息通道，
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "tgame_push_plugin")
    channel.setMethodCallHandler(this)
    //用于与插件中的第三方库进行集成
    applicationContext = flutterPluginBinding.applicationContext

  }

  /**
   * Dispatches on the method name. The "success" replies do not depend on whether the helper found
   * an SDK.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    //如果方法名等于 initSDK
    if (call.method == "initSDK") {
      init(call)
      // The reply is sent after init returns, so the Dart future completes only after the SDK has
      // started and the launch intent has been handled.
      result.success("success")
    } else if (call.method == "isAppNotificationEnable") {
      result.success(isAppNotificationEnable())
    } else if (call.method == "openAppNotificationSetting") {
      openAppNotificationSetting()
      result.success(null)
    } else if (call.method == "switchDevice") {
      // The arguments must be a bare String. Any other type throws ClassCastException out of
      // onMethodCall.
      val deviceId : String= call.arguments as String
      switchDevice(deviceId)
      result.success("success")
    } else if (call.method == "switchUser") {
      val userId : String =call.arguments as String
      switchUser(userId)
      result.success("success")
    } else {
      result.notImplemented()
    }
  }

  /**
   * Reports true while no SDK has been created yet.
   */
  private fun isAppNotificationEnable(): Boolean {
    if (mPushSDK == null) {
      return true
    }
    return mPushSDK!!.isAppNotificationEnable
  }

  private fun openAppNotificationSetting() {
    // The elvis branch just returns, so with no SDK this call does nothing.
    mPushSDK?.openAppNotificationSetting() ?: run {
      return
    }
  }

  private fun switchDevice(deviceID: String) {
    mPushSDK?.switchDevice(deviceID) ?: run {
      return
    }
  }

  private fun switchUser(userId: String) {
    if (mPushSDK == null) {
      return
    }
    // 无法解析的userId按0处理
    var uid = 0L
    // For example, "12345" becomes 12345L, while "abc" or "" throws NumberFormatException and
    // leaves uid at 0.
    try {
      uid = userId.toLong()
    } catch (e: Exception) {
    }
    mPushSDK?.switchUser(uid)
  }


  private fun init(call: MethodCall) {
    //从方法调用相关参数信息里获取信息
    val projectId: String = call.argument<String>("projectId") ?: ""
    val deviceId: String = call.argument<String>("deviceId") ?: ""
    val userId: String = call.argument<String>("userId") ?: ""
    val bundleId: String = call.argument<String>("bundleId") ?: ""
    val appVersion: String = call.argument<String>("appVersion") ?: ""

    val appKeyRelease: String = call.argument<String>("appKeyRelease") ?: ""
    val appKeyDev: String = call.argument<String>("appKeyDev") ?: ""
    val appKeyStaging: String = call.argument<String>("appKeyStaging") ?: ""
    val appKeyCloudTest: String = call.argument<String>("appKeyCloudTest") ?: ""
    // Null when Dart omits it; the when below maps null to RELEASE.
    val environment: Int? = call.argument<Int>("environment")
    val businessAppType: String = call.argument<String>("businessAppType") ?: ""

    // Each of the four environments gets a key, even an empty one. The SDK setting receives the
    // whole map together with the chosen environment.
    val appkeys = EnumMap<TTPushSDKEnvironment, String>(TTPushSDKEnvironment::class.java)
    appkeys[TTPushSDKEnvironment.RELEASE] = appKeyRelease
    appkeys[TTPushSDKEnvironment.STAGING] = appKeyStaging
    appkeys[TTPushSDKEnvironment.CLOUD_TEST] = appKeyCloudTest
    appkeys[TTPushSDKEnvironment.DEVELOP] = appKeyDev

    //获取环境配置
    var ttPushSDKEnvironment:TTPushSDKEnvironment = when (environment) {
      1 -> {
        TTPushSDKEnvironment.STAGING
      }
      2 -> {
        TTPushSDKEnvironment.CLOUD_TEST
      }
      3 -> {
        TTPushSDKEnvironment.DEVELOP
      }
      else -> {
        TTPushSDKEnvironment.RELEASE
      }
    }

    //初始化push
    initPushSdk(
      projectId,
      appkeys,
      ttPushSDKEnvironment,
      deviceId,
      userId,
      bundleId,
      appVersion,
      businessAppType
    )

    // The launch intent can only be read once mPushSDK exists, which is why it waits until after
    // initPushSdk. It uses the OnCreate extractors, which report to Dart under the Launch event
    // names.
    if (mLauncherIntent != null) {
      Log.d(TAG, " mLauncherIntent OnCreate")
      extractPayloadWhenActivityOnCreate(mLauncherIntent!!)
      extractReportPushClickInfoWhenActivityOnCreate(mLauncherIntent!!)
    }
    // Cleared every time, so a second initSDK does not send the launch notification again.
    mLauncherIntent = null
  }

  private fun initPushSdk(
    projectId: String,
    appkeys: EnumMap<TTPushSDKEnvironment, String>,
    ttPushSDKEnvironment: TTPushSDKEnvironment,
    deviceId: String,
    userId: String,
    bundleId: String,
    appVersion: String,
    businessAppType: String
  ) {
    Log.d(TAG, "initPushSdk: userId:$userId,deviceId:$deviceId");
    // TTPushSDKInitTask.init runs only when the binding's context is an Application. Otherwise the
    // SDK is created without it.
    if (applicationContext is Application) {
      TTPushSDKInitTask.init(applicationContext as Application)
    }
    // createPushSDK takes businessAppType before appVersion, the reverse of this method's
    // parameters, and the arguments here follow its order.
    createPushSDK(
      projectId,
      appkeys,
      ttPushSDKEnvironment,
      deviceId,
      userId,
      bundleId,
      businessAppType,
      appVersion
    )
    startPushSDK()
  }

  private fun createPushSDK(
    projectId: String,
    appkeys: EnumMap<TTPushSDKEnvironment, String>,
    ttPushSDKEnvironment: TTPushSDKEnvironment,
    deviceId: String,
    userId: String,
    bundleId: String,
    businessAppType: String,
    appVersion: String
  ) {
    // 无法解析的userId按0处理
    var uid = 0L
    try {
      uid = userId.toLong()
    } catch (e: Exception) {
    }
    val ttPushSDKSetting = TTPushSDKSetting.Builder()
      .projectID(projectId)
      .appKeys(appkeys).businessAppPackageName(bundleId)
      .businessAppVersion(appVersion)
      .userID(uid)
      .deviceID(deviceId)
      .environment(ttPushSDKEnvironment)
      .businessAppType(businessAppType)
      .build()
    //通过TTPushSDKFactory和TTPushSDKDependInjectorFactory，来创建 TTPushSDK 对象。
    //其中，TTPushSDKDependInjector传入了上层的log实现。
    mPushSDK = TTPushSDKFactory.singleton().create(
      ttPushSDKSetting,
      TTPushSDKDependInjectorFactory.singleton()
        .createWithCustomImpl(
          TTPushSDKDependInjector.Builder()
            .logImpl(mTTSDKLogImpl)
            .build()
        )
    )
    // If create returned null, hashCode() on the nullable field logs 0.
    Log.d(TAG, "createPushSDK: mPushSDK:${mPushSDK.hashCode()}");
  }

  private fun startPushSDK() {
    if (mPushSDK == null) {
      Log.d(TAG, "startPushSDK:mPushSDK == null");
      return
    }
    Log.d(TAG, "startPushSDK:  mPushSDK?.start()");
    mPushSDK?.start()
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is removed; mPushSDK and mLauncherIntent keep their values.
    channel.setMethodCallHandler(null)
  }


  //插件附加到Activity时调用
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    var mActivity = binding.activity
    //将Activity的Intent存储到mLauncherIntent变量中
    mLauncherIntent = mActivity.intent
    //将插件注册到Activity的Intent监听器列表中
    binding.addOnNewIntentListener(this)

  }

  override fun onDetachedFromActivityForConfigChanges() {

  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    // Re-registers for new intents after a configuration change. The Activity's starting intent is
    // not captured again here.
    binding.addOnNewIntentListener(this)
  }

  override fun onDetachedFromActivity() {

  }

  //当插件的Activity收到一个新的Intent时被调用
  override fun onNewIntent(intent: Intent) : Boolean{
    Log.d(TAG, "onNewIntent")
    //从新的Intent中提取推送消息的payload数据和点击上报信息，并发送到Flutter端
    extractPayloadWhenActivityOnNewIntent(intent)
    extractReportPushClickInfoWhenActivityOnNewIntent(intent)
    // Returning false reports that this listener did not consume the intent.
    return false
  }

  /**
   * 从新的Intent中提取推送payload，将事件发布到Flutter端
   */
  private fun extractPayloadWhenActivityOnNewIntent(intent: Intent) {

    // Intents that arrive before initSDK are dropped here, not queued.
    if (mPushSDK == null) {
      Log.d(TAG, "extractPayloadWhenActivityOnNewIntent null");
      return
    }

    var payload: String? = mPushSDK!!.extractPayloadWhenActivityOnNewIntent(intent)
    Log.d(TAG, "extractPayloadWhenActivityOnNewIntent  payload:$payload");
    if (payload != null) {
      // Dart receives the payload string under "onNotificationWhenBackground". A null payload
      // sends nothing.
      channel.invokeMethod("onNotificationWhenBackground", payload)
    }
  }

  /**
   * 从新的Intent中提取推送点击上报信息，将事件发布到Flutter端
   */
  private fun extractReportPushClickInfoWhenActivityOnNewIntent(intent: Intent) {
    if (mPushSDK == null) {
      return
    }

    val ttPushSDKReportPushClickInfo =
      mPushSDK!!.extractReportPushClickInfoWhenActivityOnNewIntent(intent)
    Log.d(TAG, "extractReportPushClickInfoWhenActivityOnNewIntent,custom:$ttPushSDKReportPushClickInfo");
    if (ttPushSDKReportPushClickInfo != null) {
      // The params go through toString(), so Dart gets one string under "params", not a structured
      // map.
      val reportInfoMap = mutableMapOf<String,String>().apply {
        val eventName = ttPushSDKReportPushClickInfo.reportEventName
        put("eventName",eventName)
        val params = ttPushSDKReportPushClickInfo.reportEventParams.toString()
        put("params",params)
      }
      channel.invokeMethod("extractReportPushClickInfoWhenBackground", reportInfoMap)
    }


  }

  /**
   * Reached only from init, for the intent that started the Activity.
   */
  private fun extractPayloadWhenActivityOnCreate(intent: Intent) {

    if (mPushSDK == null) {
      return
    }

    var payload: String? = mPushSDK!!.extractPayloadWhenActivityOnCreate(intent)
    Log.d(TAG, "extractPayloadWhenActivityOnCreate  payload:$payload");
    if (payload != null) {
      // A launch payload is sent under "onNotificationWhenLaunch", kept apart from the background
      // event name.
      channel.invokeMethod("onNotificationWhenLaunch", payload)
    }
  }

  private fun extractReportPushClickInfoWhenActivityOnCreate(intent: Intent) {
    if (mPushSDK == null) {
      return
    }

    val ttPushSDKReportPushClickInfo =
      mPushSDK!!.extractReportPushClickInfoWhenActivityOnCreate(intent)
    Log.d(TAG, "extractReportPushClickInfoWhenActivityOnCreate,custom:$ttPushSDKReportPushClickInfo");
    if (ttPushSDKReportPushClickInfo != null) {

      val reportInfoMap = mutableMapOf<String,String>().apply {
        val eventName = ttPushSDKReportPushClickInfo.reportEventName
        put("eventName",eventName)
        val params = ttPushSDKReportPushClickInfo.reportEventParams.toString()
        put("params",params)
      }
      // The map has the same shape as in the new-intent variant, but it is sent under the Launch
      // method name.
      channel.invokeMethod("extractReportPushClickInfoWhenLaunch", reportInfoMap)
    }

  }

}
