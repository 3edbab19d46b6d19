package app.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ParrotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Throws ClassCastException if the root is not a GalsaLiaRow; the adapter only creates such
     * roots.
     */
    fun getItemView(): GalsaLiaRow {
        return itemView as GalsaLiaRow
    }
}
