package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import binding.ToolbarBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.selnozo.galsalia.R;

/**
 * View binding of layout activity_firebase_auth (FirebaseAuthActivity).
 */
public final class ActivityFirebaseAuthBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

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

    @NonNull
    public static ActivityFirebaseAuthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFirebaseAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_firebase_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFirebaseAuthBinding bind(@NonNull View rootView) {
        int id = R.id.app_bar;
        missingId:
        {
            View appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            ToolbarBinding appBarBinding = ToolbarBinding.bind(appBar);
            id = R.id.button_create;
            Button createButton = ViewBindings.findChildViewById(rootView, id);
            if (createButton == null) {
                break missingId;
            }
            id = R.id.button_link;
            Button linkButton = ViewBindings.findChildViewById(rootView, id);
            if (linkButton == null) {
                break missingId;
            }
            id = R.id.progress_indicator;
            LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }
            id = R.id.text_view;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            return new ActivityFirebaseAuthBinding((ConstraintLayout) rootView, appBarBinding, createButton,
                    linkButton, progressIndicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
