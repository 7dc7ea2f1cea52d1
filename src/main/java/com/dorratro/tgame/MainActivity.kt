/*
 * Hosts the Flutter UI and bridges Android entry points to Dart. configureFlutterEngine registers
 * the plugin channels and creates the shared main-thread Handler. handleIntent then reads a target
 * URL from launch and re-launch intents and forwards it to Dart as "handlerJumpUrl", delayed on
 * first launch. The start and stop callbacks hand an active room over to TakingRoomService while
 * the activity is not visible.
 */
package com.dorratro.tgame

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.example.tgame_zego_plugin.service.TakingRoomService
import com.dorratro.tgame.plugin.EnvConfigPlugin
import com.dorratro.tgame.plugin.FlutterBizPlugins
import com.dorratro.tgame.plugin.PrivacyManagerPlugin
import com.qw.flutter.thirdlogin.util.LogUtils
import com.umeng.message.PushAgent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d(MainActivity::class.java.simpleName, "onCreate")
        PushAgent.getInstance(this).onAppStart()
        handleIntent(intent, true)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        FlutterBizPlugins.registerWith(messenger, this)
        EnvConfigPlugin.registerWith(flutterEngine.dartExecutor.binaryMessenger, this)
        // initPrivacyManager runs before PrivacyManagerPlugin.registerWith on the same messenger.
        PrivacyManagerPlugin.initPrivacyManager(this)
        PrivacyManagerPlugin.registerWith(messenger, this)
        LogUtils.d("MainActivity", "configureFlutterEngine")
        // Handler() binds to the calling thread's Looper, so every delayed jump runs on that
        // thread. handleIntent with isNew relies on this field being set already.
        TGameApplication.sChannelHandler = Handler()
        if (TGameApplication.initChannelMap != null) {
            TGameApplication.sChannelHandler.postDelayed({
                LogUtils.d("MainActivity", "postDelayed")
                // Uses the same 4000 ms delay as the first-launch path in handleIntent.
                FlutterBizPlugins.invokeMethod("handlerJumpUrl", TGameApplication.initChannelMap!!.get("url"))
            }, 4000)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    //处理跳转url
    fun handleIntent(intent: Intent, isNew: Boolean = false) {
        val url: String?
        url = if (intent.getStringExtra("target_navigation_uri") != null) {
            intent.getStringExtra("target_navigation_uri")
        } else {
            intent.data?.getQueryParameter("target_navigation_uri")
        }
        if (url != null) {
            LogUtils.d(MainActivity::class.java.simpleName, "handle external intent = $intent, intent url = $url")
            // A fresh launch is deferred by 4000 ms. An intent re-delivered to the running
            // activity is forwarded at once.
            if (isNew) {
                TGameApplication.sChannelHandler.postDelayed({ FlutterBizPlugins.invokeMethod("handlerJumpUrl", url) }, 4000)
            } else {
                FlutterBizPlugins.invokeMethod("handlerJumpUrl", url)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Holds every pause for 200 ms on the calling thread; an interruption only prints its
            // stack trace.
            Thread.sleep(200)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Returning to the foreground while in a room stops the service that onStop started.
        if (TakingRoomService.isInRoom) {
            stopService(Intent(this@MainActivity, TakingRoomService::class.java))
        }
    }

    override fun onStop() {
        super.onStop()
        if (TakingRoomService.isInRoom) {
            val serviceIntent = Intent(this@MainActivity, TakingRoomService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26, a service started while the app goes to the background has to be
                // started with startForegroundService.
                startForegroundService(serviceIntent)
            } else {
                startService(serviceIntent)
            }
        }
    }

    override fun onDestroy() {
        LogUtils.d("MainActivity ondestrory")
        FlutterBizPlugins.hasRegister = false
        super.onDestroy()
    }
}
