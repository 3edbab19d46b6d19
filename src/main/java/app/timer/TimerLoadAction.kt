/*
 * Rebuilds a TimerController's state from its database record and returns null when there is none.
 * The record's timeToFire, its pause flag and the two stored remaining times decide the outcome.
 * The timer is left stopped, restarted counting, replayed as paused, or given up on and cleared.
 */
package app.timer

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Recovery logic after background interruption.
 * Recovers remaining time from the database and restores the timer to its in-progress or stopped state.
 */
class TimerLoadAction(
    val timerId: Long,
    val timer: TimerController,
) {
    operator fun invoke(): Unit? {
        val record = TimerNotifier.getDatabase().timerDao().findById(timerId)
        record ?: return null
        // calendar belongs to the timer, and here its timeInMillis holds a remaining duration, not
        // a date.
        val calendar = timer.calendar
        // Android 12 (API 31) 以降で正確なアラームが使えない場合は単純な復元のみ行う
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !(TimerNotifier.getAppContext().getSystemService(Context.ALARM_SERVICE)
                    as AlarmManager).canScheduleExactAlarms()
        ) {
            // Without exact alarms, only the stored values are copied back and no countdown is
            // started.
            timer.setTimeMillis(record.remainTimeOnLastAction)
            timer.paused = record.isPausing
            timer.initialMillis = record.remainTimeOnLastStart
            return Unit
        }

        val lastStartInitialMillis = record.remainTimeOnLastStart
        val lastIsPausing = record.isPausing
        val lastRemainingMillis = record.remainTimeOnLastAction

        // アラームが発動していて復帰の必要無し
        if (record.timeToFire == 0L) {
            if (lastIsPausing && lastRemainingMillis > 0) {
                // 最後の操作でPauseした状態はアラームが停止され、timeToFireが0となる。、
                // その状態でアプリをメモリーから破棄した場合の復元。
                // 最後のアクションを復元したうえで、Pause操作はもう一度同じものを適用する。
                timer.paused = true
                timer.initialMillis = lastStartInitialMillis
                calendar.timeInMillis = lastRemainingMillis
                timer.timeLiveData.postValue(record.remainTimeOnLastAction)
                TimerController.startAtNow(timer)
                // initialMillis is set again after startAtNow so that the record's value is what
                // remains.
                timer.initialMillis = record.remainTimeOnLastStart
                timer.pause()
            } else {
                // 現時点でアラームが発動しておらず復帰の必要無し
                // (Stop後に残り時間のみ復元)
                timer.paused = false
                timer.initialMillis = lastStartInitialMillis
                timer.setTimeMillis(lastRemainingMillis)
            }
        } else {
            // 現在時刻 - 今セットされてるアラーム時刻
            val diff = System.currentTimeMillis() - record.timeToFire
            // For example, a timeToFire 10 s ahead gives a diff of -10000, so the timer restarts
            // with 10000 ms left.
            if (diff < 0) {  // アラーム未来 =アラーム予約中
                // アラームまでの残り時間
                calendar.timeInMillis = record.timeToFire - System.currentTimeMillis()
                timer.initialMillis = record.remainTimeOnLastStart
                timer.setTimeMillis(calendar.timeInMillis)
                TimerController.startAtNow(timer)
                timer.initialMillis = record.remainTimeOnLastStart
            } else if (diff < 30000) { // 30sec
                // アラームを過ぎて時間が経ってない =アラームが発動に失敗した。
                timer.initialMillis = record.remainTimeOnLastStart
                // A diff of 12000 lands here. The full start value is shown again, and start is
                // called with now minus that value minus 30 s.
                timer.setTimeMillis(timer.initialMillis)
                timer.start(System.currentTimeMillis() - record.remainTimeOnLastStart - 30000)
                timer.initialMillis = record.remainTimeOnLastStart
            } else { // アラームが発動してから、かなり時間が経っている=タイマーが復帰しなかった
                // タイマーを停止
                // タイマーの必要なクリア処理をする。
                record.timeToFire = 0L
                // At 30 s or more (for example a diff of 45000), timeToFire is cleared and saved
                // so the next load takes the stopped path. The failure and its diff are sent to
                // Firebase Analytics.
                TimerNotifier.getDatabase().timerDao().update(record)
                timer.setTimeMillis(record.remainTimeOnLastStart)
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
