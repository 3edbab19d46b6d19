/*
 * On cancel of the dialog it is attached to, asks the DateTimeDialogFragment to refresh its date
 * selection; no result is stored.
 */
package app.ui2;

import android.content.DialogInterface;

public final  class CancelListener implements DialogInterface.OnCancelListener {

    public final DateTimeDialogFragment fragment;

    public CancelListener(DateTimeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.fragment.updateDateSelection();
    }
}
