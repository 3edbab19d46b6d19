/*
 * A list row view that shows one ParrotPreset: a text label, the face in parrotView, a selected
 * state and a status switch. setParrotData fills the label and face according to whether the
 * preset is enabled. It then reads the stored parrot face preference, which defaults to "mame",
 * and marks the row selected when that type maps to the same name. Last, it records the preset in
 * parrot. The binding getter unwraps rowBinding with !!, so rowBinding must be assigned before
 * setParrotData or setSwitchStatus is called.
 */
package app.ui2

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

import com.selnozo.galsalia.R

import app.binding.RowBinding
import app.timer.ParrotRegistry
import app.timer.TimerNotifier
import app.timer.ParrotPreset
import app.timer.TimerViewData
import app.util.dpToPx

class GalsaLiaRow(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {
    var rowBinding: RowBinding? = null
    val binding: RowBinding
        get() = rowBinding!!
    /**
     * Set as the last step of setParrotData, so it stays null until that call completes.
     */
    var parrot: ParrotPreset? = null

    fun setParrotData(parrot: ParrotPreset) {
        val type = parrot.name
        // A disabled preset shows an empty TimerViewData face. Only the default parrot keeps a
        // visible label, reading R.string.parrot_full; the others hide the label while it keeps
        // its space.
        if (!parrot.isEnabled) {
            if (type == ParrotRegistry.defaultParrot.name) {
                binding.label.setText(R.string.parrot_full)
                binding.label.visibility = VISIBLE
            } else {
                binding.label.visibility = INVISIBLE
            }
            val parrotInfo = TimerViewData()
            binding.parrotView.setParrot(parrotInfo)
            binding.parrotView.showText = false
        } else {
            // Each "(" starts a new line, so a label like "Name (Extra)" shows as "Name" over
            // "(Extra)".
            binding.label.text = context.getString(parrot.stringResId).replace("(", "\n(")
            binding.parrotView.showText = false
            binding.parrotView.setParrot(parrot.resources)
            binding.label.visibility = VISIBLE
        }
        val context: Context = TimerNotifier.getAppContext()
        val currentParrotType = PreferenceManager.getDefaultSharedPreferences(context).getString(TimerNotifier.getAppContext().getString(R.string.prefs_key_parrot_face), "mame")!!
        // A recycled row may have shown the selected parrot before.
        setSelected(false)
        // The stored type is mapped through ParrotRegistry, and the match is made on preset names
        // rather than on the raw preference string.
        if (type == ParrotRegistry.getParrotByType(currentParrotType).name) {
            setSelected(true)
            binding.label.setText(binding.label.getText().toString())
        }
        configureTextPadding()
        this.parrot = parrot
    }

    private fun configureTextPadding() {
        // The padding is the pixel value of 0 dp on every side, which replaces any padding this
        // text view had before.
        val padding = dpToPx(getContext(), 0f).toInt()
        binding.parrotView.textView.setPadding(padding, padding, padding, padding)
        binding.parrotView.textView.isClickable = false
    }

    fun setSwitchStatus(status: Boolean) {
        binding.statusSwitch.isChecked = status
    }
}
