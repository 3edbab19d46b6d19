/*
 * Binds the parrot_list layout: a LinearLayout root with two buttons and a RecyclerView. The
 * constructor is private and there is no inflate method, so instances come only from bind on an
 * already inflated view. bind checks button, button3 and recycler in that order and throws with
 * the first missing ID's name.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnozo.galsalia.R;

/**
 * View binding of layout parrot_list (the multi-select parrot list of ParrotListFragment).
 */
public final class ParrotListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final Button button3;

    @NonNull
    public final RecyclerView recycler;

    private ParrotListBinding(@NonNull LinearLayout rootView, @NonNull Button button,
            @NonNull Button button3, @NonNull RecyclerView recycler) {
        this.rootView = rootView;
        this.button = button;
        this.button3 = button3;
        this.recycler = recycler;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ParrotListBinding bind(@NonNull View rootView) {
        // id tracks the ID being looked up, so the exception below names the first one absent.
        int id = R.id.button;
        Button button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = R.id.button3;
            Button button3 = ViewBindings.findChildViewById(rootView, id);
            if (button3 != null) {
                id = R.id.recycler;
                RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
                if (recycler != null) {
                    // The cast assumes the root is a LinearLayout; any other root type throws
                    // ClassCastException.
                    return new ParrotListBinding((LinearLayout) rootView, button, button3, recycler);
                }
            }
        }
        // If button3 is missing, id holds R.id.button3 and the recycler lookup is never made.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
