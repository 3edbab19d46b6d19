/*
 * Sets the selected timer's display to 60000 ms (one minute), blocks the snooze and stop buttons
 * for 100 ms, then moves the timer pager to the page of the given timer. SnoozeAction hands in a
 * firing timer other than the selected one, so the screen switches to it once the lock ends.
 */
package com.selnozo.galsalia

import app.timer.TimerController
import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import kotlinx.coroutines.delay
import app.ui2.FragmentItemAdapter

class SnoozeAndSwitchCoroutine(
    private val fragment: TimerDisplayFragment,
    private val timer: TimerController
) {

    suspend fun run() {
        // switchLockActive stays true for the whole 100 ms click lock.
        fragment.switchLockActive = true
        // Creates the timer if missing. Throws if no timer is selected.
        TimerNotifier.getOrCreateTimer(fragment.selectedTimerId!!).setDisplayMillis(60000L)
        fragment.binding.snoozeButton.isClickable = false
        fragment.binding.stopButton.isClickable = false
        delay(100)
        fragment.binding.snoozeButton.isClickable = true
        fragment.binding.stopButton.isClickable = true
        fragment.switchLockActive = false
        // ViewPager2 のページを対象タイマーへ移動する。
        val adapter = fragment.binding.timerList.adapter as FragmentItemAdapter?
        if (adapter != null) {
            // Pages are matched by uid against the timer's id. If no item matches, or the pager
            // has no adapter, the current page stays as it is.
            adapter.items.find { it.uid == timer.timerId }?.let {
                fragment.binding.timerList.currentItem = adapter.items.indexOf(it)
            }
        }
    }
}
