/*
 * Turns an inflated parrot picker view into typed references to its four buttons and its spinner.
 * bind looks each child up by id under the given root, in a fixed order, and stops at the first
 * one that is missing. If all five are found, it returns a binding whose root is the given view
 * cast to LinearLayout.
 */
package app.ui2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnozo.galsalia.R;

/**
 * View binding of layout parrot_picker (the random-parrot settings of ParrotPickerDialogFragment).
 */
public final class ParrotPickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final Button button1;

    @NonNull
    public final Button button2;

    @NonNull
    public final Button button3;

    @NonNull
    public final Spinner spinner;

    /**
     * Private, so instances come only from bind after every view was found, and no field is null.
     */
    private ParrotPickerBinding(@NonNull LinearLayout rootView, @NonNull Button button,
            @NonNull Button button1, @NonNull Button button2, @NonNull Button button3,
            @NonNull Spinner spinner) {
        this.rootView = rootView;
        this.button = button;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.spinner = spinner;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ParrotPickerBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a failed lookup it still holds the missing
        // view's id; e.g. if button2 is absent, the message names R.id.button2 and button3 and the
        // spinner are never searched.
        int id = R.id.button;
        Button button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = R.id.button1;
            Button button1 = ViewBindings.findChildViewById(rootView, id);
            if (button1 != null) {
                id = R.id.button2;
                Button button2 = ViewBindings.findChildViewById(rootView, id);
                if (button2 != null) {
                    id = R.id.button3;
                    Button button3 = ViewBindings.findChildViewById(rootView, id);
                    if (button3 != null) {
                        id = R.id.spinner;
                        Spinner spinner = ViewBindings.findChildViewById(rootView, id);
                        if (spinner != null) {
                            // The root must be a LinearLayout, or this cast throws
                            // ClassCastException.
                            return new ParrotPickerBinding((LinearLayout) rootView, button, button1,
                                    button2, button3, spinner);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only when a lookup returned null, with the resource name of that id in the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
