/*
 * Drives the main screen's time setting under Robolectric: the digit dialog, the plus and minus
 * buttons (tapped or held), and the date and clock picker. Actions go through real views and
 * dialogs. Each test then waits until the first timer row's saved remaining time matches the
 * expected value, and compares the text on screen with it. Held buttons are driven by moving the
 * main looper forward by the long-press timeout. One test starts the timer, so it needs the
 * exact-alarm grant, and it ends with a reset.
 */
package com.selnozo.galsalia

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.NumberPicker
import android.widget.TextView
import app.timer.TimerNotifier
import app.ui2.DateTimeDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

/** Jobs 2 and 3: setting a timer's time on the main screen (job 1 is StartTest/DatabaseTest). */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Each test works on the launch's single timer, the first row.
     */
    private fun saved() = App.database.timerDao().getAll()[0]

    private fun shown(a: GalsaLiaMainActivity) = a.findViewById<GalsaLiaView>(R.id.parrotView)!!.timerText.text.toString()

    /**
     * Builds an event at the view's origin, timed at the current uptime.
     */
    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0f, 0f, 0))

    /**
     * Sends down then up as separate events, so the view sees a complete tap rather than a click
     * call.
     */
    private fun tap(a: GalsaLiaMainActivity, id: Int) {
        touch(a.findViewById(id)!!, MotionEvent.ACTION_DOWN)
        touch(a.findViewById(id)!!, MotionEvent.ACTION_UP)
    }

    /**
     * Returns the latest alert dialog; if the click opens none, this is the dialog shown before.
     */
    private fun openTimeDialog(a: GalsaLiaMainActivity): android.app.AlertDialog {
        a.findViewById<GalsaLiaView>(R.id.parrotView)!!.timerText.performClick()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /** In the open DateTimeDialogFragment: today, tomorrow or another date [days] ahead, then hour:00, then OK. */
    private fun pickEnd(a: GalsaLiaMainActivity, days: Int, hour: Int): Long {
        AppLauncher.idle()
        val end = Calendar.getInstance().apply { add(Calendar.DATE, days); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        val dialog = (a.supportFragmentManager.findFragmentByTag("dateTimePickerDialogFragment") as DateTimeDialogFragment).requireDialog()
        dialog.findViewById<View>(listOf(R.id.radioToday, R.id.radioTomorrow, R.id.radioOther)[days])!!.performClick()
        // Only the other-date choice opens a DatePickerDialog; today and tomorrow set the date
        // directly.
        if (days > 1) {
            val datePicker = ShadowDialog.getLatestDialog() as DatePickerDialog
            datePicker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH))
            datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppLauncher.idle() // the date picker answers through the looper
        }
        dialog.findViewById<View>(R.id.timeTextview)!!.performClick()
        val timePicker = ShadowDialog.getLatestDialog() as TimePickerDialog
        timePicker.updateTime(hour, 0)
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        dialog.findViewById<View>(R.id.okButton)!!.performClick()
        AppLauncher.idle()
        return end.timeInMillis - System.currentTimeMillis()
    }

    @Test
    fun setsTimeWithDialogAndDigitButtons() {
        val a = AppLauncher.launch().get()
        val dialog = openTimeDialog(a)
        // 1 minute and 30 seconds are saved as 90,000 ms.
        dialog.findViewById<NumberPicker>(R.id.minGridView)!!.value = 1
        dialog.findViewById<NumberPicker>(R.id.secondGridView)!!.value = 30
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppLauncher.waitFor { saved().remainTimeOnLastAction == 90_000L }
        assertEquals(" 1m 30s", shown(a))

        // 90,000 + 60,000 = 150,000 ms.
        tap(a, R.id.adjust_up_3) // +1 minute
        AppLauncher.waitFor { saved().remainTimeOnLastAction == 150_000L }
        assertEquals(" 2m 30s", shown(a))

        // Held: one step per long-press timeout, none more on release.
        val down = a.findViewById<View>(R.id.adjust_down_4)!! // -10 seconds
        // Two timeouts while held give two steps of 10 seconds: 150,000 − 20,000 = 130,000 ms.
        touch(down, MotionEvent.ACTION_DOWN)
        val timeout = Duration.ofMillis(ViewConfiguration.getLongPressTimeout().toLong())
        shadowOf(Looper.getMainLooper()).idleFor(timeout)
        shadowOf(Looper.getMainLooper()).idleFor(timeout)
        touch(down, MotionEvent.ACTION_UP)
        AppLauncher.waitFor { saved().remainTimeOnLastAction == 130_000L }
        assertEquals(" 2m 10s", shown(a))
    }

    @Test
    fun setsEndByDateAndClock() {
        val a = AppLauncher.launch().get()
        a.findViewById<View>(R.id.controls)!!.performClick() // ClickDispatcher 2
        val expected = pickEnd(a, 2, 10) // another date: in two days
        // A tolerance of 3 s allows for the time spent in the pickers before the value is saved.
        AppLauncher.waitFor { Math.abs(saved().remainTimeOnLastAction - expected) < 3000 }
        // The text shown equals formatDuration of the saved remaining time plus 999 ms.
        assertEquals(TimerNotifier.formatDuration(saved().remainTimeOnLastAction + 999).toString(), shown(a))
    }

    @Test
    fun timeDialogEndButtonRefusesPastTimeThenFillsAndSaves() {
        val a = AppLauncher.launch().get()
        val timeDialog = openTimeDialog(a)
        // This button in the time dialog opens the same date and clock picker.
        timeDialog.findViewById<View>(R.id.defaultTimeButton)!!.performClick()
        pickEnd(a, 0, 0) // today 00:00 has always passed
        val error = ShadowDialog.getLatestDialog()
        assertEquals(a.getString(R.string.date_time_in_past), error.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The picker stays open after the refusal, and the timer still has 0 ms saved.
        assertTrue(a.supportFragmentManager.findFragmentByTag("dateTimePickerDialogFragment")!!.isAdded)
        assertEquals(0L, saved().remainTimeOnLastAction)

        error.dismiss()
        val expected = pickEnd(a, 1, 10)
        assertFalse(timeDialog.isShowing)
        // The hour picker is filled with the whole hours until the end time: 18.5 hours away shows
        // 18.
        assertEquals((expected / 3_600_000).toInt(), timeDialog.findViewById<NumberPicker>(R.id.hourGridView)!!.value)
        AppLauncher.waitFor { Math.abs(saved().remainTimeOnLastAction - expected) < 3000 }
        assertEquals(TimerNotifier.formatDuration(saved().remainTimeOnLastAction + 999).toString(), shown(a))
    }

    @Test
    fun cancelKeepsTimeAndRunningTimerTakesDigitsAsTimeLeft() {
        val a = AppLauncher.launch().get()
        tap(a, R.id.adjust_up_3)
        val dialog = openTimeDialog(a)
        dialog.findViewById<NumberPicker>(R.id.minGridView)!!.value = 5
        // Cancelling keeps the 60,000 ms from the plus tap, not the 5 minutes picked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(60_000L, a.mainFragment.selectedTimer!!.getRemainingMillis())

        // Starting needs the exact-alarm grant.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        a.findViewById<View>(R.id.start_button)!!.performClick()
        AppLauncher.waitFor { saved().timeToFire > 0 }
        // While running the digits open no dialog, and + adds to the time left.
        assertSame(dialog, openTimeDialog(a))
        tap(a, R.id.adjust_up_3)
        // 60,000 ms left plus one minute gives at most 120,000 ms, less the time already run.
        AppLauncher.waitFor { saved().remainTimeOnLastAction in 110_001L..120_000L }
        // The alarm time moves with it: about 120 s from now, within 10 s.
        assertTrue(Math.abs(saved().timeToFire - System.currentTimeMillis() - 120_000) < 10_000)
        a.findViewById<View>(R.id.reset_button)!!.performClick() // ends the tick thread
    }
}
