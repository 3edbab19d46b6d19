/*
 * Handles a dialog's positive click by casting three untyped arguments to the types that kind
 * expects and then running one action. Kind 0 restores a backup map for the signed-in user's uid.
 * Kind 1 saves two seek bar positions and refreshes the timer fragment's background. Any other
 * kind applies a timer list to all entries, closes the picker and replays its action click.
 * Callers must pass the arguments in the order and with the types each kind casts to, or a
 * ClassCastException follows.
 */
package app.timer

import android.content.DialogInterface
import android.widget.SeekBar
import android.widget.Spinner
import app.ui2.applyTimerToAllSuspend
import app.ui2.ParrotPickerDialogFragment
import com.selnozo.galsalia.FirebaseAuthActivity
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.runBlocking
import java.util.HashMap

class ConfirmDialogClickHandler(
    val any1: Any,
    val any2: Any,
    val any3: Any,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val activity = any1 as FirebaseAuthActivity
                @Suppress("UNCHECKED_CAST") val map =
                    any2 as HashMap<String, Any>
                val user = any3 as FirebaseUser
                val uid = user.uid
                activity.restoreBackup(uid, map)
            }
            1 -> {
                val horizontalSeekBar = any1 as SeekBar
                val verticalSeekBar = any2 as SeekBar
                val timerFragment = any3 as GalsaLiaMainActivity.TimerDisplayFragment
                // Horizontal progress is passed first and vertical second. The save runs before
                // updateBackground is called.
                saveAdjustmentForCurrent(horizontalSeekBar.progress, verticalSeekBar.progress)
                timerFragment.updateBackground()
                dialog.dismiss()
            }
            else -> {
                val frag = any1 as ParrotPickerDialogFragment
                val data = any2 as List<*>
                val categorySpinner = any3 as Spinner
                // runBlocking waits for the apply job. The dialog closing and the replayed action
                // click follow as soon as that call returns.
                runBlocking { applyTimerToAllSuspend(frag, data as List<Pair<String, Long>>, categorySpinner) }
                frag.dismiss()
                // The listener and binding are read after dismiss. The binding is asserted
                // non-null, so it must still be set at this point.
                val actionClickListener = frag.listener
                if (actionClickListener != null) {
                    val binding = frag.binding!!
                    // Clicking button3 through the listener reuses the picker's own action
                    // handling rather than repeating it here.
                    actionClickListener.onClick(binding.button3)
                }
            }
        }
    }
}
