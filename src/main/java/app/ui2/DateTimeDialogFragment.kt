/*
 * Shows a dialog for picking a date and time, held in the shared calendar field and seeded from
 * the "defaultTime" argument in milliseconds. onCreateDialog inflates the layout and wires its
 * buttons and text views to DateTimeClickListener with codes 0 to 6. It then fills the date text,
 * the time text and the day selection from the calendar. Listeners such as TimePickerListener
 * write into calendar and then call the matching update method to refresh what is shown.
 */
package app.ui2

import android.app.DatePickerDialog
import android.app.Dialog
import android.icu.text.DateFormatSymbols
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.galsalia.support.ParrotUtils
import app.timer.TimerNotifier
import com.selnozo.galsalia.R
import com.google.android.material.button.MaterialButton
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateTimeDialogFragment : DialogFragment() {
    @JvmField val calendar: Calendar = Calendar.getInstance()

    /**
     * These lateinit views are assigned only in onCreateDialog. Calling any update method before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var dateTextView: TextView

    lateinit var timeTextView: TextView
    lateinit var todayButton: MaterialButton
    lateinit var tomorrowButton: MaterialButton
    lateinit var otherButton: MaterialButton

    lateinit var cancelButton: Button
    lateinit var okButton: Button

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // requireArguments throws if no arguments were set. A missing "defaultTime" key reads as
        // 0, which puts the calendar at the epoch start.
        val defaultTime = args.getLong("defaultTime")
        val calendar = this.calendar
        calendar.timeInMillis = defaultTime
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_date_time, null)
        // The !! turns a view ID that is absent from dialog_date_time into a NullPointerException
        // at this point.
        todayButton = dialogView.findViewById<MaterialButton>(R.id.radioToday)!!
        tomorrowButton = dialogView.findViewById<MaterialButton>(R.id.radioTomorrow)!!
        otherButton = dialogView.findViewById<MaterialButton>(R.id.radioOther)!!
        dateTextView = dialogView.findViewById<TextView>(R.id.dateTextview)!!
        timeTextView = dialogView.findViewById<TextView>(R.id.timeTextview)!!
        okButton = dialogView.findViewById<Button>(R.id.okButton)!!
        cancelButton = dialogView.findViewById<Button>(R.id.cancelButton)!!
        todayButton.setOnClickListener(DateTimeClickListener(this, 0))
        tomorrowButton.setOnClickListener(DateTimeClickListener(this, 1))
        otherButton.setOnClickListener(DateTimeClickListener(this, 2))
        timeTextView.setOnClickListener(DateTimeClickListener(this, 3))
        dateTextView.setOnClickListener(DateTimeClickListener(this, 4))
        // These calls must come after every view is bound, because each one writes into those
        // views.
        updateDateText()
        updateTimeText(calendar.time)
        updateDateSelection()
        cancelButton.setOnClickListener(DateTimeClickListener(this, 5))
        okButton.setOnClickListener(DateTimeClickListener(this, 6))
        // The framework dialog is created first, and then the inflated view becomes its content.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setContentView(dialogView)
        return dialog
    }

    /**
     * Formats the time with the locale's short pattern. When the system is not set to 24-hour
     * time, the AM or PM marker is found in the text and shrunk to half size, so "9:30 PM" shows
     * "PM" at 0.5 scale. If neither marker appears, the text is shown unchanged.
     */
    fun updateTimeText(date: Date) {
        val dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()) as SimpleDateFormat
        var text: CharSequence = dateFormat.format(date)
        val is24Hour = android.text.format.DateFormat.is24HourFormat(TimerNotifier.getAppContext())
        if (is24Hour) {
            timeTextView.text = text
            return
        }

        val amPmStrings = DateFormatSymbols.getInstance().amPmStrings
        val amString = amPmStrings[0]
        val pmString = amPmStrings[1]
        // AM is checked before PM, and only the first occurrence of the marker gets the span.
        val dayPeriod = if (text.contains(amString)) {
            amString
        } else if (text.contains(pmString)) {
            pmString
        } else {
            ""
        }
        if (dayPeriod.length > 0) {
            // Show the AM/PM marker at half size
            val startIndex = text.indexOf(dayPeriod)
            val spannable = SpannableStringBuilder(text)
            spannable.setSpan(RelativeSizeSpan(0.5f), startIndex, (startIndex + dayPeriod.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = spannable
        }

        timeTextView.text = text
    }

    /**
     * Opens a DatePickerDialog on the calendar's year, month and day. Calendar.MONTH is
     * zero-based, as DatePickerDialog expects. A picked date goes to DateSetListener and a cancel
     * goes to CancelListener, and both are given this fragment.
     */
    fun showDatePicker() {
        val calendar = this.calendar
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(requireContext(), DateSetListener(this), currentYear, currentMonth, currentDay)

        val cancelListener = CancelListener(this)
        datePickerDialog.setOnCancelListener(cancelListener)

        datePickerDialog.show()
    }

    /**
     * Renders the date through ParrotUtils.formatRelativeDate, passing whether ParrotUtils judges
     * the date to fall in the next year.
     */
    fun updateDateText() {
        val isNextYear = ParrotUtils.isNextYear(calendar.timeInMillis)

        val dateString = ParrotUtils.formatRelativeDate(calendar.timeInMillis, isNextYear).toString()
        dateTextView.text = dateString
    }

    /**
     * Checks the button that matches the calendar's day category by ordinal: 0 is today, 1 is
     * tomorrow and 2 is other. Any higher ordinal throws NoWhenBranchMatchedException.
     */
    fun updateDateSelection() {
        val dayCategory = ParrotUtils.getDayCategory(calendar.timeInMillis)
        val dayCategoryCase = dayCategory.ordinal

        when (dayCategoryCase) {
            0 -> todayButton.isChecked = true
            1 -> tomorrowButton.isChecked = true
            2 -> otherButton.isChecked = true
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
