/*
 * A dialog click listener that makes sure a Firebase user exists before a cloud action runs. Both
 * kinds show the progress indicator first. If a user is signed in, the action runs at once: kind 0
 * loads user data, and any other kind uploads a backup. Otherwise the Google sign-in intent is
 * launched through the given launcher, and its result arrives in the callback registered for that
 * launcher.
 */
package app.timer

import android.content.DialogInterface
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.selnozo.galsalia.FirebaseAuthActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class SignInClickHandler(
    val activity: FirebaseAuthActivity,
    val gso: GoogleSignInOptions,
    val onActivityForResult: ActivityResultLauncher<Intent>,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // viewBinding is asserted non-null, so the activity's views must be bound before
                // this dialog can be clicked.
                val progressBar = activity.viewBinding!!.progressIndicator
                // Show the progress indicator, after its show delay if one is set
                progressBar.show()
                val firebaseUser = activity.auth.currentUser
                if (firebaseUser != null) {
                    activity.loadUserData(firebaseUser)
                } else {
                    // Start the sign-in flow
                    val intent = GoogleSignIn.getClient(activity, gso).signInIntent
                    // On this path the action itself is not run here. Whether it happens later
                    // depends on the launcher's callback.
                    onActivityForResult.launch(intent)
                }
            }
            else -> {
                val progressBar = activity.viewBinding!!.progressIndicator
                // Show the progress indicator, after its show delay if one is set
                progressBar.show()
                val firebaseUser = activity.auth.currentUser
                if (firebaseUser != null) {
                    activity.uploadBackup(firebaseUser)
                } else {
                    // Start the sign-in flow
                    val intent = GoogleSignIn.getClient(activity, gso).signInIntent
                    onActivityForResult.launch(intent)
                }
            }
        }
    }
}
