/*
 * Builds the ongoing notification that a foreground service shows, taking its text, action and
 * argument from the shared notifyInfo. generateChannelNotifyContent makes a launch intent for the
 * host app and wraps it in a PendingIntent. It then ensures the low-importance channel exists
 * through createStatusNotificationChannel and returns a notification that the user cannot swipe
 * away. If the package has no launch intent, a bare Notification is returned instead.
 */
package com.example.tgame_zego_plugin

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat

object NotifyHelper {
  private const val CHANNEL_ID_OTHER = "channel_id_other"
  /**
   * Read on every generateChannelNotifyContent call, so replacing it changes only notifications
   * built afterwards.
   */
  var notifyInfo: NotifyInfo = NotifyInfo()

  fun generateChannelNotifyContent(context: Context): Notification {
    val notificationIntent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
    if (notificationIntent != null) {
      notificationIntent.action = notifyInfo.action
      notificationIntent.putExtra("action_arg", notifyInfo.actionArgs)
      val notifyTitle = notifyInfo.title
      val notifyContent = notifyInfo.content

      notificationIntent.flags = notificationIntent.flags or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
      // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT alone.
      // The request code is the current time cut to its low 32 bits, so calls made at different
      // milliseconds get separate PendingIntents.
      val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.getActivity(context, System.currentTimeMillis().toInt(),
          notificationIntent,
          PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
      } else {
        PendingIntent.getActivity(context, System.currentTimeMillis().toInt(),
          notificationIntent,
          PendingIntent.FLAG_UPDATE_CURRENT)
      }
      // On API 26 and up the channel must exist before the notification is posted, so it is
      // created here before the builder is used.
      val channelId = createStatusNotificationChannel(context)
      val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
      builder.setDefaults(Notification.DEFAULT_LIGHTS)
      builder.setContentIntent(pendingIntent)
      builder.setContentTitle(notifyTitle)
      builder.setContentText(notifyContent)
      builder.setSmallIcon(R.mipmap.ic_launcher)

      val notification: Notification = builder.build()
      // Assignment replaces any flags the builder set with exactly these two, marking the
      // notification as ongoing and kept on clear-all.
      notification.flags = Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
      return notification
    }
    return Notification()
  }

  @TargetApi(Build.VERSION_CODES.O)
  private fun createStatusNotificationChannel(context: Context): String {
    val channelId = CHANNEL_ID_OTHER
    val channelName = "other"
    val description = "tgame other"

    // @TargetApi only quiets lint; this check keeps NotificationChannel off devices below API 26,
    // where the id is still returned and NotificationCompat ignores it.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val importance = NotificationManager.IMPORTANCE_LOW
      val notificationChannel = NotificationChannel(channelId, channelName, importance)
      notificationChannel.lightColor = Color.BLUE
      notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
      notificationChannel.description = description
      notificationChannel.setSound(Uri.EMPTY, Notification.AUDIO_ATTRIBUTES_DEFAULT)
      notificationChannel.enableVibration(false)
      val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // Repeated calls with the same id create no duplicate channel, and an existing channel keeps
      // its importance and sound settings.
      notificationManager.createNotificationChannel(notificationChannel)
    }
    return channelId
  }
}
