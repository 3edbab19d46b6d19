/*
 * Loads one timer and fills the picker dialog from it. Its candidate list becomes the selection,
 * the three buttons get listeners bound to this timer, and the spinner moves to the entry whose
 * interval matches the stored one.
 */
package app.ui2

import android.widget.Spinner
import app.timer.OpenListClickListener
import app.timer.ShareClickHandler
import app.timer.TimerNotifier

internal suspend fun loadTimerSuspend(timerId: Long, fragment: ParrotPickerDialogFragment, items: List<Pair<String, Long>>, spinner: Spinner) {
    // When no timer has this id, nothing is wired, so the buttons get no listeners here.
    val timer = TimerNotifier.getDatabase().timerDao().findById(timerId) ?: return
    fragment.selectedParrots = timer.randomParrotCandidates
    fragment.updateSummary()
    fragment.binding!!.button2.setOnClickListener(OpenListClickListener(fragment, timerId, 1))
    fragment.binding!!.button1.setOnClickListener(ShareClickHandler(fragment, items, spinner, 1))
    fragment.binding!!.button3.setOnClickListener(SaveTimerClickListener(timer, fragment, items, spinner))
    val freq = timer.parrotChangeFrequency
    val iterator = items.iterator()
    var index = -1
    var position = 0
    while (true) {
        if (!iterator.hasNext()) {
            break
        }
        // A linear search by exact value: a stored 10,800,000 ms matches the third entry, index 2.
        if (iterator.next().second == freq) {
            index = position
            break
        }
        position++
    }
    if (index >= 0) {
        fragment.binding!!.spinner.setSelection(index)
    } else {
        // An interval that is not in the list is reset to 86,400,000 ms and saved, and the spinner
        // selection is left as it is.
        timer.parrotChangeFrequency = 24 * 3600000L
        TimerNotifier.getDatabase().timerDao().update(timer)
    }
}
