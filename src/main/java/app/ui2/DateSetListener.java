package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final DateTimeDialogFragment fragment;

    public DateSetListener(DateTimeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Only year, month and day change; month is zero-based as DatePicker passes it, and the
        // time of day is kept. The today/tomorrow/other buttons follow the picked date.
        this.fragment.calendar.set(year, month, dayOfMonth);
        this.fragment.updateDateText();
        this.fragment.updateDateSelection();
    }
}
