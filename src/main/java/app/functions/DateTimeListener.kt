package app.functions

import android.os.Bundle
import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity

/**
 * Receives the end time picked in DateTimeDialogFragment ("timeInMs") and sets the selected timer
 * to the time left until then. kind 1 is the only kind.
 */
class DateTimeListener(private val owner: GalsaLiaMainActivity.TimerDisplayFragment, private val kind: Int) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, result: Bundle) {
        val timer = owner.selectedTimer ?: return
        val futureTime = result.getLong("timeInMs", System.currentTimeMillis())
        TimerNotifier.putBooleanPref("PREF_KEY_SHOULD_SHOW_FIRING_TIME", true)
        timer.setTimeMillis(futureTime - System.currentTimeMillis())
        owner.onTimerChanged(timer)
    }
}
