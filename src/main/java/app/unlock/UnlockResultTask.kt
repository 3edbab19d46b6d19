package app.unlock

import android.widget.Toast
import app.license.FeatureFlags
import app.timer.TimerNotifier
import com.selnozo.galsalia.R

/**
 * Runs on the main thread after an unlock code was checked: a confirmed code grants premium and
 * stores it; either way the result is shown.
 */
class UnlockResultTask(private val valid: Boolean) : Runnable {
    override fun run() {
        if (valid) {
            FeatureFlags.save()
        }
        Toast.makeText(
            TimerNotifier.getAppContext(),
            if (valid) R.string.unlock_code_accepted else R.string.unlock_code_rejected,
            Toast.LENGTH_LONG
        ).show()
    }
}
