/*
 * Long-click handler whose target type depends on actionId: 0 and 1 cast target to the timer
 * display fragment, and every other value casts it to EmailPasswordAuthActivity. Returning true
 * consumes the long click, false lets normal handling go on. Action 1 reads rawPosition, which the
 * reset branch of ClickDispatcher increments.
 */
package app.timer

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.selnozo.galsalia.EmailPasswordAuthActivity
import com.selnozo.galsalia.GalsaLiaMainActivity
import androidx.appcompat.app.AlertDialog

class HiddenFeatureLongClickHandler(val target: Any?, val actionId: Int) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {

        if (actionId == 0) {
            val owner = target as GalsaLiaMainActivity.TimerDisplayFragment
            // Rename opens only when this secure flag is set; otherwise the long click is not
            // consumed.
            if (TimerNotifier.getSecureBoolean("PREF_KEY_foijeksladjkel")) {
                owner.showRenameDialog()
                return true
            }
            return false
        }

        if (actionId == 1) {
            val owner = target as GalsaLiaMainActivity.TimerDisplayFragment

            // Text message input after ten resets
            if (owner.rawPosition == 10) {
                val builder = AlertDialog.Builder(owner.requireActivity())
                builder.setTitle("Input text message")

                val input: TextView = EditText(owner.activity)
                input.setSingleLine()
                builder.setView(input)

                // MultiClickHandler action 2 receives the EditText itself, so it reads whatever
                // was typed when OK is pressed.
                val listener = MultiClickHandler(input, 2)
                builder.setPositiveButton("Ok", listener)
                builder.show()
                // The counter goes back to 0 as soon as the dialog is shown, whatever is entered.
                owner.rawPosition = 0
                return true
            }

            // When TimerNotifier reports no support, nothing more happens.
            if (!TimerNotifier.isSupported()) return false

            val timer = owner.selectedTimer
            // selectedTimer!! throws when no timer is selected.
            val duration = timer!!.getRemainingMillis()
            // Remaining milliseconds become whole seconds, truncated: 59 999 ms gives 59 points.
            val points = (duration / 1000).toInt()

            ParrotSchedule.addAmount(points)

            Toast.makeText(TimerNotifier.getAppContext(), "Point Added: " + points, Toast.LENGTH_LONG).show()
            return false
        }

        val owner = target as EmailPasswordAuthActivity
        // Only this exact text reveals the two hidden buttons (the upload and download actions).
        // Nothing here hides them again.
        if (owner.views!!.emailField.text.toString() == "enable#upload") {
            owner.views!!.signInButton.visibility = View.VISIBLE
            owner.views!!.registerButton.visibility = View.VISIBLE
            return true
        } else {
            return false
        }
    }
}
