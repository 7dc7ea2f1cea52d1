/*
 * Runs as a foreground service that shows the ongoing notification from NotifyHelper.
 * startFloatService and stopFloatService send intents to the service and choose startService or
 * startForegroundService by API level. From API 26 the service promotes itself in onCreate. Below
 * API 26, startProcessGuarding sends the service its own ACTION_GUARD intent and calls
 * startForeground. onStartCommand stops only on ACTION_STOP, and uses start ids with stopRequested
 * so that a stop blocked by a queued guard intent takes effect when that intent arrives.
 */
package com.example.tgame_zego_plugin.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.example.tgame_zego_plugin.NotifyHelper
import com.dorratro.base.util.SystemHelper

class TakingRoomService : Service() {
  companion object {
    var isInRoom = false
    private const val ACTION_STOP = "com.dorratro.ttchat.service.stop"
    private const val ACTION_GUARD = "com.dorratro.ttchat.service.guard"
    private const val myTag = "app_fs"
    /**
     * Every startForeground call here uses this id, so repeated calls update one notification
     * rather than adding more.
     */
    const val SERVICE_NOTIFICATION_ID = 1001
    
    fun stopFloatService(context: Context) {
      val stopIntent = Intent()
      stopIntent.action = ACTION_STOP
      stopIntent.setClass(context, TakingRoomService::class.java)
      
      try {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
          // The inner try covers API 22 and 23 when any of the three SystemHelper.Device checks is
          // true; for example, SDK 22 with a true check logs inside, while SDK 21 takes the plain
          // branch and relies on the outer catch.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && (SystemHelper.Device.isVIVO() || SystemHelper.Device.isVIVO3M() || SystemHelper.Device.isOPPO())) {
            try {
              context.startService(stopIntent)
            } catch (e: Exception) {
              Log.e(myTag, "phone has SecurityException $e")
            }
          } else {
            context.startService(stopIntent)
          }
        } else {
          // On API 26 and up even the stop request goes through startForegroundService; if the
          // service was not running, onCreate creates it and calls startForeground before the stop
          // action ends it.
          context.startForegroundService(stopIntent)
        }
      } catch (e: Exception) {
        Log.e(myTag, "throw SecurityException when start FloatInterfaceService " + e.message)
      }
    }
    
    fun startFloatService(context: Context) {
      // No action is set, so onStartCommand neither stops the service nor checks stopRequested for
      // this intent.
      val floatIntent = Intent()
      floatIntent.setClass(context, TakingRoomService::class.java)
      try {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && (SystemHelper.Device.isVIVO() || SystemHelper.Device.isVIVO3M() || SystemHelper.Device.isOPPO())) {
            try {
              context.startService(floatIntent)
            } catch (e: Exception) {
              Log.e(myTag, "phone has SecurityException", e)
            }
          } else {
            context.startService(floatIntent)
          }
        } else {
          context.startForegroundService(floatIntent)
        }
      } catch (e: Exception) {
        Log.e(myTag, "throw SecurityException when start FloatInterfaceService ", e)
      }
    }
  }
  
  /**
   * ForegroundServiceBinder adds nothing to Binder, so a bound client gets a handle but no calls
   * into the service.
   */
  private val _binder: IBinder = ForegroundServiceBinder()
  
  class ForegroundServiceBinder : Binder()
  
  // Set when a stop request could not stop the service because a later start was queued.
  private var stopRequested = false
  
  override fun onBind(intent: Intent?): IBinder {
    return this._binder
  }
  
  override fun onCreate() {
    // API 30 and up declare media playback plus microphone, API 29 media playback only, and API 26
    // to 28 no type; below 26 the foreground call happens in startProcessGuarding instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      startForeground(SERVICE_NOTIFICATION_ID, NotifyHelper.generateChannelNotifyContent(this),
        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      startForeground(SERVICE_NOTIFICATION_ID, NotifyHelper.generateChannelNotifyContent(this),
        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForeground(SERVICE_NOTIFICATION_ID, NotifyHelper.generateChannelNotifyContent(this))
    }
    super.onCreate()
    startProcessGuarding()
  }
  
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    Log.i(myTag, "onStartCommand $flags $startId")
    if (intent != null) {
      val action = intent.action
      if (!isBlank(action) && action == ACTION_STOP) {
        // stopSelfResult returns false when a start with a later id has already arrived. For
        // example, a stop with id 1 can arrive while the guard intent queued by onCreate holds id
        // 2, and stopRequested then lets id 2 finish the stop.
        val stopped = stopSelfResult(startId)
        Log.d(myTag, "$startId stopSelf $stopped")
        stopRequested = !stopped
      } else if (action == ACTION_GUARD && stopRequested) {
        // The self-start from onCreate does not cancel a stop request delivered before it.
        Log.d(myTag, "$startId stopSelf ${stopSelfResult(startId)}")
      }
    }
    // After the process is killed, the system does not recreate the service unless a new start
    // intent is delivered.
    return START_NOT_STICKY
  }
  
  // Below Android O, starts the service and moves it to the foreground
  private fun startProcessGuarding() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      val i = Intent(this, TakingRoomService::class.java)
      i.action = ACTION_GUARD
      // Uses the same API 22 to 23 and device condition as the companion methods; under it, a
      // SecurityException from either call is logged and startForeground may be skipped.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && (SystemHelper.Device.isVIVO() || SystemHelper.Device.isVIVO3M() || SystemHelper.Device.isOPPO())) {
        try {
          startService(i)
          startForeground(SERVICE_NOTIFICATION_ID, NotifyHelper.generateChannelNotifyContent(this))
        } catch (e: Exception) {
          Log.e(myTag, "start foreground has SecurityException", e)
        }
      } else {
        startService(i)
        startForeground(SERVICE_NOTIFICATION_ID, NotifyHelper.generateChannelNotifyContent(this))
      }
    }
  }
  
  /**
   * Null and whitespace-only actions both count as blank, so such intents can never match
   * ACTION_STOP.
   */
  private fun isBlank(string: String?): Boolean {
    if (string == null) return true
    return string.isBlank()
  }
}
