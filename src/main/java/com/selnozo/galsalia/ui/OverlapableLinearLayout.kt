/*
 * Lays out children in a horizontal row where each child overlaps the previous one by overlapSize
 * pixels. All children are aligned to the bottom padding. overlapSize comes from the first
 * secondaryAttrs attribute and can be changed later.
 */
package com.selnozo.galsalia.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import app.timer.StyleableAttrs

class OverlapableLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {
    var overlapSize: Float = 0f
        set(value) {
            field= value;
            this.invalidate();
        }
    init {
        val typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.secondaryAttrs, 0, 0)
        overlapSize= typedArray.getDimension(0, overlapSize)
        typedArray.recycle()
    }
    /**
     * After the frame's own layout, each child is moved to its running offset. For example, widths
     * of 40 with overlap 10 give left edges of 0, 30 and 60, plus paddingStart.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val childCount = childCount
        var xOffset = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)

            val l: Int = paddingStart + xOffset
            val t: Int = measuredHeight - child.measuredHeight - paddingBottom
            val r: Int = xOffset + child.measuredWidth
            val b: Int = measuredHeight - paddingBottom
            child.layout(l, t, r + paddingStart, b)

            xOffset += child.measuredWidth - overlapSize.toInt()
        }
    }

    /**
     * An EXACTLY width keeps the frame's result. Otherwise width is the sum of children minus the
     * overlaps plus padding: three 40-px children with overlap 10 give 100 + padding, never below
     * minimumWidth.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        if(modeWidth == MeasureSpec.EXACTLY) {
            return
        }
        val childCount = childCount
        var width = 0
        for (i in 0 until childCount) {
            val child: View =  getChildAt(i)
            width += child.measuredWidth
        }

        width -= overlapSize.toInt() * (childCount - 1)
        width += paddingStart+ paddingEnd

        val w = Math.max(minimumWidth, width)
        setMeasuredDimension(w, measuredHeight)
    }




}
