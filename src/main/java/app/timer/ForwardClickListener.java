/*
 * Closes the given dialog fragment on click; both switch branches call dismiss, so kind has no
 * effect on the outcome.
 */
package app.timer;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {
    public final ParrotDialogFragment fragment;
    public final int kind;

    public ForwardClickListener(ParrotDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> fragment.dismiss();
            default -> fragment.dismiss();
        }
    }
}
