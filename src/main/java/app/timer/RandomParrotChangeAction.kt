/*
 * Gives a timer a new random parrot type and saves it, returning null when the timer has no
 * database record.
 */
package app.timer

class RandomParrotChangeAction(val timer: TimerController) {
    operator fun invoke(): Unit? {
        val record = TimerNotifier.getDatabase().timerDao().findById(timer.timerId) ?: return null
        if (record.isRandomParrot) {
            // Only a frequency of -1 triggers the change here; any other frequency leaves the
            // record untouched.
            if (record.parrotChangeFrequency == -1L) {
                val newParrotType: String = TimerNotifier.pickRandomParrotType(record)
                record.lastRamdomChangedDate = System.currentTimeMillis()
                record.parrotType = newParrotType
                timer.savedTime = System.currentTimeMillis()
                TimerNotifier.getDatabase().timerDao().update(record)
            }
        }
        return Unit
    }
}
