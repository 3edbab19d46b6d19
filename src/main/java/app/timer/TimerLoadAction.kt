package app.timer

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.selnozo.galsalia.App
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Recovery logic after background interruption.
 * Recovers remaining time from the database and restores the timer to its in-progress or stopped state.
 */
class TimerLoadAction(
    val timerId: Long,
    val timerManager: TimerController,
) {
    /**
     * Returns null when no record exists for timerId, otherwise Unit once the controller state has
     * been restored.
     */
    operator fun invoke(): Unit? {
        @Suppress("UNUSED_VARIABLE")
        val hook = App.startupConfig
        val record = TimerNotifier.getDatabase().timerDao().findById(timerId)
        record ?: return null
        val tm = timerManager
        val calendar = tm.calendar
        // Android 12 (API 31) 以降で正確なアラームが使えない場合は単純な復元のみ行う
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !(TimerNotifier.getAppContext().getSystemService(Context.ALARM_SERVICE)
                    as AlarmManager).canScheduleExactAlarms()
        ) {
            // Without exact-alarm permission the stored remaining time, pause flag and start
            // length are copied as they are, and no time is recomputed from the alarm.
            tm.setTimeMillis(record.remainTimeOnLastAction)
            tm.paused = record.isPausing
            tm.initialMillis = record.remainTimeOnLastStart
            return Unit
        }

        @Suppress("UNUSED_VARIABLE")
        val nowTm = System.currentTimeMillis()
        @Suppress("UNUSED_VARIABLE")
        val nowTm2 = System.currentTimeMillis()

        val lastStartInitialMillis = record.remainTimeOnLastStart
        val lastIsPausing = record.isPausing
        val lastRemaingMillis = record.remainTimeOnLastAction

        // アラームが発動していて復帰の必要無し
        if (record.timeToFire == 0L) {
            // timeToFire of 0 means no alarm is pending. A pause with time left is rebuilt by
            // starting and then pausing again, so the controller ends in that same paused state.
            if (lastIsPausing && lastRemaingMillis > 0) {
                // 最後の操作でPauseした状態はアラームが停止され、timeToFireが0となる。、
                // その状態でアプリをメモリーから破棄した場合の復元。
                // 最後のアクションを復元したうえで、Pause操作はもう一度同じものを適用する。
                tm.paused = true
                tm.initialMillis = lastStartInitialMillis
                calendar.timeInMillis = lastRemaingMillis
                tm.timeLiveData.postValue(record.remainTimeOnLastAction)
                TimerController.startAtNow(tm)
                // Set again after startAtNow so the stored start length is the value kept.
                tm.initialMillis = record.remainTimeOnLastStart
                tm.pause()
            } else {
                // 現時点でアラームが発動しておらず復帰の必要無し
                // (Stop後に残り時間のみ復元)
                tm.paused = false
                tm.initialMillis = lastStartInitialMillis
                tm.setTimeMillis(lastRemaingMillis)
            }
        } else {
            // 現在時刻 - 今セットされてるアラーム時刻
            val diff = System.currentTimeMillis() - record.timeToFire
            // The alarm is still ahead, so the time left is timeToFire minus now. For example, an
            // alarm 10,000 ms from now restores 10,000 ms.
            if (diff < 0) {  // アラーム未来 =アラーム予約中
                // アラームまでの残り時間
                calendar.timeInMillis = record.timeToFire - System.currentTimeMillis()
                tm.initialMillis = record.remainTimeOnLastStart
                tm.setTimeMillis(calendar.timeInMillis)
                TimerController.startAtNow(tm)
                tm.initialMillis = record.remainTimeOnLastStart
            } else if (diff < 30000) { // 30sec
                // アラームを過ぎて時間が経ってない =アラームが発動に失敗した。
                tm.initialMillis = record.remainTimeOnLastStart
                tm.setTimeMillis(tm.initialMillis)
                // Within 30 s after the alarm time the firing counts as missed. The timer is
                // started anew from a base of now minus the start length minus 30,000 ms.
                tm.start2(System.currentTimeMillis() - record.remainTimeOnLastStart - 30000)
                tm.initialMillis = record.remainTimeOnLastStart
            } else { // アラームが発動してから、かなり時間が経っている=タイマーが復帰しなかった
                // タイマーを停止
                // タイマーの必要なクリア処理をする。
                record.timeToFire = 0L
                // timeToFire is cleared and saved so that a later load takes the no-alarm branch
                // instead of reporting this again.
                TimerNotifier.getDatabase().timerDao().update(record)
                tm.setTimeMillis(record.remainTimeOnLastStart)
                // Records how many ms past the alarm time the recovery was attempted.
                FirebaseAnalytics.getInstance(TimerNotifier.getAppContext()).logEvent(
                    "timer_recovery_failed",
                    Bundle().apply {
                        putString("reason", "timer_recovery_failed")
                        putLong("time_diff_to_fire", diff)
                    },
                )
            }
        }
        return Unit
    }
}
