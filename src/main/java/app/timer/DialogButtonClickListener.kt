/*
 * Handles the button that opens a system settings screen from a bottom-sheet permission dialog.
 * Kind 0 opens full-screen-intent access for this package, and any other kind opens overlay
 * permission. Both close the dialog and set the shared dismissed flag, which DialogDismissListener
 * reads to tell a button close from a cancel.
 */
package app.timer

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

import com.selnozo.galsalia.GalsaLiaMainActivity

internal class DialogButtonClickListener(
    @JvmField val fragment: GalsaLiaMainActivity.TimerDisplayFragment,
    @JvmField val dialog: BottomSheetDialog,
    @JvmField val dismissed: Ref.BooleanRef,
    @JvmField val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            val context = fragment.requireContext()
            val intent = Intent(
                "android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT",
                Uri.parse("package:com.selnozo.galsalia"),
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            dialog.dismiss()
            dismissed.element = true
        } else {
            val intent = Intent(
                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:com.selnozo.galsalia"),
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Only the overlay path records DIALOG_SELECT_OK and marks the overlay request as
            // pending. overlayAcceptVariant goes up by one on each such click.
            TimerNotifier.recordDialogChoice(OverlayRequestStep.DIALOG_SELECT_OK, false)
            fragment.requireContext().startActivity(intent)
            GalsaLiaMainActivity.overlayPermissionPending = true
            GalsaLiaMainActivity.overlayAcceptVariant++
            dialog.dismiss()
            dismissed.element = true
        }
    }
}
