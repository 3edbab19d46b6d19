package com.selnozo.galsalia

import app.timer.GalsaLia
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import kotlinx.coroutines.delay

class ClickLockCoroutine(
    private val timers: ArrayList<GalsaLia>,
    private val activity: TimerDisplayFragment
) {

    suspend fun run() {
        // Stop the given timers, then block clicks briefly.
        for (timer: GalsaLia in timers) {
            timer.stopFiring(true)
        }
        // binding.k ignores clicks for 500 ms. If the coroutine is cancelled during the delay,
        // binding.k stays unclickable.
        activity.binding.k.isClickable = false
        delay(500)
        activity.binding.k.isClickable = true
    }
}
