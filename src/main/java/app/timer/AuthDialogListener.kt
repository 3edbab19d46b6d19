/*
 * Handles the OK button of the auth dialogs by mode: mode 0 only hides the progress indicator,
 * mode 1 uploads settings, and any other mode loads parrots from the cloud. For modes other than
 * 0, a signed-in user is used directly. Otherwise it signs in with the typed email and password
 * and leaves the upload or load to AuthResultListener mode 3 or 2.
 */
package app.timer

import android.content.DialogInterface
import com.selnozo.galsalia.EmailPasswordAuthActivity

class AuthDialogListener(private val activity: EmailPasswordAuthActivity, private val mode: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                activity.hideProgress()
            }

            1 -> {
                val progress = activity.views!!.progressIndicator
                progress.show()

                val auth = activity.auth
                val currentUser = auth.getCurrentUser()
                // With a current user no sign-in is made, so the fields' contents are not read in
                // this case.
                if (currentUser != null) {
                    activity.uploadParrotSettings(currentUser)
                } else {
                    // The fields are read here without the emptiness checks that AuthClickListener
                    // mode 0 applies.
                    val email = activity.views!!.emailField.text.toString()
                    val password = activity.views!!.passwordField.text.toString()
                    auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(
                        activity,
                        AuthResultListener(activity, 3)
                    )
                }
            }

            else -> {
                val auth = activity.auth
                val currentUser = auth.getCurrentUser()
                if (currentUser != null) {
                    activity.loadParrotsFromCloud(currentUser)
                } else {
                    val email = activity.views!!.emailField.text.toString()
                    val password = activity.views!!.passwordField.text.toString()
                    auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(
                        activity,
                        AuthResultListener(activity, 2)
                    )
                }
                val progress = activity.views!!.progressIndicator
                progress.show()
            }
        }
    }
}
