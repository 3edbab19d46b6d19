/*
 * Sends activity results and failures back to a FirebaseAuthActivity, and an integer kind picks
 * the branch. As an activity-result callback, kind 0 passes an OK result's intent on under the
 * sign-in request code, and any other kind passes it under the reauth request code. As a failure
 * listener, kinds 1 and 2 show error dialogs for upload and load, and any other kind calls
 * showErrorMessage.
 */
package app.timer

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.selnozo.galsalia.FirebaseAuthActivity
import com.selnozo.galsalia.R
import com.google.android.gms.tasks.OnFailureListener

class ActivityResultHandler(
    val activity: FirebaseAuthActivity,
    val kind: Int,
) : ActivityResultCallback<ActivityResult>, OnFailureListener {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                // Only on RESULT_OK is result.data passed on under the matching request code. Any
                // other result code goes to handleSignInResult.
                if (result.resultCode == Activity.RESULT_OK) {
                    val account = result.data
                    activity.handleActivityResult(activity.signInRequestCode, result.resultCode, account)
                } else {
                    activity.handleSignInResult(result)
                }
            }
            else -> {
                // Every kind except 0 takes this branch, including kinds 1 and 2, which are also
                // used for failures.
                if (result.resultCode == Activity.RESULT_OK) {
                    val account = result.data
                    activity.handleActivityResult(activity.reauthRequestCode, result.resultCode, account)
                } else {
                    activity.handleSignInResult(result)
                }
            }
        }
    }

    /**
     * The exception itself is never read. Only kind decides which dialog or message is shown.
     */
    override fun onFailure(e: Exception) {
        when (kind) {
            1 -> {
                activity.showErrorDialog(R.string.cloud_upload_failed, 13, "")
            }
            2 -> {
                activity.showErrorDialog(R.string.cloud_load_failed, 10, "")
            }
            else -> {
                activity.showErrorMessage(R.string.restored_successfully)
            }
        }
    }
}
