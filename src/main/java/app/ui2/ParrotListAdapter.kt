/*
 * Shows one switch row per ParrotPref, with checkedState as a parallel list of switch states read
 * by position. Switch taps go to a DelegatingClickListener given the adapter, position and holder,
 * and row taps go to an ActionClickListener.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.RowBinding
import app.prefs.ParrotPref
import app.prefs.TimerPref
import app.timer.ActionClickListener
import app.timer.ParrotRegistry

class ParrotListAdapter(
    val items: ArrayList<ParrotPref>,
    timerPref: TimerPref,
    val checkedState: ArrayList<Boolean>,
    val listener: ParrotItemListener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val container = GalsaLiaRow(context, null, 0)
        // The row layout is inflated straight into the GalsaLiaRow container, which keeps the
        // binding, so ParrotViewHolder can later cast its item view back to that class.
        val binding: RowBinding = RowBinding.inflate(
            LayoutInflater.from(context), container, true
        )
        container.rowBinding = binding
        return ParrotViewHolder(container)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ParrotViewHolder
        val parrot = ParrotRegistry.getParrotByType(items[position].type)

        checkedState.get(0).toString()
        vh.getItemView().setParrotData(parrot)
        // checkedState must be at least as long as items, because getItemCount uses items.size and
        // every bound position is read from it here.
        vh.getItemView().setSwitchStatus(checkedState.get(position))
        vh.getItemView().binding.statusSwitch.setOnClickListener(
            DelegatingClickListener(this, position, vh, 1)
        )

        vh.getItemView().setOnClickListener(ActionClickListener(vh, 4))
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
