package timer

import android.content.DialogInterface
import android.content.Intent
import com.selnozo.galsalia.EmailPasswordAuthActivity
import com.selnozo.galsalia.FirebaseAuthActivity

/**
 * Buttons of FirebaseAuthActivity's dialogs. Kind 0 (No on the restore confirmation) only hides
 * the progress; any other kind (OK on the Google sign-in error hint) opens the e-mail and
 * password backup screen instead.
 */
class DialogActionListener(private val activity: FirebaseAuthActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> activity.hideProgress()
            else -> activity.startActivity(Intent(activity, EmailPasswordAuthActivity::class.java))
        }
    }
}
