package app.timer;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final KeyEvent.Callback target;
    public final int kind;

    public FocusChangeListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0 -> {
                // bring up keyboard
                if (hasFocus) ((AlertDialog) target).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            default -> {
                // Other kinds were SearchView's own query-focus forwarding (library code), which the
                // app never creates.
            }
        }
    }
}
