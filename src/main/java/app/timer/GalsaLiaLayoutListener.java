/*
 * Global layout listener that positions the timer view's text over the given image again on every
 * layout pass while it stays registered.
 */
package app.timer;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.selnozo.galsalia.GalsaLiaView;

public final class GalsaLiaLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ImageView imageView;
    public final GalsaLiaView timerView;

    public GalsaLiaLayoutListener(GalsaLiaView galsaLiaView, ImageView imageView) {
        this.timerView = galsaLiaView;
        this.imageView = imageView;
    }

    @Override
    public final void onGlobalLayout() {
        this.timerView.layoutTextOverImage(this.imageView);
    }
}
