package app.timer

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.selnozo.galsalia.FirebaseAuthActivity
import com.google.android.gms.tasks.OnFailureListener

/**
 * One handler type serves several callbacks and kind picks the branch. For results, 0 uses the
 * sign-in request code and anything else the re-auth one. For failures, 1 and 2 have their own
 * dialogs.
 */
class ActivityResultHandler(
    val activity: FirebaseAuthActivity,
    val kind: Int,
) : ActivityResultCallback<ActivityResult>, OnFailureListener {
    override fun onActivityResult(o: ActivityResult) {
        val i = FirebaseAuthActivity.DEFAULT_INDEX
        when (kind) {
            0 -> {
                val result = o
                // -1 is Activity.RESULT_OK. Only then is result.data passed on under the matching
                // request code. Any other result code goes to handleSignInResult.
                if (result.resultCode == -1) {
                    val account = result.data
                    activity.handleActivityResult(activity.signInRequestCode, result.resultCode, account)
                } else {
                    activity.handleSignInResult(result)
                }
            }
            else -> {
                val result = o
                if (result.resultCode == -1) {
                    val account = result.data
                    activity.handleActivityResult(activity.reauthRequestCode, result.resultCode, account)
                } else {
                    activity.handleSignInResult(result)
                }
            }
        }
    }

    override fun onFailure(e: Exception) {
        when (kind) {
            1 -> {
                val i = FirebaseAuthActivity.DEFAULT_INDEX
                activity.showErrorDialog(2131886223, 13, "")
            }
            2 -> {
                val i = FirebaseAuthActivity.DEFAULT_INDEX
                activity.showErrorDialog(2131886222, 10, "")
            }
            else -> {
                val i = FirebaseAuthActivity.DEFAULT_INDEX
                activity.showErrorMessage(2131886491)
            }
        }
    }
}
