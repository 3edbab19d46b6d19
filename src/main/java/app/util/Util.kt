package app.util

import android.content.Context
import android.util.TypedValue

/** Density-independent pixels to pixels on this context's display, e.g. 10 dp at 2.0 density = 20 px. */
fun dpToPx(context: Context, dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
