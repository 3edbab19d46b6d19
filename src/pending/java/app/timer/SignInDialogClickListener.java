package app.timer;

import android.view.View;

import app.ui.DialogParams;

import com.selnozo.galsalia.FirebaseAuthActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import dialog.AlertDialogBuilder;

import launcher.ResultLauncher;

import text.StringFormatter;

public final class SignInDialogClickListener implements View.OnClickListener {
    public final FirebaseAuthActivity activity;
    public final GoogleSignInOptions options;
    public final ResultLauncher helper;
    public final int kind;

    public SignInDialogClickListener(FirebaseAuthActivity activity, GoogleSignInOptions options, final ResultLauncher helper, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.options = options;
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            // Kind 0 shows a confirmation whose OK runs SignInClickHandler kind 1. The kinds are
            // crossed on purpose and must stay paired.
            case 0 -> {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(2131886237);
                builder.setMessage(2131886195);
                builder.setPositiveButton(android.R.string.ok, new SignInClickHandler(activity, options, helper, 1));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
            default -> {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(2131886184);
                // The two strings are joined into a single message, which is set directly on the
                // builder params rather than through setMessage.
                String message = StringFormatter.join(activity.getString(2131886196), activity.getString(2131886132));
                ((DialogParams) builder.params).message = message;
                // Here OK runs SignInClickHandler kind 0. Cancel in both dialogs only closes the
                // dialog.
                builder.setPositiveButton(android.R.string.ok, new SignInClickHandler(activity, options, helper, 0));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        }
    }
}
