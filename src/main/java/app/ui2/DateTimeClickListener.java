/*
 * Handles every button click of DateTimeDialogFragment in one class, picking the action by kind.
 * The today and tomorrow clicks copy a date into the fragment's shared calendar and keep its time
 * of day, then refresh the date text. The picker clicks open dialogs whose listeners edit that
 * same calendar. The confirm click reads the calendar, then either shows an error alert or posts
 * the time to the parent fragment manager and dismisses.
 */
package app.ui2;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.selnozo.galsalia.R;

import java.util.Calendar;

public final class DateTimeClickListener implements
        View.OnClickListener {

    /**
     * Chooses the action: 0 today, 1 tomorrow, 2 and 4 the date picker, 3 the time picker, 5
     * dismiss, and any other value confirm.
     */
    public final int kind;
    public final DateTimeDialogFragment fragment;

    public DateTimeClickListener(DateTimeDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Context context;
        TimePickerDialog timePickerDialog;
        Calendar calendar;
        TimePickerDialog.OnTimeSetListener listener;
        Calendar picked;
        switch (kind) {
            case 0:
                // Only year, month and day are copied from now, so an hour of 14:30 already set
                // stays 14:30.
                Calendar now = Calendar.getInstance();
                fragment.calendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
                final Calendar pickedDate = fragment.calendar;
                pickedDate.set(Calendar.MONTH, now.get(Calendar.MONTH));
                pickedDate.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
                fragment.updateDateText();
                break;
            case 1:
                calendar = Calendar.getInstance();
                // Adding a day before copying lets Calendar roll over, so on December 31 the
                // copied fields are January 1 of the next year.
                calendar.add(Calendar.DATE, 1);
                fragment.calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                 picked = fragment.calendar;
                picked.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                picked.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                fragment.updateDateText();
                break;
            case 2:
                fragment.showDatePicker();
                break;
            case 3:
                context = fragment.requireContext();
                listener = new TimePickerListener(fragment);
                calendar = fragment.calendar;
                // The picker opens at the calendar's current hour and minute and follows the
                // device's 24-hour setting; the chosen time goes to TimePickerListener.
                timePickerDialog = new TimePickerDialog(context, listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(fragment.getContext()));
                timePickerDialog.show();
                break;
            case 4:
                fragment.showDatePicker();
                break;
            // Kind 5 only dismisses; no result is stored.
            case 5:
                fragment.dismiss();
                break;
            default:
                // Example: with now at 10000 ms, a picked time of 12999 ms is rejected and 13000
                // ms is accepted.
                picked = fragment.calendar;
                // A time less than three seconds ahead is rejected.
                if (picked.getTimeInMillis() < System.currentTimeMillis() + 3000L) {
                    // Too early: an alert is shown and the picker stays open.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.requireActivity());
                    dialogBuilder.setTitle(R.string.dialog_title_error);
                    dialogBuilder.setMessage(R.string.date_time_in_past);
                    dialogBuilder.setPositiveButton(R.string.dialog_ok, null);
                    dialogBuilder.show();
                } else {
                    Bundle result = new Bundle();
                    // The value is epoch milliseconds taken from the fragment's calendar.
                    result.putLong("timeInMs", picked.getTimeInMillis());
                    FragmentManager fragmentManager = fragment.getParentFragmentManager();
                    String requestKey = "REQ_PICK_DATE";
                    // Delivered right away to a started listener, otherwise kept pending.
                    fragmentManager.setFragmentResult(requestKey, result);
                    // Dismissal follows the result, so a time that is too early never closes the
                    // dialog through this branch.
                    fragment.dismiss();
                }

                break;
        }

    }
}
