/*
 * Holds a fragment and timer for one later TimerFragment.refreshParrot call.
 */
package app.ui2

import app.prefs.TimerPref

class RefreshParrotJob(private val fragment: TimerFragment, private val timer: TimerPref) {
    fun run() {
        TimerFragment.refreshParrot(fragment, timer)
    }
}
