/*
 * A grid cell that renders one ParrotPreset in one of three forms. An enabled preset shows its
 * caption and animation. The registry's default preset shows a "none" label. Any other disabled
 * preset shows a progress bar in place of the caption. setParrotData also marks the cell selected
 * when it matches the parrot stored in default shared preferences. It stores the preset in parrot
 * last, and click handling reads that field.
 */
package app.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ParrotItemBinding
import androidx.preference.PreferenceManager
import app.timer.ParrotRegistry
import app.timer.ParrotSchedule
import app.timer.TimerNotifier
import app.timer.ParrotPreset
import app.timer.TimerViewData
import app.util.dpToPx
import com.selnozo.galsalia.R

class ParrotItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Must be set before setParrotData; the binding getter's !! throws while it is null.
     * ParrotGridAdapter sets it when creating the view.
     */
    var viewBinding: ParrotItemBinding? = null
    /**
     * Null until the first setParrotData call, then it holds the last preset rendered.
     */
    var parrot: ParrotPreset? = null

    private val binding: ParrotItemBinding
        get () = viewBinding!!

    fun setParrotData(parrot: ParrotPreset) {
        val parrotType = parrot.name
        if (parrot.isEnabled) {
            // The caption comes from stringResId, and every "(" starts a new line, so "A (b)"
            // becomes "A \n(b)" with the space kept.
            val captionText = context.getString(parrot.stringResId).replace("(", "\n(")
            binding.itemNameTextView.text = captionText
            binding.animationView.showText = false
            binding.animationView.setParrot(parrot.resources)
            binding.parrotNameTextView.visibility = View.GONE
            binding.discreteProgress.visibility = View.INVISIBLE
            binding.itemNameTextView.visibility = View.VISIBLE
        } else {
            // A disabled preset is compared by name with the registry default.
            if (parrotType == ParrotRegistry.defaultParrot.name) {
                binding.itemNameTextView.setText(R.string.timer_list_item_none)
                binding.discreteProgress.visibility = View.INVISIBLE
                binding.itemNameTextView.visibility = View.VISIBLE
            } else {
                binding.discreteProgress.visibility = View.VISIBLE
                binding.itemNameTextView.visibility = View.INVISIBLE
                // The bar's maximum is the preset's resolved level and its progress is the count
                // stored by ParrotSchedule. It gets one item per five levels, with at least one,
                // so level 23 gives 4 items and level 3 gives 1.
                binding.discreteProgress.max = parrot.resolveLevel()
                val progress = ParrotSchedule.getStoredCount()
                binding.discreteProgress.progress = progress
                binding.discreteProgress.itemCount = Math.max(1, parrot.resolveLevel() / 5)
            }
            // Both disabled forms clear the animation with an empty TimerViewData and show the
            // parrot name view.
            binding.animationView.setParrot(TimerViewData())
            binding.animationView.showText = false
            binding.parrotNameTextView.visibility = View.VISIBLE
        }

        val ctx = TimerNotifier.getAppContext()
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx)
        // The selected type is read from the prefs_key_parrot_face key, with a fixed fallback when
        // the key is absent.
        val selectedParrotType = sharedPrefs.getString(TimerNotifier.getAppContext().getString(R.string.prefs_key_parrot_face), "mame")!!
        // Mark the item when it shows the parrot stored as selected; a recycled item may have been.
        isSelected = false
        // The comparison uses the name of the registry preset for the stored type, so any types
        // that resolve to the same preset all mark this cell.
        if (parrotType == ParrotRegistry.getParrotByType(selectedParrotType).name) {
            isSelected = true
            val text = binding.itemNameTextView.text.toString()
            binding.itemNameTextView.text = text
        }
        // 3 dp is converted to pixels and truncated, so at a density of 2.625 the 7.875 px becomes
        // 7.
        val padding = dpToPx(context, 3.0f).toInt()
        binding.animationView.textView.setPadding(padding, padding, padding, padding)
        // Making the text view non-clickable keeps it from consuming taps meant for the cell's
        // click listener.
        binding.animationView.textView.isClickable = false
        this.parrot = parrot
    }
}
