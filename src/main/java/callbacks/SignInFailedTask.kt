package callbacks

import com.selnozo.galsalia.FirebaseAuthActivity
import com.selnozo.galsalia.R

/**
 * Runs shortly after a Google sign-in that did not return OK, once the activity is started
 * again: reports the failure with the sign-in status (showErrorDialog also hides the progress).
 * kind only tells the creators apart.
 */
class SignInFailedTask(private val kind: Int, private val activity: FirebaseAuthActivity, private val status: String) : Runnable {
    override fun run() {
        activity.showErrorDialog(R.string.timer_login_error_notfound, 15, status)
    }
}
