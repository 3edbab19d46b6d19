/*
 * Routes clicks from a ParrotGridFragment by action code. Code 0 opens a
 * ParrotPickerDialogFragment with the fragment's timerId. Code 1 launches
 * ToggleRandomParrotCoroutine on the fragment's lifecycle scope. Any other code ticks the
 * fragment's checkbox. The picker gets a listener built with code 2, so if the dialog invokes it,
 * the checkbox branch runs.
 */
package app.ui2

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ActionClickListener(private val fragment: ParrotGridFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val activity = fragment.requireActivity()
                val timerId = fragment.timerId

                val dialog = ParrotPickerDialogFragment()
                val bundle = Bundle()
                bundle.putLong("timerId", timerId)
                dialog.arguments = bundle

                dialog.show(activity.supportFragmentManager, "randomParrotDialogFragment")
                dialog.listener = ActionClickListener(fragment, 2)
            }

            1 -> {
                fragment.lifecycleScope.launch(block = ToggleRandomParrotCoroutine(fragment, null) as suspend CoroutineScope.() -> Unit)
            }

            else -> {
                val checkBox = fragment.binding!!.checkBox
                checkBox.isChecked = true
            }
        }
    }
}
