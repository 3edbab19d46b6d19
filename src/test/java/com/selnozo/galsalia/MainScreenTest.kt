package com.selnozo.galsalia

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import app.ui2.DateTimeDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private fun savedMillis() = App.database.timerDao().getAll()[0].remainTimeOnLastAction

    private fun shown(activity: GalsaLiaMainActivity) =
        activity.findViewById<GalsaLiaView>(R.id.parrotView).timerText.text.toString()

    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0f, 0f, 0))

    @Test
    fun explore() {
        val activity = AppLauncher.launch().get()
        val bg = activity.findViewById<ImageView>(R.id.background_image)
        println("BG drawable=" + bg.drawable)
        println("IVGIF=" + activity.findViewById<ImageView>(R.id.ivGif).drawable)
        println("SHOWN=" + shown(activity))

        // job 2: time dialog
        activity.findViewById<GalsaLiaView>(R.id.parrotView).timerText.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        println("DIALOG=" + dialog)
        dialog.findViewById<NumberPicker>(R.id.minGridView).value = 1
        dialog.findViewById<NumberPicker>(R.id.secondGridView).value = 30
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppLauncher.idle()
        println("SHOWN2=" + shown(activity))
        AppLauncher.waitFor { savedMillis() == 90_000L }

        // tap +minute
        val up = activity.findViewById<View>(R.id.adjust_up_3)
        touch(up, MotionEvent.ACTION_DOWN); touch(up, MotionEvent.ACTION_UP)
        AppLauncher.idle()
        println("SHOWN3=" + shown(activity))
        AppLauncher.waitFor { savedMillis() == 150_000L }
        // hold -second (tens)
        val down = activity.findViewById<View>(R.id.adjust_down_4)
        touch(down, MotionEvent.ACTION_DOWN)
        val timeout = ViewConfiguration.getLongPressTimeout().toLong()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout * 2 + 10))
        touch(down, MotionEvent.ACTION_UP)
        AppLauncher.idle()
        println("SHOWN4=" + shown(activity))
        AppLauncher.waitFor { savedMillis() == 130_000L }

        // job 3
        activity.findViewById<View>(R.id.controls).performClick()
        AppLauncher.idle()
        val picker = activity.supportFragmentManager.findFragmentByTag("dateTimePickerDialogFragment") as DateTimeDialogFragment
        val pd = picker.requireDialog()
        pd.findViewById<View>(R.id.radioTomorrow).performClick()
        pd.findViewById<View>(R.id.timeTextview).performClick()
        val tp = ShadowDialog.getLatestDialog() as TimePickerDialog
        tp.updateTime(10, 0)
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val target = Calendar.getInstance().apply { add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }.timeInMillis
        pd.findViewById<View>(R.id.okButton).performClick()
        AppLauncher.idle()
        println("SHOWN5=" + shown(activity))
        AppLauncher.waitFor { Math.abs(savedMillis() - (target - System.currentTimeMillis())) < 5000 }
    }
}
