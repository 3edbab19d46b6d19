package anim

import android.animation.ValueAnimator
import com.selnozo.galsalia.GalsaLiaView

/**
 * Blinks a paused timer's text, in the pattern of app.timer.AnimationUpdateListener(target, mode).
 *
 * @param target the view whose time text blinks
 * @param mode 2 = blink: the animator runs 0..2 each second; the text shows at 0 and is
 * transparent otherwise (it stays in place, so it can still be tapped)
 */
class BlinkUpdateListener(
    val target: GalsaLiaView,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            2 -> {
                val shown = animation.animatedValue as Int == 0
                target.timerText.setTextColor(if (shown) target.textColor else 0)
            }
        }
    }
}
