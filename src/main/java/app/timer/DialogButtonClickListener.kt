package app.timer

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selnozo.galsalia.App
import kotlin.jvm.internal.Ref

import com.selnozo.galsalia.GalsaLiaMainActivity

internal class DialogButtonClickListener(
    @JvmField val activity: GalsaLiaMainActivity.TimerDisplayFragment,
    @JvmField val dialog: BottomSheetDialog,
    @JvmField val dismissed: Ref.BooleanRef,
    @JvmField val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kind 0 opens the full-screen-intent settings. Any other kind opens the overlay
        // permission settings.
        if (kind == 0) {
            val state = App.startupConfig
            val context = activity.requireContext()
            val intent = Intent(
                "android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT",
                Uri.parse("package:com.selnozo.galsalia"),
            )
            // 268435456 is FLAG_ACTIVITY_NEW_TASK.
            intent.flags = 268435456
            context.startActivity(intent)
            dialog.dismiss()
            // Setting this stops DialogDismissListener from also recording a cancel.
            dismissed.element = true
        } else {
            val intent = Intent(
                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:com.selnozo.galsalia"),
            )
            intent.flags = 268435456
            TimerNotifier.recordDialogChoice(TimerId.DIALOG_SELECT_OK, false)
            activity.requireContext().startActivity(intent)
            // This marks an overlay request as outstanding and counts one more attempt.
            GalsaLiaMainActivity.overlayPermissionPending = true
            GalsaLiaMainActivity.overlayAcceptVariant++
            dialog.dismiss()
            dismissed.element = true
        }
    }
}
