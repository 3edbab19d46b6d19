/*
 * A button that adds the custom inProgress drawable state while its inProgress flag is set, so
 * state-list drawables can style it differently.
 */
package com.selnozo.galsalia.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.selnozo.galsalia.R

class TimeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    AppCompatButton(
        context, attrs, android.R.attr.buttonStyle
    ) {
    /**
     * When set, the in-progress drawable state is added.
     */
    var inProgress = false

    override fun  onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so mergeDrawableStates has room for R.attr.inProgress.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (inProgress) {
            mergeDrawableStates(drawableState, intArrayOf(R.attr.inProgress))
        }
        return drawableState
    }
}
