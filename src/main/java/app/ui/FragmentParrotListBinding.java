/*
 * Holds typed references to the views of the fragment_parrot_list layout. inflate creates the
 * layout without attaching it, optionally adds it to the parent, and passes its root to bind. bind
 * looks up each required child by ID in a fixed order and builds the holder only when all are
 * found. lay_premium_hint must be present but is not kept as a field.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnozo.galsalia.R;

/**
 * View binding of layout fragment_parrot_list (the parrot grid of ParrotGridFragment).
 */
public final class FragmentParrotListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnClose;

    /**
     * Found under the ID parrot_list, not under a recycler ID.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Found under the ID parrot_checkbox.
     */
    @NonNull
    public final CheckBox checkBox;

    public FragmentParrotListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
            @NonNull RecyclerView recyclerView, @NonNull CheckBox checkBox) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.recyclerView = recyclerView;
        this.checkBox = checkBox;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentParrotListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so bind always receives the layout's own root; with
        // attachToParent true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_parrot_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentParrotListBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup and the checks nest, so a failed lookup skips the
        // rest and id still names the view that was not found.
        int id = R.id.btn_close;
        ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
        if (btnClose != null) {
            id = R.id.lay_premium_hint;
            LinearLayout layPremiumHint = ViewBindings.findChildViewById(rootView, id);
            if (layPremiumHint != null) {
                id = R.id.parrot_list;
                RecyclerView parrotList = ViewBindings.findChildViewById(rootView, id);
                if (parrotList != null) {
                    id = R.id.parrot_checkbox;
                    CheckBox parrotCheckbox = ViewBindings.findChildViewById(rootView, id);
                    if (parrotCheckbox != null) {
                        // The cast requires the layout root to be a ConstraintLayout; any other
                        // root throws ClassCastException.
                        return new FragmentParrotListBinding((ConstraintLayout) rootView, btnClose, parrotList, parrotCheckbox);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; if parrot_list is missing, id still holds
        // R.id.parrot_list and its full resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
