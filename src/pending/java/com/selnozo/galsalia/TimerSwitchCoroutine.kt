package com.selnozo.galsalia

import app.timer.GalsaLia
import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import kotlinx.coroutines.delay
import app.ui2.FragmentItemAdapter

class TimerSwitchCoroutine(
    private val activity: TimerDisplayFragment,
    private val timer: GalsaLia
) {

    suspend fun run() {
        // isFinishing stays true for the whole 100 ms click lock.
        activity.isFinishing = true
        // Creates the timer if missing. Throws if no timer is selected.
        TimerNotifier.getOrCreateTimer(activity.selectedTimerId!!).setDisplayMillis(60000L)
        activity.binding.i.isClickable = false
        activity.binding.k.isClickable = false
        delay(100)
        activity.binding.i.isClickable = true
        activity.binding.k.isClickable = true
        activity.isFinishing = false
        // ViewPager2 のページを対象タイマーへ移動する。
        val adapter = activity.binding.F.adapter as FragmentItemAdapter?
        if (adapter != null) {
            adapter.items.find { it.uid == timer.timerId }?.let {
                activity.binding.F.currentItem = adapter.items.indexOf(it)
            }
        }
    }
}
