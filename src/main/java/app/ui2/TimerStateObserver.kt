/*
 * Observes timer changes and picks its action by type: 0 only refreshes the parrot view's timer,
 * and any other type also resets the parrot first, unless the timer was saved less than 500 ms
 * ago.
 */
package app.ui2

import androidx.lifecycle.Observer

internal class TimerStateObserver(
    private val fragment: TimerFragment,
    private val type: Int,
): Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                fragment.timerBinding!!.parrotView.refreshTimer()
            }
            else -> {
                // The view is reset unless the timer was saved within the last 500 ms.
                if (System.currentTimeMillis() - fragment.timerManager.savedTime >= 500L) {
                    fragment.timerBinding!!.parrotView.resetParrot()
                }
                fragment.timerBinding!!.parrotView.refreshTimer()
            }
        }
    }
}
