/*
 * Saves both bars' current values through saveAdjustmentForCurrent and redraws the fragment
 * background on each change and at the end of a drag. While a drag is in progress, the dialog
 * window's background is set half transparent, and it is made opaque again when the drag stops.
 */
package com.selnozo.galsalia

import android.graphics.drawable.Drawable
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import app.timer.saveAdjustmentForCurrent
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import kotlin.jvm.internal.Ref

class DimSeekBarListener(
    private val horizontalBar: SeekBar,
    private val verticalBar: SeekBar,
    private val fragment: TimerDisplayFragment,
    private val dialogRef: Ref.ObjectRef<*>
) : SeekBar.OnSeekBarChangeListener {

    private var dimDrawable: Drawable? = null

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        saveAdjustmentForCurrent(horizontalBar.progress, verticalBar.progress)
        fragment.updateBackground()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // The drawable is fetched once and cached; if dialogRef holds no dialog yet, it stays null
        // and the dimming is skipped.
        dimDrawable = dimDrawable ?: (dialogRef.element as AlertDialog?)?.window?.decorView?.background
        dimDrawable?.alpha = 0x80
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        saveAdjustmentForCurrent(horizontalBar.progress, verticalBar.progress)
        dimDrawable?.alpha = 0xFF
        fragment.updateBackground()
    }
}
