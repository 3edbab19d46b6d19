/*
 * Plain holder: the public constructor takes the root and four child pieces that were found
 * elsewhere, and getRoot hands the root back. There is no inflate or bind here, so whoever builds
 * it must locate the views first.
 */
package databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import binding.ToolbarBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * View binding of layout activity_firebase_auth (FirebaseAuthActivity).
 */
public final class ActivityFirebaseAuthBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A nested binding object, not a View.
     */
    @NonNull
    public final ToolbarBinding appBar;

    @NonNull
    public final Button createButton;

    @NonNull
    public final Button linkButton;

    @NonNull
    public final LinearProgressIndicator progressIndicator;

    public ActivityFirebaseAuthBinding(@NonNull ConstraintLayout rootView, @NonNull ToolbarBinding appBar,
            @NonNull Button createButton, @NonNull Button linkButton,
            @NonNull LinearProgressIndicator progressIndicator) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.createButton = createButton;
        this.linkButton = linkButton;
        this.progressIndicator = progressIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
