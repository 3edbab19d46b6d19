/*
 * Loads the fragment's timer row by timerId and, when one is found, passes it to
 * TimerFragment.refreshParrot; it returns null when no row exists.
 */
package app.ui2

import app.timer.TimerNotifier

internal class TimerLoadJob(
    private val fragment: TimerFragment
) {
    suspend fun run(): Unit? {
        val dao = TimerNotifier.getDatabase().timerDao()
        val timer = dao.findById(fragment.timerId)
        return timer?.let { TimerFragment.refreshParrot(fragment, it) }
    }
}
