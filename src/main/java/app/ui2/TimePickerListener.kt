/*
 * Copies a picked hour and minute into the dialog fragment's shared calendar and zeroes the
 * seconds, leaving the date fields unchanged. It then refreshes the time text.
 */
package app.ui2

import android.app.TimePickerDialog
import android.widget.TimePicker
import java.util.Calendar

class TimePickerListener(private val fragment: DateTimeDialogFragment) : TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        val calendar = fragment.calendar
        // hourOfDay ranges from 0 to 23 and goes into HOUR_OF_DAY, so 13 stays 13 whatever the
        // display format is.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        fragment.updateTimeText(calendar.time)
    }
}
