/*
 * Turns a timer that has run out into a firing one. It flags the state, resets listeners, counts
 * the start, arms AutoStopTask on a new tickTimer, tidies notifications and starts an analytics
 * job.
 */
package app.timer

import android.os.Build
import android.util.Log
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import timer.alert.AlertManager
import app.debug.DebugLog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.core.app.NotificationManagerCompat
import com.selnozo.galsalia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Timer

/**
 * Runs on Main when the [TimerController] reaches its end and makes it fire.
 */
class StartFiringAction(val timer: TimerController) {
    /**
     * Runs on Main through StartFiringLauncher. It marks the timer firing, counts the start and
     * schedules the auto-stop, and returns the Log.d result.
     */
    operator fun invoke(): Int {
        // isFiring is set before anything else because AutoStopTask only acts while it is true.
        timer.isFiring = true
        timer.elapsedBase = System.currentTimeMillis()
        AlertManager.updateAlert()
        synchronized(timer.listeners) {
            for (l in timer.listeners.values) l.onReset()
        }

        // タイマー開始回数をカウント
        val prefs = PreferenceManager.getDefaultSharedPreferences(TimerNotifier.getAppContext())
        // commit = true writes the incremented counter synchronously; a missing value starts from
        // 0.
        prefs.edit(true) {
            putLong("ifewoijrogijgrer", prefs.getLong("ifewoijrogijgrer", 0) + 1)
        }
        timer.tickTimer = Timer()
        var autoStopTime = 60f // default 60 sec

        try {
            // The delay is stored in seconds as a string. "90.5" gives 90.5 s and a 90500 ms
            // schedule. A negative value keeps the 60 s default, and anything over 86,400,000 is
            // capped at that value.
            val storedValue = PreferenceManager.getDefaultSharedPreferences(TimerNotifier.getAppContext())
                .getString(TimerNotifier.getAppContext().getString(R.string.preference_auto_stop_time), "60.0")
            FirebaseCrashlytics.getInstance().log("auto sleep time = $storedValue")
            val parsed = storedValue!!.toFloat()
            // 数値が大きすぎるときは最大値とする
            if (parsed > 86400.0f * 1000) {
                autoStopTime = 8.64E7f
            } else if (!(parsed < 0)) {
                autoStopTime = parsed
            }
        } catch (e: NumberFormatException) {
            // 万が一数値にできない場合はデフォルト値でタイマ動作させる
        }

        // Seconds are converted to milliseconds for Timer.schedule.
        timer.tickTimer?.schedule(AutoStopTask(timer), (autoStopTime * 1000).toLong())

        DebugLog.write(TimerNotifier.getAppContext(), "鳴動開始")

        // 起動中Activityのなくなった古いノーティフィケーションを消す場合
        if (TimerNotifier.getAllTimers().count { it.isRunning } == 1) {
            NotificationManagerCompat.from(TimerNotifier.getAppContext()).cancel(1191919)
            if (Build.VERSION.SDK_INT >= 36) {
                NotificationManagerCompat.from(TimerNotifier.getAppContext()).cancel(2191919)
            }
        } else {
            TimerNotifier.showTimerNotification()
        }

        // The analytics job runs on GlobalScope, so no screen's lifecycle cancels it.
        GlobalScope.launch(block = SelectContentAnalyticsJob(timer, null) as suspend CoroutineScope.() -> Unit)
        timer.updateDisplayBase(0)
        timer.active = false
        return Log.d("TimerManager", "cuit: end of uithread block")
    }
}
