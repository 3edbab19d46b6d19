/*
 * Records DIALOG_SELECT_LATER, closes the dialog and sets the shared flag so that
 * DialogDismissListener does not also record a cancel.
 */
package app.timer

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

internal class DialogLaterClickListener(
    @JvmField val dialog: BottomSheetDialog,
    @JvmField val dismissed: Ref.BooleanRef,
) : View.OnClickListener {
    override fun onClick(view: View) {
        TimerNotifier.recordDialogChoice(OverlayRequestStep.DIALOG_SELECT_LATER, false)
        dialog.dismiss()
        dismissed.element = true
    }
}
