package app.timer

import android.content.DialogInterface
import com.selnozo.galsalia.FirebaseAuthActivity
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.progressindicator.LinearProgressIndicator

/**
 * Both kinds show the progress indicator first. With a signed-in user, kind 0 loads that user's
 * data and other kinds upload a backup. Without one, both start sign-in instead.
 */
class SignInClickHandler(
    val activity: FirebaseAuthActivity,
    val gso: GoogleSignInOptions,
    val onActivityForResult: f.g,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i2: Int) {
        when (kind) {
            0 -> {
                val i = FirebaseAuthActivity.DEFAULT_INDEX
                val progressBar = activity.viewBinding!!.progressIndicator as LinearProgressIndicator
                // Show the progress indicator, after its show delay if one is set
                val t = progressBar.t
                // With a delay d above zero, any pending t is removed first so repeated clicks do
                // not queue it twice. With zero it runs at once.
                if (progressBar.d > 0) {
                    progressBar.removeCallbacks(t)
                    progressBar.postDelayed(t, progressBar.d.toLong())
                } else {
                    t.run()
                }
                // Null means no one is signed in. The requested action then does not run in this
                // call; only the sign-in intent is launched.
                val firebaseUser = activity.firebaseAuth.f
                if (firebaseUser != null) {
                    activity.loadUserData(firebaseUser)
                } else {
                    // Start the sign-in flow
                    val intent = l2.a_2(activity, f2.b_2.b, gso, H2.A_2(16)).c()
                    onActivityForResult.a(intent)
                }
            }
            else -> {
                val i = FirebaseAuthActivity.DEFAULT_INDEX
                val progressBar = activity.viewBinding!!.progressIndicator as LinearProgressIndicator
                // Show the progress indicator, after its show delay if one is set
                val t = progressBar.t
                if (progressBar.d > 0) {
                    progressBar.removeCallbacks(t)
                    progressBar.postDelayed(t, progressBar.d.toLong())
                } else {
                    t.run()
                }
                val firebaseUser = activity.firebaseAuth.f
                if (firebaseUser != null) {
                    activity.uploadBackup(firebaseUser)
                } else {
                    // Start the sign-in flow
                    val intent = l2.a_2(activity, f2.b_2.b, gso, H2.A_2(16)).c()
                    onActivityForResult.a(intent)
                }
            }
        }
    }
}
