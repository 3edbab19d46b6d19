/*
 * Snooze for when at most one timer is firing, as chosen by SnoozeAction. It sets the selected
 * timer's display to 60000 ms and blocks snooze and stop clicks for 100 ms, without switching
 * pages.
 */
package com.selnozo.galsalia

import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import kotlinx.coroutines.delay

class SnoozeCoroutine(
    private val fragment: TimerDisplayFragment
) {

    suspend fun run() {
        // Throws when selectedTimerId is null. getOrCreateTimer creates the timer if it is not yet
        // held.
        TimerNotifier.getOrCreateTimer(fragment.selectedTimerId!!).setDisplayMillis(60000L)
        // Both buttons ignore clicks for 100 ms. Cancellation during the delay leaves them
        // unclickable.
        fragment.binding.snoozeButton.isClickable = false
        fragment.binding.stopButton.isClickable = false
        delay(100)
        fragment.binding.snoozeButton.isClickable = true
        fragment.binding.stopButton.isClickable = true
    }
}
