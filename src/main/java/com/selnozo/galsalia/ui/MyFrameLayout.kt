/*
 * Exposes the layout's position as fractions of its own width and height, for example so property
 * animations can slide it by fractions.
 */
package com.selnozo.galsalia.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MyFrameLayout(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {
    /**
     * For example, width 200 with xFraction 0.5 gives x = 100. Before layout, a zero size reads as
     * 0 and sets the position to 0.
     */
    var xFraction: Float
        get() = if (width == 0) 0f else x / width
        set(xFraction) {
            x = if (width > 0) xFraction * width else 0f
        }
    var yFraction: Float
        get() = if (height == 0) 0f else y / height
        set(yFraction) {
            y = if (height > 0) yFraction * height else 0f
        }
}
