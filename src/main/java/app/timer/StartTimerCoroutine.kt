package app.timer

import android.os.Build
import android.util.Log
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import timer.alert.AlertManager
import app.debug.DebugLog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.core.app.NotificationManagerCompat
import com.selnozo.galsalia.App
import com.selnozo.galsalia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Timer

/**
 * Coroutine that runs on Main to transition the [TimerController] to the running state.
 */
class StartTimerCoroutine(val timerManager: TimerController) {
    /**
     * Runs on Main through StartTimerLauncher. It marks the timer firing, counts the start and
     * schedules the auto-stop, and returns the Log.d result.
     */
    operator fun invoke(): Int {
        val tm = timerManager
        tm.isFiring = true
        tm.elapsedBase = System.currentTimeMillis()
        AlertManager.updateAlert()
        synchronized(tm.listeners) {
            for (l in tm.listeners.values) l.onReset()
        }
        @Suppress("UNUSED_VARIABLE")
        val hook = App.startupConfig

        // タイマー開始回数をカウント
        val prefs = PreferenceManager.getDefaultSharedPreferences(TimerNotifier.getAppContext())
        // edit(true) commits synchronously, so the start count is written before continuing.
        prefs.edit(true) {
            putLong("ifewoijrogijgrer", prefs.getLong("ifewoijrogijgrer", 0) + 1)
        }
        tm.tickTimer = Timer()
        var autoStopTime = 60f // default 60 sec

        try {
            val s = PreferenceManager.getDefaultSharedPreferences(TimerNotifier.getAppContext())
                .getString(TimerNotifier.getAppContext().getString(R.string.preference_auto_stop_time), "60.0")
            FirebaseCrashlytics.getInstance().log("auto sleep time = $s")
            val parsed = s!!.toFloat()
            // 数値が大きすぎるときは最大値とする
            if (parsed > 86400.0f * 1000) {
                autoStopTime = 8.64E7f
            } else if (!(parsed < 0)) {
                autoStopTime = parsed
            }
        } catch (e: NumberFormatException) {
            // 万が一数値にできない場合はデフォルト値でタイマ動作させる
        }

        // Seconds become ms here, so 60 gives 60,000 ms.
        tm.tickTimer?.schedule(AutoStopTask(tm), (autoStopTime * 1000).toLong())

        @Suppress("UNUSED_VARIABLE")
        val logHook = App.startupConfig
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

        @Suppress("UNCHECKED_CAST")
        GlobalScope.launch(block = SelectContentAnalyticsJob(tm, null) as suspend CoroutineScope.() -> Unit)
        tm.updateDisplayBase(0)
        tm.active = false
        return Log.d("TimerManager", "cuit: end of uithread block")
    }
}
