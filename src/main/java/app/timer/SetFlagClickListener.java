/*
 * Dialog button that decides whether closing the time-edit dialog saves the typed time: mode 0
 * sets host.pending so SaveOnDismissListener applies it, and any other mode clears it so nothing
 * is applied.
 */
package app.timer;

import android.content.DialogInterface;

import com.selnozo.galsalia.TimeEditClickListener;

public final class SetFlagClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final TimeEditClickListener host;

    public SetFlagClickListener(TimeEditClickListener host, final int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0 -> host.pending = true;
            default -> host.pending = false;
        }
    }
}
