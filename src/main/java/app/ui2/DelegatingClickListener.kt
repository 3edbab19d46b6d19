/*
 * Carries the adapter, position and holder captured at bind time into a click handler. For the
 * grid, it passes the tapped cell's ParrotPreset to the adapter's onItemClick. For the list, it
 * copies the switch state into the adapter's checkedState and then notifies the adapter's
 * listener, if one is set.
 */
package app.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Kind 0 handles ParrotGridAdapter item clicks; any other kind handles ParrotListAdapter checkbox
 * clicks. The casts throw if owner and holder do not match the kind.
 */
class DelegatingClickListener(val owner: RecyclerView.Adapter<*>, val position: Int, val holder: RecyclerView.ViewHolder, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val owner = this.owner as ParrotGridAdapter
                val holder = this.holder as ItemViewHolder
                val callback = owner.onItemClick
                val itemView = holder.itemView as ParrotItemView
                // ParrotItemView.setParrotData sets parrot, so this !! throws only if the cell was
                // never bound.
                val item = itemView.parrot!!
                callback(position, item)
            }
            else -> {
                val owner = this.owner as ParrotListAdapter
                val holder = this.holder as ParrotViewHolder
                val checkedStates = owner.checkedState
                val checked = holder.getItemView().binding.statusSwitch.isChecked
                // The position is the value captured at bind time, not one read from the holder at
                // click time. The listener receives the value just stored.
                checkedStates[position] = checked
                val states = owner.checkedState
                states[0].toString()
                owner.listener?.invoke(position, states[position])
            }
        }
    }
}
