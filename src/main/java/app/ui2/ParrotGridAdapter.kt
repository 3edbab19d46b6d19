/*
 * Shows ParrotPref entries as a grid of ParrotItemView cells. Each bind looks up the ParrotPreset
 * for the entry's type in ParrotRegistry, has the cell render it and attaches a kind-0
 * DelegatingClickListener that calls onItemClick with the position and the preset. Each cell is a
 * ParrotItemView wrapping the inflated parrot_listview layout. Its binding is built from four
 * required children before the holder is returned.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ParrotItemBinding
import app.prefs.ParrotPref
import app.timer.ParrotRegistry
import app.timer.ParrotPreset
import androidx.viewbinding.ViewBindings
import com.selnozo.galsalia.GalsaLiaView
import com.selnozo.galsalia.R
import com.selnozo.galsalia.ui.DiscreteProgressBar
import java.util.ArrayList

/**
 * SelectionRestorer also reads items, to find the scroll position of a timer's parrot.
 */
class ParrotGridAdapter(
    val items: ArrayList<ParrotPref>,
    val onItemClick: (position: Int, item: ParrotPreset) -> Unit
) : RecyclerView.Adapter<ItemViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val defaultParrot = ParrotRegistry.defaultParrot
        val parrotType = items[position].type
        // The registry resolves the stored type to the preset that the cell will render.
        val parrot = ParrotRegistry.getParrotByType(parrotType)
        val itemView = holder.itemView as ParrotItemView
        itemView.setParrotData(parrot)
        // A new listener is set on every bind, which replaces the one from a cell's previous
        // position when the cell is recycled.
        itemView.setOnClickListener(DelegatingClickListener(this, position, holder, 0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        val layout = ParrotItemView(context, null, 0)

        // Passing the wrapper as parent with attachToRoot false gives the layout params derived
        // from the wrapper without adding the view. addView below then adds it exactly once.
        val view = LayoutInflater.from(context).inflate(R.layout.parrot_listview, layout, false)

        layout.addView(view)

        // Look up each child; id keeps the ID to report when one is missing
        var id = R.id.animationView
        val timerView: GalsaLiaView? = ViewBindings.findChildViewById(view, id)
        if (timerView != null) {
            id = R.id.discreteProgress
            val progress: DiscreteProgressBar? = ViewBindings.findChildViewById(view, id)
            if (progress != null) {
                id = R.id.itemNameTextView
                val itemNameView: TextView? = ViewBindings.findChildViewById(view, id)
                if (itemNameView != null) {
                    id = R.id.parrotNameTextView
                    val parrotNameView: TextView? = ViewBindings.findChildViewById(view, id)
                    if (parrotNameView != null) {
                        // The inflated root must be a ConstraintLayout, or this cast throws
                        // ClassCastException.
                        val root = view as ConstraintLayout
                        // viewBinding is set before the holder exists, so setParrotData can use it
                        // on the first bind.
                        layout.viewBinding = ParrotItemBinding(root, timerView, progress, itemNameView, parrotNameView)

                        return ItemViewHolder(layout)
                    }
                }
            }
        }

        // id holds the first ID not found; its resource name goes into the exception message.
        val missingId = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }
}
