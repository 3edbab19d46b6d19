/*
 * Dismiss listener that takes no action when a dialog closes.
 */
package app.timer;

import android.content.DialogInterface;

public final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
