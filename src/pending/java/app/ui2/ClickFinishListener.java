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
        // Kind 0 calls finishWithResult before finishing Y(); any other kind finishes Y() without
        // a result.
        switch (kind) {
            case 0:
                ParrotListFragment listFragment = this.fragment;
                listFragment.finishWithResult();
                listFragment.Y().finish();
                break;
            default:
                this.fragment.Y().finish();
                break;
        }
    }
}
