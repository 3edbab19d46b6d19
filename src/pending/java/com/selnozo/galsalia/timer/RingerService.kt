package com.selnozo.galsalia.timer

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.R
import com.google.android.gms.internal.ads.b_2
import core.Preferences

/**
 * Foreground service that holds an ongoing, high-priority alarm notification. ACTION_STOP stops
 * it.
 */
class RingerService     : Service() {
    val buildNotification: Notification
        get() {
            val chartTitle = getString(R.string.no_title)
            val context = Preferences.getAppContext()
            val text:String = context.getString(R.string.display_timer_alert_message)
            val builder = NotificationCompat.Builder(this, "channel_timer_firing")
            builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(chartTitle).setContentText(text)
                .setOnlyAlertOnce(true).setOngoing(true).setCategory(NotificationCompat.CATEGORY_ALARM).setPriority(
                            NotificationCompat.PRIORITY_HIGH
                        )
                val intent = Intent(Preferences.getAppContext(), GalsaLiaMainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setAction("ACTION_SHOW_TIMER_REACHED_MESSAGE")
                // Using the current time truncated to Int as the request code usually gives each
                // build its own PendingIntent instead of reusing an earlier one.
                val TARGET_REQUEST_CODE: Int = System.currentTimeMillis().toInt()
                val pendingIntent = PendingIntent.getActivity(
                    Preferences.getAppContext(), TARGET_REQUEST_CODE, intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                    builder.setContentIntent(pendingIntent)

            return builder.build()
        }
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // START_NOT_STICKY keeps the system from recreating the service after an explicit
            // stop.
            ACTION_STOP -> {
                stopSelf()
                return START_NOT_STICKY
            }
        }
        val notification = buildNotification

        // From Android Q on, the notification is handed to b_2.o. Earlier versions call
        // startForeground directly with a fixed id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            b_2.o(this, notification)
        } else {
            startForeground(1919512167, notification)
        }
        // START_STICKY lets the system recreate the service after it is killed. The null intent it
        // then receives falls through to posting the notification again.
        return START_STICKY
    }
    companion object {
        private const val ACTION_STOP = "com.selnozo.galsalia.action.STOP_RING"
    }
}
