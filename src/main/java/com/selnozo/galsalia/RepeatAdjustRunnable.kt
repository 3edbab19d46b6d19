/*
 * Posted by AdjustTouchListener after the long-press timeout, this keeps repeating until that
 * listener's removeCallbacksAndMessages clears the handler on release.
 */
package com.selnozo.galsalia

import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment

// Applies the amounts to the selected timer again, then posts itself again while the button is held.
class RepeatAdjustRunnable(
    private val hours: Int,
    private val minutes: Int,
    private val seconds: Int,
    private val tenths: Int,
    private val hundredths: Int,
    private val fragment: TimerDisplayFragment,
    private val touchListener: AdjustTouchListener,
    private val repeatDelay: Int
) : Runnable {

    override fun run() {
        // A running timer gains the amounts through addTimeInMillis, and a stopped one is changed
        // through adjustTimeByDigits.
        if (fragment.selectedTimer!!.isRunning) {
            TimerDisplayFragment.maybeShowReduceTimeHint(fragment)
            fragment.selectedTimer!!.addTimeInMillis(hours, minutes, seconds, tenths, hundredths)
        } else {
            fragment.selectedTimer!!.adjustTimeByDigits(hours, minutes, seconds, tenths, hundredths)
        }
        fragment.refreshTimerUi()
        fragment.rawPosition = 0
        fragment.collapsePanel()
        // This marks the press as repeated, so the release skips its single extra step.
        touchListener.cancelled = true
        touchListener.handler.postDelayed(this, repeatDelay.toLong())
    }
}
