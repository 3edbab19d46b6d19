package timer.alert

import app.timer.TimerController
import app.timer.TimerNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Text of the ringing notification for the given timers: each timer's label, or its set time when it
 * has none, joined with commas. The labels are read from the database off the main thread.
 */
class FormatTimersCoroutine(val timers: List<TimerController>) {
    suspend fun run(): String = withContext(Dispatchers.IO) {
        timers.joinToString(", ") { timer ->
            val label = TimerNotifier.getDatabase().timerDao().findById(timer.timerId)?.label
            if (label.isNullOrBlank()) TimerNotifier.formatDuration(timer.initialMillis).toString() else label
        }
    }
}
