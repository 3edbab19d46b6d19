/*
 * Mutable holder for six views of the e-mail and password screen. Each field is null until it is
 * assigned, so reading one earlier gives null.
 */
package databinding;

import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * The views of layout activity_email_password, filled in by EmailPasswordAuthActivity.onCreate.
 */
public final class AuthViews {
    public Button signInButton;
    public Button resetButton;
    public Button registerButton;
    public EditText emailField;
    public EditText passwordField;
    public LinearProgressIndicator progressIndicator;
}
