package app.ui2;

import android.view.View;

public final class ClickFinishListener implements
        android.view.View.OnClickListener {

    public final int kind;
    public final ParrotListFragment fragment;

    public ClickFinishListener(ParrotListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 calls finishWithResult before finishing the activity; any other kind finishes it without
        // a result.
        switch (kind) {
            case 0:
                this.fragment.finishWithResult();
                this.fragment.requireActivity().finish();
                break;
            default:
                this.fragment.requireActivity().finish();
                break;
        }
    }
}
