/*
 * Holds a partial wake lock with a 20-second timeout while it loads the flagged timers from the
 * database and recreates each one through getOrCreateTimer by uid, then acquires the lock again
 * with a 30-second timeout.
 */
package timer.alert

import android.content.Context
import android.os.PowerManager
import app.timer.TimerNotifier

object FlaggedTimerRestorer {
    fun run() {
        val appContext = TimerNotifier.getAppContext()
        val powerManager = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PartialWakelock")
        wakeLock.acquire(20000) // 最大20秒

        val timers = TimerNotifier.getDatabase().timerDao().getFlaggedTimers()
        timers.forEach {
            TimerNotifier.getOrCreateTimer(it.uid)
        }

        wakeLock.acquire(30000)
    }
}
