/*
 * Swaps the parrot shown by a timer view once an animation finishes; the other three callbacks do
 * nothing.
 */
package app.timer;

import android.animation.Animator;

import com.selnozo.galsalia.GalsaLiaView;

public final class SetParrotAnimatorListener implements Animator.AnimatorListener {
    public final GalsaLiaView parrotView;
    public final TimerViewData parrot;

    public SetParrotAnimatorListener(GalsaLiaView parrotView, TimerViewData parrot) {
        this.parrotView = parrotView;
        this.parrot = parrot;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled animation still
        // installs the new parrot.
        parrotView.setParrot(parrot);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
