/*
 * Builds a dialog for a timer's random-parrot settings, with a spinner of change intervals and
 * buttons whose listeners loadTimerSuspend attaches from the stored timer. The chosen parrot names
 * live in selectedParrots. They are refreshed from the list screen's result in onActivityResult
 * and shown by updateSummary.
 */
package app.ui2

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.fragment.app.DialogFragment
import app.timer.ActionClickListener
import app.timer.ParrotRegistry
import com.selnozo.galsalia.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.runBlocking

class ParrotPickerDialogFragment : DialogFragment() {

    /**
     * Read by both save paths when the timer settings are written.
     */
    var selectedParrots: List<String> = emptyList()
    var binding: ParrotPickerBinding? = null
    /**
     * Called by SaveTimerClickListener after saving, with button3 as the view.
     */
    var listener: View.OnClickListener? = null
    val requestCode: Int = 135

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val candidates = data.getStringArrayListExtra("parrot_candidates")
            if (candidates != null) {
                val list = candidates.toList()
                // An empty result keeps the previous selection, and so does a cancelled one.
                if (list.size != 0) {
                    selectedParrots = list
                    updateSummary()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws when no arguments were set, and a missing key reads as 0.
        val timerId = requireArguments().getLong("timerId")
        val builder = MaterialAlertDialogBuilder(requireActivity())

        val rootView = layoutInflater.inflate(R.layout.parrot_picker, null, false)
        binding = ParrotPickerBinding.bind(rootView)
        builder.setView(rootView)

        val adapter = ArrayAdapter<String>(requireActivity(), R.layout.spinner_item_with_white_text).apply {
            // Spinner label and change interval in milliseconds (-1: on every restart)
            val items = listOf(
                Pair(getString(R.string.timer_freq_one_day), 24 * 3600000L),
                Pair(getString(R.string.timer_freq_many_hours), 6 * 3600000L),
                Pair(getString(R.string.timer_freq_three_hours), 3 * 3600000L),
                Pair(getString(R.string.timer_freq_one_hour), 3600000L),
                Pair(getString(R.string.timer_freq_every_restart), -1L)
            )
            // Spinner positions follow this list's order, and saving and loading both index the
            // list by position.
            for (pair in items) {
                add(pair.first)
            }
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding!!.spinner.adapter = this

            binding!!.button.setOnClickListener(ActionClickListener(this@ParrotPickerDialogFragment, 5))

            // runBlocking waits for the database read, so the buttons are wired and the spinner
            // set before the dialog is returned.
            runBlocking { loadTimerSuspend(timerId, this@ParrotPickerDialogFragment, items, binding!!.spinner) }
        }
        return builder.create()
    }

    fun updateSummary() {
        val names = ArrayList<String>(ParrotRegistry.parrots.filter { it.isEnabled }.map { it.name })
        val selected = ArrayList<String>()
        for (name in selectedParrots) {
            if (names.contains(name)) {
                selected.add(name)
            }
        }
        // Only enabled parrots count and duplicates are dropped. With 5 enabled parrots and a
        // selection of a, b, b, x where x is disabled, 2 remain and the button shows the apply
        // text with "2".
        val selectedEnabled: List<String> = selected.distinct()
        binding!!.button2.apply {
            // The choose-all text shows when the selection is empty or covers every enabled
            // parrot.
            text = if (selectedEnabled.size != ParrotRegistry.parrots.filter { it.isEnabled }.size && selectedParrots.size != 0) {
                getString(R.string.timer_settings_random_mode_apply, selectedEnabled.size.toString())
            } else {
                getString(R.string.choose_timer_all)
            }
        }
    }

}
