/*
 * On a tap, writes random mode, the dialog's selected names, the current time and the spinner's
 * interval into the given timer, then saves it through SaveTimerCoroutine while blocking. It then
 * dismisses the dialog and, if the dialog has a listener, passes the tap on to it as a click on
 * button3.
 */
package app.ui2

import android.view.View
import android.widget.Spinner
import app.prefs.TimerPref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

internal class SaveTimerClickListener(
    private val timerPref: TimerPref,
    private val fragment: ParrotPickerDialogFragment,
    private val list: List<Pair<String, Long>>,
    private val spinner: Spinner
) : View.OnClickListener {

    override fun onClick(view: View) {
        timerPref.isRandomParrot = true
        val candidates = fragment.selectedParrots
        timerPref.randomParrotCandidates = candidates
        timerPref.lastRamdomChangedDate = System.currentTimeMillis()
        val selectedPosition = spinner.getSelectedItemPosition()
        // Position 2 in the picker's list stores 10,800,000 ms.
        timerPref.parrotChangeFrequency = list.get(selectedPosition).second
        runBlocking(block = SaveTimerCoroutine(timerPref, null) as suspend CoroutineScope.() -> Unit)
        fragment.dismiss()
        val onActionClickListener = fragment.listener
        if (onActionClickListener != null) {
            val button3 = fragment.binding!!.button3
            onActionClickListener.onClick(button3)
        }
    }
}
