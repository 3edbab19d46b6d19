package com.selnozo.galsalia

import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import kotlinx.coroutines.delay

class ButtonEnableCoroutine(
    private val activity: TimerDisplayFragment
) {

    suspend fun run() {
        TimerNotifier.getOrCreateTimer(activity.selectedTimerId!!).setDisplayMillis(60000L)
        // Both buttons ignore clicks for 100 ms. Cancellation during the delay leaves them
        // unclickable.
        activity.binding.snoozeButton.isClickable = false
        activity.binding.stopButton.isClickable = false
        delay(100)
        activity.binding.snoozeButton.isClickable = true
        activity.binding.stopButton.isClickable = true
    }
}
