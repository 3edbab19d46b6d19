/*
 * Receives the moment picked in the date-time dialog and sets the three pickers to its distance
 * from now in hours, minutes and seconds. It then applies the three text fields to the timer,
 * redraws the timer and closes the edit dialog. When the activity is the main one, it also
 * notifies the main screen's fragment. DefaultTimeClickListener registers it before showing the
 * picker. It clears host.pending before dismissing, so a dismiss listener that checks that flag
 * does not apply the fields a second time.
 */
package app.timer;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import com.selnozo.galsalia.GalsaLiaMainActivity;
import com.selnozo.galsalia.GalsaLiaView;
import com.selnozo.galsalia.TimeEditClickListener;
import com.selnozo.galsalia.R;

public final class DateTimeResultListener implements FragmentResultListener {
    public final TimeEditClickListener host;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final NumberPicker secondPicker;
    public final EditText hoursInput;
    public final EditText minutesInput;
    public final EditText secondsInput;
    public final Dialog dialog;

    public final FragmentActivity activity;

    public DateTimeResultListener(TimeEditClickListener host,
                             NumberPicker hourPicker,
                             NumberPicker minutePicker,
                             NumberPicker secondPicker,
                             EditText hoursInput,
                             EditText minutesInput,
                             EditText secondsInput,
                             Dialog dialog, FragmentActivity activity) {
        this.host = host;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
        this.hoursInput = hoursInput;
        this.minutesInput = minutesInput;
        this.secondsInput = secondsInput;
        this.dialog = dialog;

        this.activity = activity;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        GalsaLiaView timerView = host.timerView;
        // Without a timeInMs entry the current time is used, which makes the remaining time about
        // zero.
        final long futureTime = bundle.getLong("timeInMs", System.currentTimeMillis());
        TimerNotifier.putBooleanPref("PREF_KEY_SHOULD_SHOW_FIRING_TIME", true);
        final long futureTimeFromNow = futureTime - System.currentTimeMillis();
        // Example: a pick 7,530,000 ms ahead gives 2 hours, 7,530,000 / 60,000 = 125 % 60 = 5
        // minutes and 7,530 % 60 = 30 seconds.
        int hours = (int) (futureTimeFromNow / 3600000L);
        // A pick more than 99 hours ahead raises the picker's maximum to twice the hour count, so
        // setValue is not clamped; 150 hours sets the maximum to 300.
        if (hours > 99) hourPicker.setMaxValue(hours * 2);
        hourPicker.setValue(hours);
        minutePicker.setValue((int) (futureTimeFromNow / 60000L % 60L));
        secondPicker.setValue((int) (futureTimeFromNow / 1000L % 60L));
        // Turns the completion-time preference on only while the user has not yet made that
        // choice.
        if (!TimerNotifier.getBooleanPref("PREF_KEY_SHOW_TIMER_END_PREF_DECIDED", false)) {
            TimerNotifier.putBooleanRes(R.string.pref_key_show_completion_time, true);
        }

        host.pending = false;
        // Empty fields count as zero.
        timerView.timerManager.setTimeHms(
                hoursInput.getText().toString().length() == 0 ? 0 : Integer.valueOf(hoursInput.getText().toString())
                , minutesInput.getText().toString().length() == 0 ? 0 : Integer.valueOf(minutesInput.getText().toString())
                , secondsInput.getText().toString().length() == 0 ? 0 : Integer.valueOf(secondsInput.getText().toString()));
        timerView.refreshTimer();
        dialog.dismiss();

        if (activity instanceof GalsaLiaMainActivity) {
            ((GalsaLiaMainActivity) activity).mainFragment.onTimerChanged(timerView.timerManager);
        }
    }
}
