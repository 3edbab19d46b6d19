/*
 * Responds to the notification prompt's button. A ticked checkbox only records a preference.
 * Otherwise the stored request count is raised by one, and the app then either launches the
 * POST_NOTIFICATIONS permission request or opens this app's page in system settings.
 */
package app.timer

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.R
import kotlin.jvm.internal.Ref

/**
 * Handles the button press on the notification prompt. dialogView.element must be the dialog's content
 * view, which holds R.id.checkbox.
 */
class NotificationPermissionListener(
    val dialogView: Ref.ObjectRef<*>,
    val requestCount: Int,
    val needsPermission: Boolean,
    val fragment: GalsaLiaMainActivity.TimerDisplayFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The unchecked cast is needed because the ref is typed ObjectRef<*>; if the checkbox is
        // not found, the result is null and counts as unticked.
        val checkBox = (dialogView as Ref.ObjectRef<View>).element.findViewById<View>(R.id.checkbox) as CheckBox?
        if (checkBox?.isChecked ?: false) {
            TimerNotifier.putBooleanPref("PREF_KEY_OT_SHOW_NOTIFICATIONS_REQUEST_DIALOG", true)
        } else {
            // Example: requestCount 2 stores 3.
            TimerNotifier.putInt(requestCount + 1, "PREF_KEY_NOTIFICATION_REQUESTED_COUNT")
            if (needsPermission) {
                fragment.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
            } else {
                // This branch runs when needsPermission is false; NEW_TASK is set on the settings
                // intent before it is started through the fragment's activity.
                val appInfoIntent = Intent(
                    "android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:com.selnozo.galsalia")
                )
                appInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                fragment.requireActivity().startActivity(appInfoIntent)
            }
        }
    }
}
