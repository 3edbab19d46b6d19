/*
 * Click handler for the cloud backup buttons that asks for confirmation before acting: kind 0
 * offers to load the backup and every other kind offers to upload one. It only builds and shows
 * the dialog. The sign-in options and result launcher pass unchanged to the SignInClickHandler
 * behind the OK button, which does the work.
 */
package app.timer;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import com.selnozo.galsalia.FirebaseAuthActivity;
import com.selnozo.galsalia.R;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInDialogClickListener implements View.OnClickListener {
    public final FirebaseAuthActivity activity;
    public final GoogleSignInOptions options;
    /**
     * Launcher for the sign-in screen; it is not called here, only forwarded.
     */
    public final ActivityResultLauncher<Intent> helper;
    public final int kind;

    /**
     * kind picks the dialog, and the other arguments are stored for the OK handler.
     */
    public SignInDialogClickListener(FirebaseAuthActivity activity, GoogleSignInOptions options, final ActivityResultLauncher<Intent> helper, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.options = options;
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            // Kind 0 (the link button) asks before loading the backup: OK runs SignInClickHandler
            // kind 0, which loads.
            case 0 -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.cloud_load_title);
                builder.setMessage(R.string.cloud_load_message);
                builder.setPositiveButton(android.R.string.ok, new SignInClickHandler(activity, options, helper, 0));
                builder.setNegativeButton(android.R.string.cancel, null);
                // show builds the dialog and displays it in one call.
                builder.show();
            }
            default -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The title here is a general confirmation rather than the load title.
                builder.setTitle(R.string.dialog_title_please_confirm);
                // The two strings are joined into a single message.
                String message = activity.getString(R.string.upload_message) + activity.getString(R.string.login_text);
                builder.setMessage(message);
                // Here OK runs SignInClickHandler kind 1, which uploads. Cancel in both dialogs only
                // closes the dialog.
                builder.setPositiveButton(android.R.string.ok, new SignInClickHandler(activity, options, helper, 1));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        }
    }
}
