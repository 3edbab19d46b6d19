package callbacks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.selnozo.galsalia.EmailPasswordAuthActivity
import com.selnozo.galsalia.FirebaseAuthActivity
import com.selnozo.galsalia.R

/**
 * Continues after the Firebase sign-in with a Google credential: the request code of the sign-in
 * says which action was waiting for it. Kind 2 serves EmailPasswordAuthActivity, any other kind
 * FirebaseAuthActivity.
 */
class SignInCompleteListener(
    private val activity: Any,
    private val requestCode: Int,
    private val kind: Int,
) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        when (kind) {
            2 -> {
                val host = activity as EmailPasswordAuthActivity
                val user = host.auth.currentUser
                if (task.isSuccessful && user != null) {
                    if (requestCode == host.signInRequestCode) {
                        host.loadParrotsFromCloud(user)
                    } else {
                        host.uploadParrotSettings(user)
                    }
                } else {
                    host.showErrorAlert(R.string.auth_unknown_error)
                }
            }

            else -> {
                val host = activity as FirebaseAuthActivity
                val user = host.auth.currentUser
                if (task.isSuccessful && user != null) {
                    // The link button signs in with signInRequestCode to load the backup, the
                    // create button with reauthRequestCode to save one.
                    if (requestCode == host.signInRequestCode) {
                        host.loadUserData(user)
                    } else {
                        host.uploadBackup(user)
                    }
                } else {
                    host.showErrorDialog(R.string.timer_login_error_notfound, 16, task.exception?.message ?: "")
                }
            }
        }
    }
}
