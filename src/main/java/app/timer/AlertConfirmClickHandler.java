/*
 * Dialog button handler that stores the chosen type and value ids as the current background's
 * adjustment, asks the fragment to redraw its background, then closes the dialog.
 */
package app.timer;

import android.content.DialogInterface;

import com.selnozo.galsalia.GalsaLiaMainActivity;

public final class AlertConfirmClickHandler implements DialogInterface.OnClickListener {
    public final GalsaLiaMainActivity.TimerDisplayFragment activity;
    public final int typeId;
    public final int valueId;

    public AlertConfirmClickHandler(int typeId, int valueId, GalsaLiaMainActivity.TimerDisplayFragment timerDisplayFragment) {
        this.typeId = typeId;
        this.valueId = valueId;
        this.activity = timerDisplayFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Storing comes first, so updateBackground runs only after the new adjustment has been
        // saved.
        BackgroundImageKt.saveAdjustmentForCurrent(this.typeId, this.valueId);
        this.activity.updateBackground();
        dialogInterface.dismiss();
    }
}
