/*
 * Records DIALOG_CANCELED whenever the dialog closes while the shared flag is still unset by a
 * button listener.
 */
package app.timer

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

internal class DialogDismissListener(
    @JvmField val dismissed: Ref.BooleanRef,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (!dismissed.element) {
            TimerNotifier.recordDialogChoice(OverlayRequestStep.DIALOG_CANCELED, false)
        }
    }
}
