package com.selnozo.galsalia.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.selnozo.galsalia.R

import app.timer.StyleableAttrs

/**
 * Row of plain views. The first completedItems views get the "on" colour and the rest get "off".
 */
class DiscreteProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {
    /**
     * Return the pixel width of each item.
     * @see .setItemWidth
     * @see .getItemHeight
     */
    /**
     * Set the width of each item. Can be called during progress.
     * @see .getItemWidth
     * @see .setItemHeight
     * @param width Pixel width.
     */
    // Pixel size of each progress item.
    var itemWidth = 0f
        set(width) {
            field = width
            // Every property setter rebuilds the items at once.
            refreshItems()
        }
    /**
     * Same as [.getItemWidth], but for height.
     * @see .getItemWidth
     *
     * @see .setItemHeight
     */
    /**
     * Same as [.setItemWidth], but for height.
     * @see .setItemWidth
     */
    var itemHeight = 0f
        set(height) {
            field = height
            refreshItems()
        }
    /**
     * Get the margin size between each progress item in pixels.
     * @see .setItemMargin
     */
    /**
     * Set the spacing between progress items in pixels.
     * @param margin The margin
     */
    var itemMargin = 0f
        set(margin) {
            field = margin
            refreshItems()
        }

    /**
     * Set number of progress items.
     * @param totalItems Integer number of segments.
     */
    var itemCount = 0
        // Desired number of progress items.
        set(totalItems) {
            field = totalItems
            // Must refresh bar.
            refreshItems()
        }

    // Refresh views now, regardless of number of items.
    fun refreshItems() {
        // Get the width and height of each item.
        val width: Int
        val height: Int
        val margin: Int
        width = itemWidth.toInt()
        height = itemHeight.toInt()
        margin = itemMargin.toInt()
        // Add or subtract some items.
        val currentChildCount = childCount
        val newChildCount = itemCount
        // Views added here get the current width, height and margin; existing children get them
        // below.
        if (currentChildCount < newChildCount) {
            // Add more.
            for (i in currentChildCount until newChildCount) {
                val v = View(context)
                val lp = LayoutParams(
                    width, height)
                // Add margin to left (always)
                lp.setMargins(margin, 0, 0, 0)
                v.layoutParams = lp
                addView(v)
            }
        } else if (childCount > itemCount) {
            // Remove some.
            while (childCount > itemCount && childCount != 0) {
                // Children are removed from the front. Colours are reassigned to all remaining
                // views below, so the order does not matter.
                removeViewAt(0)
            }
        }
        // Number of items colored "on".
        val completedItems = (progress * 1.0f / max * itemCount).toInt()
        // Change the properties
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            v.layoutParams = LayoutParams(width, height).apply { setMargins(margin, 0, 0, 0) }


            // Set the progress color.
            if (i < completedItems) v.setBackgroundColor(
                    resources.getColor(
                            R.color.discrete_progress_on,
                            context.theme)) else v.setBackgroundColor(
                    resources.getColor(
                            R.color.discrete_progress_off,
                            context.theme))
        }
    }

    /**
     * Get the progress.
     * @see .setProgress
     * @return Return the progress.
     */
    /**
     * Set a new progress value. Re-draws the GUI when run.
     * @param progress The new value.
     */
    var progress = 0
        set(progress) {
            field = progress
            refreshItems()
        }

    /**
     * Set the maximum possible progress in this bar.
     * @see .setMax
     * @param max New maximum progress amount.
     */
    /**
     * Get the maximum amount of progress allowed on this bar. This is a set amount and can be
     * larger than the actual amount of segments in the bar. See [.setItemCount] for information.
     * @see .setMax
     * @return Return the maximum progress set.
     */
    var max = 0
        set(max) {
            field = max
            refreshItems()
        }

    init {    // Apply attributes.
        // Reads indexes 0 to 5 of StyleableAttrs.primaryAttrs. Each assignment below triggers its
        // own refresh.
        val attributes = getContext().obtainStyledAttributes(attrs, StyleableAttrs.primaryAttrs, 0, 0)
        itemWidth = attributes.getDimension(3, itemWidth)
        itemHeight = attributes.getDimension(1, itemHeight)
        itemMargin = attributes.getDimension(2, itemMargin)
        itemCount = attributes.getInt(0, itemCount)
        max = attributes.getInt(4, max)
        progress = attributes.getInt(5, progress)
        attributes.recycle()

        // We need items now!
        refreshItems()
    }
}
