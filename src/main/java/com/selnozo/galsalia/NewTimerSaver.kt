package com.selnozo.galsalia

import app.timer.TimerNotifier
import app.prefs.TimerPref

class NewTimerSaver(private val activity:GalsaLiaMainActivity) {
    // Adds a new timer entry that copies the parrot settings of the selected timer.
    fun save() {
        val dao = TimerNotifier.getDatabase().backgroundDao()
        // Throws if no timer is selected, because selectedTimerId is asserted non-null. A missing
        // row adds nothing.
        val currentTimerEntity =
            dao.findById(activity.mainFragment.selectedTimerId!!)
        if (currentTimerEntity != null) {
            val parrotType = TimerNotifier.pickRandomParrotType(currentTimerEntity)
            // Only the parrot type, the random-parrot settings and the change frequency come from the
            // current timer. The other arguments start from zero, an empty string or the current
            // time.
            TimerNotifier.getDatabase().backgroundDao().insert(
                TimerPref(
                    0L, 0, System.currentTimeMillis(), 0L, 0, 0L, "", parrotType,
                    currentTimerEntity.isRandomParrot, currentTimerEntity.randomParrotCandidates,
                    System.currentTimeMillis(), currentTimerEntity.parrotChangeFrequency, 0L, false, 0L
                )
            )
        }
    }

}
