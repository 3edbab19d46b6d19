/*
 * Decides how to snooze from the firing timers. With more than one firing, it launches
 * SnoozeAndSwitchCoroutine on the fragment's lifecycle scope for another firing timer. With one or
 * none, it launches SnoozeCoroutine.
 */
package com.selnozo.galsalia

import androidx.lifecycle.lifecycleScope
import app.timer.TimerController
import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import kotlinx.coroutines.launch

class SnoozeAction(private val fragment: TimerDisplayFragment) {

    fun run() {
        val timers = TimerNotifier.getAllTimers()
        val firingTimers = ArrayList<TimerController>().also {
            for (timer in timers) {
                if(timer.isFiring)
                    it.add(timer)
            }
        }

        when {
            firingTimers.size > 1 -> {
                val otherTimers: ArrayList<TimerController> = ArrayList<TimerController>().also {
                    for (timer in firingTimers) {
                        // This throws if no timer is selected.
                        if (timer.timerId != fragment.selectedTimerId!!)
                            it.add(timer)
                    }
                }
                // first() throws if every firing timer has the selected id; with A (selected) and
                // B firing, B is chosen.
                val nextTimer = otherTimers.first()
                fragment.lifecycleScope.launch {
                    SnoozeAndSwitchCoroutine(fragment, nextTimer).run()
                }
            }
            else -> {
                fragment.lifecycleScope.launch {
                    SnoozeCoroutine(fragment).run()
                }
            }
        }
    }
}
