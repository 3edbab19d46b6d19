/*
 * Dispatches a click to one of three actions chosen by kind, with target cast to the type that
 * action needs: kind 0 opens the store's subscription management page, kind 4 toggles a list
 * item's selection switch, and every other kind dismisses a picker dialog.
 */
package app.timer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.ui2.ParrotPickerDialogFragment;
import app.ui2.ParrotViewHolder;

import com.selnozo.galsalia.InAppBillingActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Must be an instance of the class that the kind's branch casts to, or onClick throws
     * ClassCastException.
     */
    public final Object target;
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 -> {
                InAppBillingActivity host = (InAppBillingActivity) target;
                // The address opens in whichever app handles ACTION_VIEW for it.
                host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
            }
            case 4 -> {
                ParrotViewHolder host = (ParrotViewHolder) target;
                SwitchCompat selectionMark = host.getItemView().getBinding().statusSwitch;
                // Kind 4 flips the item's selection switch through a click, so the switch's own
                // click listener records the new state too.
                selectionMark.performClick();
            }
            default -> ((ParrotPickerDialogFragment) target).dismiss();
        }
    }
}
