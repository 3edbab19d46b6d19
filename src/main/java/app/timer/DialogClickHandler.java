/*
 * Dialog button handler that either closes the billing activity or starts a support email, chosen
 * by kind.
 */
package app.timer;

import android.content.DialogInterface;

import com.selnozo.galsalia.InAppBillingActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final InAppBillingActivity activity;

    public DialogClickHandler(InAppBillingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            // Every kind other than 0 lands here and passes false to sendSupportEmail, while the
            // long-press path in LongClickHandler passes true.
            default:
                this.activity.sendSupportEmail(false);
                return;
        }
    }
}
