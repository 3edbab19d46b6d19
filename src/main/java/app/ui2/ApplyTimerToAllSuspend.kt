/*
 * Turns on random-parrot mode for every stored timer. Each timer gets the dialog's current
 * selection, the current time as its change stamp and the interval at the spinner's position, and
 * each row is written back on its own.
 */
package app.ui2

import android.widget.Spinner
import app.timer.TimerNotifier

internal suspend fun applyTimerToAllSuspend(fragment: ParrotPickerDialogFragment, items: List<Pair<String, Long>>, spinner: Spinner) {
    val all = TimerNotifier.getDatabase().timerDao().getAll()
    for (pref in all) {
        pref.isRandomParrot = true
        val candidates = fragment.selectedParrots
        pref.randomParrotCandidates = candidates
        pref.lastRamdomChangedDate = System.currentTimeMillis()
        val selectedPosition = spinner.getSelectedItemPosition()
        pref.parrotChangeFrequency = items[selectedPosition].second
        TimerNotifier.getDatabase().timerDao().update(pref)
    }
}
