package app.ui2;

import android.view.View;

import list.BaseViewHolder;

/**
 * View holder that adds nothing to BaseViewHolder; it only wraps the given item view.
 */
public final class ItemViewHolder extends BaseViewHolder {
    public ItemViewHolder(View listView) {
        super(listView);
    }
}
