package com.selnozo.galsalia

import app.timer.TimerController
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import kotlinx.coroutines.delay

class StopFiringCoroutine(
    private val timers: ArrayList<TimerController>,
    private val fragment: TimerDisplayFragment
) {

    suspend fun run() {
        // Stop the given timers, then block clicks briefly.
        for (timer: TimerController in timers) {
            timer.stopFiring(true)
        }
        // The stop button ignores clicks for 500 ms. If the coroutine is cancelled during the delay,
        // it stays unclickable.
        fragment.binding.stopButton.isClickable = false
        delay(500)
        fragment.binding.stopButton.isClickable = true
    }
}
