package com.selnozo.galsalia

import app.timer.TimerController
import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import kotlinx.coroutines.delay
import app.ui2.FragmentItemAdapter

class TimerSwitchCoroutine(
    private val activity: TimerDisplayFragment,
    private val timer: TimerController
) {

    suspend fun run() {
        // isFinishing stays true for the whole 100 ms click lock.
        activity.isFinishing = true
        // Creates the timer if missing. Throws if no timer is selected.
        TimerNotifier.getOrCreateTimer(activity.selectedTimerId!!).setDisplayMillis(60000L)
        activity.binding.snoozeButton.isClickable = false
        activity.binding.stopButton.isClickable = false
        delay(100)
        activity.binding.snoozeButton.isClickable = true
        activity.binding.stopButton.isClickable = true
        activity.isFinishing = false
        // ViewPager2 のページを対象タイマーへ移動する。
        val adapter = activity.binding.timerList.adapter as FragmentItemAdapter?
        if (adapter != null) {
            adapter.items.find { it.uid == timer.timerId }?.let {
                activity.binding.timerList.currentItem = adapter.items.indexOf(it)
            }
        }
    }
}
