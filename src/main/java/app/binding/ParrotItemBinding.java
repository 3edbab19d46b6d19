package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnozo.galsalia.GalsaLiaView;
import com.selnozo.galsalia.R;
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

    @NonNull
    public static ParrotItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.parrot_listview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParrotItemBinding bind(@NonNull View rootView) {
        int id = R.id.animationView;
        GalsaLiaView animationView = ViewBindings.findChildViewById(rootView, id);
        if (animationView != null) {
            id = R.id.discreteProgress;
            DiscreteProgressBar discreteProgress = ViewBindings.findChildViewById(rootView, id);
            if (discreteProgress != null) {
                id = R.id.itemNameTextView;
                TextView itemNameTextView = ViewBindings.findChildViewById(rootView, id);
                if (itemNameTextView != null) {
                    id = R.id.parrotNameTextView;
                    TextView parrotNameTextView = ViewBindings.findChildViewById(rootView, id);
                    if (parrotNameTextView != null) {
                        return new ParrotItemBinding((ConstraintLayout) rootView, animationView,
                                discreteProgress, itemNameTextView, parrotNameTextView);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
