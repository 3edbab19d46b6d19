package com.selnozo.galsalia

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

// Animates the view width linearly from endWidth to startWidth, and at the end snaps it to MATCH_PARENT.
class WidthAnimation(
    private val view: View,
    private val startWidth: Int,
    private val endWidth: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val params: ViewGroup.LayoutParams = view.getLayoutParams()
        // interpolatedTime is exactly 1f only on the last frame. For example, with startWidth 300
        // and endWidth 100, a time of 0.5 gives 200 before the final snap.
        params.width = if ((interpolatedTime == 1f))
            ViewGroup.LayoutParams.MATCH_PARENT
        else
            ((startWidth - endWidth) * interpolatedTime).toInt() + endWidth
        view.requestLayout()
    }

    /**
     * Width changes alter the view's bounds, so this returns true.
     */
    override fun willChangeBounds(): Boolean = true
}
