package com.selnozo.galsalia

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment

// Touch listener for a time adjust button.
// On press, posts a RepeatAdjustRunnable after the long-press timeout.
// On release without a repeat, applies the amounts once to the selected timer.
class AdjustTouchListener(
    private val hours: Int,
    private val minutes: Int,
    private val seconds: Int,
    private val tenths: Int,
    private val hundredths: Int,
    private val fragment: TimerDisplayFragment
) : View.OnTouchListener {

    /**
     * Uses the main looper, so the repeat runs on the UI thread and a release can remove it.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    var cancelled: Boolean = false

    override fun onTouch(view: View, event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            // Reset on each press. The repeat sets it so that the release skips the single step.
            cancelled = false
            val repeatDelay = ViewConfiguration.getLongPressTimeout()
            handler.postDelayed(
                RepeatAdjustRunnable(hours, minutes, seconds, tenths, hundredths, fragment, this, repeatDelay),
                repeatDelay.toLong()
            )
            // Returns false so the view keeps its own touch handling.
            return false
        } else if ((event != null && event.action == MotionEvent.ACTION_UP) || (event != null && event.action == MotionEvent.ACTION_CANCEL)) {
            // Clears every pending post on this handler, which stops any repeat.
            handler.removeCallbacksAndMessages(null)
            if (!cancelled) {
                // The single step applies the amounts once, as each repeat does. Throws if no
                // timer is selected.
                if (fragment.selectedTimer!!.isRunning) {
                    TimerDisplayFragment.maybeShowReduceTimeHint(fragment)
                    fragment.selectedTimer!!.addTimeInMillis(hours, minutes, seconds, tenths, hundredths)
                } else {
                    fragment.selectedTimer!!.adjustTimeByDigits(hours, minutes, seconds, tenths, hundredths)
                }
                fragment.refreshTimerUi()
                fragment.rawPosition = 0
                fragment.collapsePanel()
            }
        }
        return false
    }
}
