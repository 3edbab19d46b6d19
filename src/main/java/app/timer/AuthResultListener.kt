/*
 * Receives the result of a Firebase sign-in or sign-up task and chooses the follow-up by mode:
 * mode 1 only reports failure, mode 2 loads parrots from the cloud, and any other mode uploads
 * settings. Every completion branch ends in hideProgress, so the indicator shown before the task
 * is hidden whether the task succeeded or not. onFailure picks between two error alerts by mode.
 */
package app.timer

import android.widget.Toast
import com.selnozo.galsalia.EmailPasswordAuthActivity
import com.selnozo.galsalia.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

class AuthResultListener(
    private val activity: EmailPasswordAuthActivity,
    private val mode: Int,
) :
    OnFailureListener, OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        when (mode) {
            1 -> {
                if (task.isSuccessful) {
                    // throws if auth was never initialized
                    activity.auth
                } else {
                    Toast.makeText(
                        activity.applicationContext,
                        "Authentication failed.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                activity.hideProgress()
            }

            2 -> {
                if (task.isSuccessful) {
                    val auth = activity.auth
                    // A successful task is taken to leave a current user; the !! throws if it is
                    // null.
                    val user = auth.getCurrentUser()!!
                    activity.loadParrotsFromCloud(user)
                } else {
                    activity.showErrorAlert(R.string.load_failed)
                }
                activity.hideProgress()
            }

            else -> {
                if (task.isSuccessful) {
                    val auth = activity.auth
                    val user = auth.getCurrentUser()!!
                    activity.uploadParrotSettings(user)
                } else {
                    // Upload failures use the same load_failed string as the load branch above.
                    activity.showErrorAlert(R.string.load_failed)
                }
                activity.hideProgress()
            }
        }
    }

    override fun onFailure(e: Exception) {
        when (mode) {
            0 -> activity.showErrorAlert(R.string.auth_failed)
            else -> activity.showErrorAlert(R.string.validation_failed)
        }
    }
}
