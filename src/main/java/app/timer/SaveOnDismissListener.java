/*
 * When the time-edit dialog closes, writes the three fields to the timer and redraws it, but only
 * if host.pending is set. DoneActionListener and SetFlagClickListener mode 0 set the flag before
 * closing, and DateTimeResultListener clears it because it has already applied the fields.
 */
package app.timer;

import android.content.DialogInterface;
import android.widget.EditText;

import com.selnozo.galsalia.GalsaLiaView;
import com.selnozo.galsalia.TimeEditClickListener;

public final class SaveOnDismissListener implements DialogInterface.OnDismissListener {
    public final TimeEditClickListener host;
    public final EditText hoursInput;
    public final EditText minutesInput;
    public final EditText secondsInput;

    public SaveOnDismissListener(TimeEditClickListener host, EditText hoursInput, EditText minutesInput, EditText secondsInput) {
        this.host = host;
        this.hoursInput = hoursInput;
        this.minutesInput = minutesInput;
        this.secondsInput = secondsInput;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        GalsaLiaView timerView = host.timerView;
        if (host.pending) {
            // Empty fields count as zero; blank, 5 and blank set the timer to 0 h 5 m 0 s.
            timerView.timerManager.setTimeHms(
                    hoursInput.getText().toString().length() == 0 ? 0 : Integer.valueOf(hoursInput.getText().toString())
                    , minutesInput.getText().toString().length() == 0 ? 0 : Integer.valueOf(minutesInput.getText().toString())
                    , secondsInput.getText().toString().length() == 0 ? 0 : Integer.valueOf(secondsInput.getText().toString()));
            timerView.refreshTimer();
        }
    }
}
