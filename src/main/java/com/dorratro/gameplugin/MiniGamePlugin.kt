/*
 * Bridges a Flutter engine to a Cocos game runtime. When the engine attaches, it prepares
 * resources, connects the "gameplugin" method channel to FlutterCallAndroid and
 * AndroidCallFlutter, and registers a JSB host API. When an activity attaches, it rebuilds any
 * cleared delegates, initializes GameManager, passes the engine API levels to GameJsbHelper and
 * registers the "cocosDelegate" platform view. When the activity detaches, it disposes the host
 * API and clears the delegates, so the next attach creates new ones. The engine delegate's
 * postToMain and the host API share one main-looper Handler.
 */
package com.dorratro.gameplugin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.dorratro.gameplugin.engine.GameOperateJsbDelegate
import com.dorratro.gameplugin.manager.GameManager
import com.dorratro.gameplugin.platform.factory.CocosDelegateFactory
import com.dorratro.gameplugin.platform.factory.RootViewFactory
import com.dorratro.gameplugin.platform.factory.TexturePlatformViewFactory
import com.dorratro.gameplugin.util.LogUtils
import com.dorratro.jsb_module.JsbChannel
import com.dorratro.jsb_module.TGameJsbFlutterApiImpl
import com.dorratro.jsb_module.TGameJsbHostApiImpl
import com.dorratro.jsb_module.TTChatOpenApiModuleCreator
import com.dorratro.tt.cocoslib.CocosGameEngineJsbDelegate
import com.dorratro.tt.cocoslib.IPostToMainDelegate
import com.dorratro.tt.gamebaselib.GameJsbHelper
import com.rennonix.ga.base.util.ResourceHelper

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry

const val MAIN_TAG = "mini_game_"
class MiniGamePlugin : FlutterPlugin, ActivityAware {

    /**
     * Null before setUp and after onDetached; setUp uses that null to decide whether to build a
     * new instance.
     */
    private var tGameJsbModuleHostApi: JsbChannel.TGameJsbModuleHostApi? = null
    private lateinit var channel: MethodChannel
    private var engineJsbDelegate: CocosGameEngineJsbDelegate? = null
    private var operateJsbDelegate: GameOperateJsbDelegate? = null

    /**
     * Set in onAttachedToEngine and read by onAttached, so an activity must not attach before the
     * engine does, or this lateinit access throws.
     */
    private lateinit var mFlutterPluginBinding: FlutterPluginBinding

    /**
     * Tasks passed to postToMain run here after their delay, which keeps engine callbacks on the
     * UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())


    companion object {
        private const val cocosDelegate = "cocosDelegate"
        private const val myTag = "mini_game_plugin"
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        val context = flutterPluginBinding.applicationContext
        LogUtils.d(myTag, "onAttachedToEngine context:$context")
        ResourceHelper.prepare(context as Application?)
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "gameplugin")

        // Flutter-to-Android calls on this channel go to FlutterCallAndroid, and
        // AndroidCallFlutter keeps the same channel for calls back to Flutter.
        channel.setMethodCallHandler(FlutterCallAndroid)
        AndroidCallFlutter.init(channel)

        mFlutterPluginBinding = flutterPluginBinding

        GameJsbHelper.log = {
            LogUtils.d(myTag, it)
        }
        setUp(flutterPluginBinding.binaryMessenger,flutterPluginBinding.platformViewRegistry, flutterPluginBinding.applicationContext)
    }

    /**
     * Each field is built only when null, so repeated calls reuse live instances, while the host
     * API is registered on the messenger again every time. The delegates must exist before the
     * host API, because its constructor takes them with !!.
     */
    private fun setUp(binaryMessenger: BinaryMessenger, viewRegistry: PlatformViewRegistry, context: Context) {

        operateJsbDelegate = operateJsbDelegate  ?: GameOperateJsbDelegate(context.applicationContext as Application)
        engineJsbDelegate  = engineJsbDelegate  ?: CocosGameEngineJsbDelegate(object : IPostToMainDelegate{
            override fun postToMain(runnable: Runnable, delay: Long) {
                handler.postDelayed(runnable, delay)
            }
        })
        tGameJsbModuleHostApi = tGameJsbModuleHostApi ?: TGameJsbHostApiImpl(TTChatOpenApiModuleCreator(), TGameJsbFlutterApiImpl(binaryMessenger), handler, engineJsbDelegate!!, operateJsbDelegate!!)
        JsbChannel.TGameJsbModuleHostApi.setup(binaryMessenger, tGameJsbModuleHostApi)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        LogUtils.d(myTag, "onDetachedFromEngine")
        // Only the method handler is removed; the JSB host API and delegates remain until the
        // activity detaches.
        channel.setMethodCallHandler(null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        LogUtils.d(myTag, "onReattachedToActivityForConfigChanges ")
        onAttached(binding.activity)
    }

    override fun onDetachedFromActivity() {
        LogUtils.d(myTag, "onDetachedFromActivity")
        onDetached()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        LogUtils.d(myTag, "onAttachedToActivity " + binding.activity)
        onAttached(binding.activity)
    }

    /**
     * onDetached clears the delegates, so setUp has to run first here; otherwise the !! below
     * would throw after a configuration change.
     */
    private fun onAttached(activity: Activity) {
        val rootViewFactory = RootViewFactory(activity)
        setUp(mFlutterPluginBinding.binaryMessenger, mFlutterPluginBinding.platformViewRegistry, activity.applicationContext)

        // The same RootViewFactory goes to both this factory and the platform view factory, so
        // game delegates and the texture view share one root-view source.
        val factory = CocosDelegateFactory(activity, rootViewFactory, engineJsbDelegate!!, operateJsbDelegate!!)

        GameManager.init(activity.application, factory, mFlutterPluginBinding.flutterAssets)
        val apiLevel = engineJsbDelegate!!.getApiLevel()
        GameJsbHelper.setEngineApiLevel(apiLevel, engineJsbDelegate!!.getGpApiLevel())
        //添加platformView
        mFlutterPluginBinding.platformViewRegistry.registerViewFactory(cocosDelegate, TexturePlatformViewFactory(activity, rootViewFactory))

    }


    /**
     * GameManager is notified before the host API is disposed; clearing the fields makes the next
     * onAttached build fresh instances.
     */
    private fun onDetached() {
        GameManager.onDetachedFromActivity()
        tGameJsbModuleHostApi?.dispose()
        tGameJsbModuleHostApi = null

        engineJsbDelegate = null
        operateJsbDelegate = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        LogUtils.d(myTag, "onDetachedFromActivityForConfigChanges")
        onDetached()
    }

}
