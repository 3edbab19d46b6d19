package app.timer;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selnozo.galsalia.InAppBillingActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final InAppBillingActivity activity;
    public final AlertDialog dialog;

    public DialogShowListener(InAppBillingActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Dialog buttons exist only once the dialog is shown, so the listener is attached here.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnLongClickListener(new LongClickHandler(this, 1));
    }
}
