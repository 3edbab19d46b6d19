package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder that adds nothing to RecyclerView.ViewHolder; it only wraps the given item view.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
