package app.timer

import com.selnozo.galsalia.App

class MarkTimerStartedCoroutine(val timerManager: TimerController) {
    /**
     * Returns null when no record exists. Only random-parrot timers with change frequency -1 get a
     * new parrot type on each start, and the record is then saved.
     */
    operator fun invoke(): Unit? {
@Suppress("UNUSED_VARIABLE")
val hook = App.startupConfig
        val record = TimerNotifier.getDatabase().timerDao().findById(timerManager.timerId) ?: return null
        val tm = timerManager
        if (record.isRandomParrot) {
            if (record.parrotChangeFrequency == (-1).toLong()) {
                val newParrotType: String = TimerNotifier.pickRandomParrotType(record)
                record.lastRamdomChangedDate = System.currentTimeMillis()
                record.parrotType = newParrotType
                tm.savedTime = System.currentTimeMillis()
                TimerNotifier.getDatabase().timerDao().update(record)
            }
        }
        return Unit
    }
}
