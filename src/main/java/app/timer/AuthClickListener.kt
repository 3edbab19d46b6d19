/*
 * Routes three buttons of the email and password screen by mode: mode 0 checks both fields and
 * starts account creation, mode 1 asks before loading from the cloud, and any other mode asks
 * before uploading. Account creation reports to AuthResultListener mode 1. The two dialogs hand
 * their OK button to AuthDialogListener modes 2 and 1, which sign in when needed and then load or
 * upload. Every branch reads the activity's views or auth, so views must be set before a click
 * arrives.
 */
package app.timer

import android.text.TextUtils
import android.view.View
import com.selnozo.galsalia.EmailPasswordAuthActivity
import com.selnozo.galsalia.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class AuthClickListener(
    private val activity: EmailPasswordAuthActivity,
    private val mode: Int,
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val email: String = activity.views!!.emailField.text.toString()
                val password: String = activity.views!!.passwordField.text.toString()
                // Each empty field gets its own "Required." error, so both can be flagged in one
                // click. A filled field has any earlier error cleared.
                var valid = true
                if (TextUtils.isEmpty(activity.views!!.emailField.text.toString())) {
                    activity.views!!.emailField.error = "Required."
                    valid = false
                } else {
                    activity.views!!.emailField.error = null
                }
                if (TextUtils.isEmpty(activity.views!!.passwordField.text.toString())) {
                    activity.views!!.passwordField.error = "Required."
                    valid = false
                } else {
                    activity.views!!.passwordField.error = null
                }
                if (valid) {
                    val progress = activity.views!!.progressIndicator
                    // The indicator stays up until AuthResultListener mode 1 calls hideProgress,
                    // which it does on success and on failure.
                    progress.show()
                    activity.auth
                        .createUserWithEmailAndPassword(email, password)
                        .addOnCompleteListener(activity, AuthResultListener(activity, 1))
                }
            }

            1 -> {
                // build alert dialog
                val dialogBuilder =
                    MaterialAlertDialogBuilder(activity)

                // set message of alert dialog
                dialogBuilder.setMessage(R.string.cloud_load_message)
                    .setPositiveButton(
                        android.R.string.ok,
                        AuthDialogListener(activity, 2)
                    )
                    .setNegativeButton(
                        android.R.string.cancel,
                        null
                    )
                dialogBuilder.setTitle(R.string.cloud_load_title)
                    .show()
            }

            else -> {
                // build alert dialog
                val dialogBuilder =
                    MaterialAlertDialogBuilder(activity)

                dialogBuilder.setTitle(R.string.upload_text)
                // The message joins the upload and login strings with no separator between them.
                dialogBuilder.setMessage(
                    "${activity.getString(R.string.upload_message)}${activity.getString(R.string.login_text)}"
                )
                dialogBuilder.setPositiveButton(
                    android.R.string.ok,
                    AuthDialogListener(activity, 1)
                )
                    .setNegativeButton(
                        android.R.string.cancel,
                        null
                    )
                    .show()
            }
        }
    }
}
