/*
 * Dialog button handler whose kind 0 dismisses the dialog and whose other kinds record that the
 * hint about reducing time on a running timer should not be shown again.
 */
package app.timer;

import android.content.DialogInterface;

public final class DismissDialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissDialogClickHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                TimerNotifier.putBooleanPref("PREF_KEY_DONT_SHOW_AGAIN_HOW_TO_REDUCE_TIME_WHILE_RUNNING_TIMER", true);
                return;
        }
    }
}
