/*
 * Runs as a foreground service that keeps a high-priority alarm notification posted while a timer
 * rings. onStartCommand stops the service for the stop action and forwards media-button intents to
 * AlertManager's session. Every other start (re)posts the notification through startForeground.
 */
package com.selnozo.galsalia.timer

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.pm.ServiceInfo
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.media.session.MediaButtonReceiver
import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.R
import timer.alert.AlertManager

class RingerService     : Service() {
    /**
     * A fresh notification is built on each read. It is ongoing, alerts once, is categorised as an
     * alarm, and is posted on the "channel_timer_firing" channel. Tapping it opens the main
     * activity with the timer-reached action.
     */
    val alarmNotification: Notification
        get() {
            val title = getString(R.string.no_title)
            val context = TimerNotifier.getAppContext()
            val text:String = context.getString(R.string.display_timer_alert_message)
            val builder = NotificationCompat.Builder(this, "channel_timer_firing")
            builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title).setContentText(text)
                .setOnlyAlertOnce(true).setOngoing(true).setCategory(NotificationCompat.CATEGORY_ALARM).setPriority(
                            NotificationCompat.PRIORITY_HIGH
                        )
                val intent = Intent(TimerNotifier.getAppContext(), GalsaLiaMainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setAction("ACTION_SHOW_TIMER_REACHED_MESSAGE")
                // The request code comes from the current time, so successive builds normally get
                // distinct PendingIntents rather than updating one shared entry.
                val requestCode: Int = System.currentTimeMillis().toInt()
                val pendingIntent = PendingIntent.getActivity(
                    TimerNotifier.getAppContext(), requestCode, intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                    builder.setContentIntent(pendingIntent)

            return builder.build()
        }
    /**
     * Binding is not supported; clients only start the service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // The stop action returns before startForeground, and START_NOT_STICKY keeps the
            // system from restarting the service.
            ACTION_STOP -> {
                stopSelf()
                return START_NOT_STICKY
            }
            // The media-session notification's stop action reaches the session through here
            // (MediaButtonReceiver forwards it); the notification is then posted as usual.
            Intent.ACTION_MEDIA_BUTTON -> MediaButtonReceiver.handleIntent(AlertManager.sessionHolder?.session, intent)
        }
        val notification = alarmNotification

        // From Android Q on, the foreground service type is given too. Earlier versions call
        // startForeground directly with a fixed id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both branches use the same notification id, so repeated start commands replace one
            // notification instead of stacking new ones.
            ServiceCompat.startForeground(this, 1919512167, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(1919512167, notification)
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent then
        // arrives null and falls through to posting the notification.
        return START_STICKY
    }
    companion object {
        private const val ACTION_STOP = "com.selnozo.galsalia.action.STOP_RING"
    }
}
