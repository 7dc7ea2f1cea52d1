/*
 * Exposes a face-verification SDK to Dart over the "flutter_face_plugin" method channel.
 * onMethodCall dispatches by method name to private helpers, and every SDK helper uses the
 * Activity stored by the activity-aware callbacks. Any such call made before onAttachedToActivity
 * throws on the uninitialized lateinit property. Every handled call answers with success, failed
 * verifications included; unknown names get notImplemented.
 */
package com.example.flutter_face_plugin

import android.app.Activity
import android.os.Build
import com.aliyun.aliyunface.api.ZIMFacade
import com.aliyun.aliyunface.api.ZIMFacadeBuilder
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterFacePlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  private lateinit var channel : MethodChannel
  private lateinit var  context:Activity

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_face_plugin")
    channel.setMethodCallHandler(this)
  }

  /**
   * initAliSDK and getAliMetaInfo answer synchronously. startAliVerify answers later from the SDK
   * callback, so result is passed along rather than completed here.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method=="initAliSDK"){
      this.initAliSDK()
      result.success(null)
    } else if (call.method=="getAliMetaInfo"){
     return  result.success(this.getAliMetaInfo())
    } else if (call.method=="startAliVerify"){
      // A missing "certifyId" argument is sent to the SDK as an empty string rather than rejected.
      val certifyId = call.argument<String>("certifyId")
      this.startAliVerify(certifyId ?: "",result)
    } else {
      result.notImplemented()
    }
  }

  private fun initAliSDK() {
    ZIMFacade.install(this.context);
  }

  private fun getAliMetaInfo():String{
    return ZIMFacade.getMetaInfos(this.context);
  }

  private fun startAliVerify(certifyId:String,result: Result) {
    val zimFacade = ZIMFacadeBuilder.create(this.context);
    zimFacade.verify(certifyId,true) { zimResponse ->
      if (zimResponse != null && 1000 == zimResponse.code) { // 通过人脸是成功的一种状态
        result.success(mapOf(
                "code" to zimResponse.code,
                "reason" to zimResponse.reason,
                "msg" to zimResponse.msg,
                "deviceToken" to zimResponse.deviceToken,
                "videoFilePath" to zimResponse.videoFilePath
        ))
      } else { // 如果不是成功，其他失败情况
        // This map has the same keys as the success map. A null response yields a map whose values
        // are all null, so Dart must check "code" to tell outcomes apart.
        result.success(mapOf(
                "code" to zimResponse?.code,
                "reason" to zimResponse?.reason,
                "msg" to zimResponse?.msg,
                "deviceToken" to zimResponse?.deviceToken,
                "videoFilePath" to zimResponse?.videoFilePath
        ))
      }
      true // SDK内部销毁掉
    }

  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the channel handler is cleared; the stored Activity stays set.
    channel.setMethodCallHandler(null)
  }



  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    // The Activity is set here and again on reattach after a config change; the detach
    // callbacks leave it as it was.
    context = binding.activity;
  }

  override fun onDetachedFromActivityForConfigChanges() {

  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    context = binding.activity;

  }

  override fun onDetachedFromActivity() {

  }
}
