/*
 * Dialog button handler that sends the user to system settings for this app: kind 0 opens the
 * screen for granting permission to draw over other apps, and any other kind opens the app's
 * details page.
 */
package app.timer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selnozo.galsalia.PreferenceActivity;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final PreferenceActivity.PrefsFragment fragment;
    public final int kind;

    public OverlayPermissionClickListener(PreferenceActivity.PrefsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0 -> {
                //launching the settings of the app to let users manually enable the permission.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:com.selnozo.galsalia"));
                // NEW_TASK starts the settings screen in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.requireActivity().startActivity(intent);
                // Records on the fragment that the overlay settings screen was opened.
                fragment.overlaySettingsOpened = true;
            }
            default -> {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.selnozo.galsalia"));
                // No task flag here, so the screen opens in the activity's task.
                fragment.requireActivity().startActivity(intent);
            }
        }
    }
}
