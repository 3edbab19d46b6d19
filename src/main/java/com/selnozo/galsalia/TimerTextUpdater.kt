/*
 * Shows the selected timer's end time as a relative date plus a clock time on the owner fragment's
 * binding. With no timer selected, it shows a placeholder and hides the controls instead.
 */
package com.selnozo.galsalia

import android.view.View
import kotlinx.coroutines.CoroutineScope
import app.galsalia.support.ParrotUtils

class TimerTextUpdater(
    private val scope: CoroutineScope,
    private val owner: GalsaLiaMainActivity.TimerDisplayFragment
) {
    fun update() {
        val timer = owner.selectedTimer
        if (timer == null) {
            owner.binding!!.timerText.text = "-- :--"
            owner.binding!!.controls.visibility = View.INVISIBLE
            return
        } else {
            owner.binding!!.controls.visibility = View.VISIBLE
            owner.binding!!.iconImage.setImageResource(R.drawable.alarm)

        }
        val remainingMillis = timer.getRemainingMillis()
        val targetMillis = System.currentTimeMillis() + remainingMillis
        // The target is recomputed on every call, so text is rewritten only when it moves. For
        // example, now 1000 with remaining 5000 gives 6000; at 1500 with remaining 4500 it is
        // still 6000 and nothing changes.
        if (owner.lastTimestamp != targetMillis) {

            owner.binding!!.timerText.text =
                ParrotUtils.formatRelativeDate(targetMillis, ParrotUtils.isNextYear(targetMillis)) +
                    "  " +
                        ParrotUtils.formatTime(targetMillis)
            owner.lastTimestamp = targetMillis

        }
    }


}
