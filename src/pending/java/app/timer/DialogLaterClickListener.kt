package app.timer

import android.view.View
import kotlin.jvm.internal.Ref

internal class DialogLaterClickListener(
    @JvmField val dialog: R2.j,
    @JvmField val dismissed: Ref.BooleanRef,
) : View.OnClickListener {
    override fun onClick(view: View) {
        Preferences.recordDialogChoice(TimerId.DIALOG_SELECT_LATER, false)
        dialog.dismiss()
        // Setting this stops DialogDismissListener from also recording a cancel.
        dismissed.element = true
    }
}
