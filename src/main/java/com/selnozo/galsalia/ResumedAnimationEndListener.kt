package com.selnozo.galsalia

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.lifecycle.Lifecycle

/** End of the main screen's slide-in: the screen is refreshed once it is still resumed. */
class ResumedAnimationEndListener(private val owner: GalsaLiaMainActivity.TimerDisplayFragment) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            owner.onResumedRefresh()
        }
    }
}
