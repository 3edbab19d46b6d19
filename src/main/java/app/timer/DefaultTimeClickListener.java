/*
 * Opens a date-time picker preset to now plus the duration typed in the three fields, after
 * registering a DateTimeResultListener for its result. The listener is tied to the activity's
 * lifecycle under the key REQ_PICK_DATE, so the picked time goes back to the same pickers, fields
 * and dialog passed in here.
 */
package app.timer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui2.DateTimeDialogFragment;

import com.selnozo.galsalia.TimeEditClickListener;

public final class DefaultTimeClickListener implements View.OnClickListener {
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final NumberPicker secondPicker;
    public final EditText hoursInput;
    public final EditText minutesInput;
    public final EditText secondsInput;
    public final TimeEditClickListener host;
    public final Dialog dialog;

    public DefaultTimeClickListener(TimeEditClickListener host,
                             NumberPicker hourPicker,
                             NumberPicker minutePicker,
                             NumberPicker secondPicker,
                             EditText hoursInput,
                             EditText minutesInput,
                             EditText secondsInput,
                             AlertDialog dialog) {
        this.host = host;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
        this.hoursInput = hoursInput;
        this.minutesInput = minutesInput;
        this.secondsInput = secondsInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The timer view's context must be a FragmentActivity; the cast throws otherwise.
        FragmentActivity activity = (FragmentActivity) host.timerView.getContext();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Registered before show so the listener is in place when the picker posts its result; a
        // later registration under the same key replaces this one.
        fragmentManager.setFragmentResultListener("REQ_PICK_DATE",
                activity,
                new DateTimeResultListener(host, hourPicker, minutePicker, secondPicker, hoursInput, minutesInput, secondsInput, dialog, activity)
        );

        final long currentTime = System.currentTimeMillis();

        // Hours are parsed as long so multiplying by 3,600,000 stays in long arithmetic, and empty
        // fields count as zero. Example: 1, 30 and 0 give now + 3,600,000 + 1,800,000 = now +
        // 5,400,000 ms.
        final long defaultTimeInMs = (hoursInput.getText().toString().length() == 0 ? 0L : Long.valueOf(hoursInput.getText().toString())) * 3600000L
                + currentTime
                + (minutesInput.getText().toString().length() == 0 ? 0 : Integer.valueOf(minutesInput.getText().toString())) * 60000
                + (secondsInput.getText().toString().length() == 0 ? 0 : Integer.valueOf(secondsInput.getText().toString())) * 1000;

        DateTimeDialogFragment dateTimePicker = new DateTimeDialogFragment();
        Bundle data = new Bundle();
        data.putLong("defaultTime", defaultTimeInMs);
        dateTimePicker.setArguments(data);
        dateTimePicker.show(fragmentManager, "dateTimePickerDialogFragment");
    }
}
