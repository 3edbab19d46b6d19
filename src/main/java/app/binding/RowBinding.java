/*
 * Turns one row layout into final fields for its label, parrot view and status switch. inflate
 * builds the view tree and passes it to bind, which looks up each child by id. Since the
 * constructor is private, bind is the only way to create an instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnozo.galsalia.GalsaLiaView;
import com.selnozo.galsalia.R;

/**
 * View binding of layout row (one row of the multi-select parrot list, held by GalsaLiaRow).
 */
public final class RowBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView label;

    @NonNull
    public final GalsaLiaView parrotView;

    @NonNull
    public final SwitchCompat statusSwitch;

    private RowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label,
            @NonNull GalsaLiaView parrotView, @NonNull SwitchCompat statusSwitch) {
        this.rootView = rootView;
        this.label = label;
        this.parrotView = parrotView;
        this.statusSwitch = statusSwitch;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated unattached and added afterwards because inflate with true would
        // return the parent rather than the row root, and bind would then cast the wrong view.
        // When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so on failure it still holds the first id not
        // found. For example, if label and parrotView resolve but statusSwitch does not, the
        // message names statusSwitch.
        int id = R.id.label;
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label != null) {
            id = R.id.parrotView;
            GalsaLiaView parrotView = ViewBindings.findChildViewById(rootView, id);
            if (parrotView != null) {
                id = R.id.statusSwitch;
                SwitchCompat statusSwitch = ViewBindings.findChildViewById(rootView, id);
                if (statusSwitch != null) {
                    // The cast requires the layout's root to be a ConstraintLayout; any other root
                    // type throws ClassCastException.
                    return new RowBinding((ConstraintLayout) rootView, label, parrotView, statusSwitch);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
