/*
 * Stops a firing timer once its auto-stop delay runs out. The task runs on a java.util.Timer
 * thread, moves to the main thread through App.handler, and there it stops the timer, tells every
 * listener it paused and posts an "auto stopped" notification. StartFiringAction schedules it on
 * timer.tickTimer, so stopOnMain can run after the timer has already been stopped some other way;
 * that is why it checks isFiring first.
 */
package app.timer

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import app.debug.DebugLog
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.selnozo.galsalia.App
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.R
import java.util.TimerTask

class AutoStopTask(
    val timer: TimerController,
) : TimerTask() {
    override fun run() {
        // This runs on the Timer's thread; the listeners update the screen, so the stop is handed
        // to the main thread.
        App.handler.post(::stopOnMain)
    }

    private fun stopOnMain() {
        // If the timer stopped firing before the delay ended, nothing is done and no notification
        // appears.
        if (timer.isFiring) {
            timer.stopFiring(true)
            // This takes the same lock on the listener map that StartFiringAction takes when it
            // calls onReset, so the map cannot change while it is walked.
            synchronized(timer.listeners) {
                for (l in timer.listeners.values) {
                    l.onTimerPause()
                }
            }

            // On API 36 and up, a group summary for "grp.default" is posted first under its own
            // fixed id, so the notification below shows inside that group.
            if (Build.VERSION.SDK_INT >= 36) {
                val summary = NotificationCompat.Builder(
                    TimerNotifier.getAppContext(),
                    "channel_timer_auto_stop"
                ).apply {
                    setContentTitle(
                        TimerNotifier.getAppContext().getString(
                            R.string.notification_timer_auto_stopped_title
                        )
                    )
                    setContentText(
                        TimerNotifier.getAppContext().getString(
                            R.string.notification_timer_auto_stopped_ticker
                        )
                    )
                    setSmallIcon(R.drawable.nt_icon24)
                    setGroup("grp.default")
                    setGroupSummary(true)
                    setShowWhen(false)
                }.build()
                NotificationManagerCompat.from(TimerNotifier.getAppContext()).notify(3900101, summary)
            }

            // Tapping the notification opens GalsaLiaMainActivity. The request code is the current
            // time cut to an Int, so a new PendingIntent is built each time, and
            // FLAG_CANCEL_CURRENT drops any older one with the same code. setAutoCancel removes
            // the notification when it is tapped.
            NotificationCompat.Builder(TimerNotifier.getAppContext(), "channel_timer_auto_stop").apply {
                setOnlyAlertOnce(true)
                setContentTitle(
                    TimerNotifier.getAppContext().getString(
                        R.string.notification_timer_auto_stopped_title
                    )
                )
                setContentText(
                    TimerNotifier.getAppContext().getString(
                        R.string.notification_timer_auto_stopped_ticker
                    )
                )
                setSmallIcon(R.drawable.nt_icon24)
                setWhen(System.currentTimeMillis())
                setContentIntent(
                    PendingIntent.getActivity(
                        TimerNotifier.getAppContext(),
                        System.currentTimeMillis().toInt(),
                        Intent(
                            TimerNotifier.getAppContext(),
                            GalsaLiaMainActivity::class.java,
                        ),
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                setAutoCancel(true)
                setGroup("grp.default")
            }.build().let { n ->
                NotificationManagerCompat.from(TimerNotifier.getAppContext())
                    .notify(R.id.forceStopNotificationId, n)
            }

            DebugLog.write(TimerNotifier.getAppContext(), "自動停止発動")
        }
    }
}
