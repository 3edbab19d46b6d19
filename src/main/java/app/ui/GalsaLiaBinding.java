/*
 * Wraps the ui_fragment_parrot layout and its single required child, the GalsaLiaView parrotView.
 * inflate builds the view tree unattached, optionally adds it to the parent, and defers to bind,
 * which either returns the holder or throws naming the missing ID.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnozo.galsalia.GalsaLiaView;
import com.selnozo.galsalia.R;

/**
 * View binding of layout ui_fragment_parrot (one timer page of TimerFragment).
 */
public final class GalsaLiaBinding implements ViewBinding {
    /**
     * Private, unlike parrotView; callers reach the root through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final GalsaLiaView parrotView;

    public GalsaLiaBinding(@NonNull ConstraintLayout rootView, @NonNull GalsaLiaView parrotView) {
        this.rootView = rootView;
        this.parrotView = parrotView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GalsaLiaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root itself; attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.ui_fragment_parrot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalsaLiaBinding bind(@NonNull View rootView) {
        int id = R.id.parrotView;
        GalsaLiaView parrotView = ViewBindings.findChildViewById(rootView, id);
        // With only one lookup, a failure here always reports the parrotView ID.
        if (parrotView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        return new GalsaLiaBinding((ConstraintLayout) rootView, parrotView);
    }
}
