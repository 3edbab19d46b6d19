/*
 * Wraps the toolbar layout: bind finds the Toolbar under the given root and returns a binding
 * whose root is that view cast to AppBarLayout. A missing toolbar raises an exception naming its
 * id.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.selnozo.galsalia.R;

/**
 * View binding of layout toolbar (an app bar with its Toolbar, included as app_bar).
 */
public final class ToolbarBinding implements ViewBinding {
    @NonNull
    private final AppBarLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Public, so a caller that already holds both views can build the binding directly, without
     * the lookup in bind.
     */
    public ToolbarBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast throws ClassCastException when the root is not an AppBarLayout.
        return new ToolbarBinding((AppBarLayout) rootView, toolbar);
    }
}
