/*
 * Looks up the selected timer by id in the DAO, writes the input text as its label, updates the
 * row and refreshes the timer notification.
 */
package com.selnozo.galsalia

import android.widget.EditText
import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment

// Saves the edited timer name to the selected timer.
class TimerNameSaver(
    private val fragment: TimerDisplayFragment,
    private val nameInput: EditText
) {

    suspend fun save() {
        val id = fragment.selectedTimerId!!
        // If no row matches, it returns without saving or notifying.
        val timer = TimerNotifier.getDatabase().timerDao().findById(id) ?: return
        timer.label = nameInput.text.toString()
        TimerNotifier.getDatabase().timerDao().update(timer)
        TimerNotifier.showTimerNotification()
    }
}
