/*
 * Long-press handler in which kind 0 expects an InAppBillingActivity and opens its restore dialog,
 * and any other kind expects a DialogShowListener and sends a support email flagged true.
 */
package app.timer;

import android.view.View;

import com.selnozo.galsalia.InAppBillingActivity;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int kind;
    public final Object target;

    public LongClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                ((InAppBillingActivity) this.target).showRestoreDialog();
                // Returning true consumes the long press, so no ordinary click follows.
                return true;
            default:
                ((DialogShowListener) this.target).activity.sendSupportEmail(true);
                return true;
        }
    }
}
