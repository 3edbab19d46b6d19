/*
 * Holds the root ConstraintLayout of one parrot grid cell together with direct references to its
 * animation view, progress bar and two text views. Callers then reach these as fields instead of
 * looking each one up by id.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selnozo.galsalia.GalsaLiaView;
import com.selnozo.galsalia.ui.DiscreteProgressBar;

/**
 * View binding of layout parrot_listview (one cell of the parrot grid, held by ParrotItemView).
 */
public final class ParrotItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final GalsaLiaView animationView;

    @NonNull
    public final DiscreteProgressBar discreteProgress;

    @NonNull
    public final TextView itemNameTextView;

    @NonNull
    public final TextView parrotNameTextView;

    public ParrotItemBinding(@NonNull ConstraintLayout rootView, @NonNull GalsaLiaView animationView,
            @NonNull DiscreteProgressBar discreteProgress, @NonNull TextView itemNameTextView,
            @NonNull TextView parrotNameTextView) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.discreteProgress = discreteProgress;
        this.itemNameTextView = itemNameTextView;
        this.parrotNameTextView = parrotNameTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
