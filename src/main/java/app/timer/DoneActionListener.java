/*
 * Treats Enter or the keyboard's Done action as confirming the time edit: it sets host.pending and
 * closes the dialog, so a dismiss handler that checks pending applies the typed time.
 */
package app.timer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selnozo.galsalia.TimeEditClickListener;

public final class DoneActionListener implements TextView.OnEditorActionListener {
    public final TimeEditClickListener host;
    public final Dialog dialog;

    public DoneActionListener(TimeEditClickListener host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, final KeyEvent event) {
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
            host.pending = true;
            dialog.dismiss();
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
