package com.selnozo.galsalia

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import app.timer.TimerNotifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import timer.alert.AlertManager

@RunWith(RobolectricTestRunner::class)
class RingTest {
    @Test
    fun explore() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val activity = AppLauncher.launch().get()
        val app = RuntimeEnvironment.getApplication()
        val fragment = activity.mainFragment
        AppLauncher.waitFor { fragment.selectedTimer != null }
        val timer = fragment.selectedTimer!!
        timer.setTimeHms(0, 0, 1)
        fragment.binding.startButton.performClick()
        AppLauncher.idle()
        val d = ShadowAlertDialog.getLatestAlertDialog()
        println("DIALOG1 " + d + " " + (d?.let { shadowOf(it).message }))
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        fragment.binding.startButton.performClick()
        AppLauncher.idle()
        println("STARTED running=" + timer.isRunning + " rem=" + timer.getRemainingMillis() + " btn=" + fragment.binding.startButton.text)
        val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        println("ALARM " + shadowOf(am).nextScheduledAlarm?.triggerAtTime + " now " + System.currentTimeMillis())
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        AppLauncher.waitFor { timer.isFiring }
        AppLauncher.idle()
        println("FIRING player=" + AlertManager.player + " playing=" + AlertManager.player?.isPlaying + " ringing=" + AlertManager.ringing)
        Thread.sleep(300)
        val vib = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        println("VIB " + shadowOf(vib).isVibrating + " " + shadowOf(vib).milliseconds)
        println("SERVICE " + shadowOf(app).nextStartedService)
        println("ACTIVITY " + shadowOf(app).nextStartedActivity)
        for (n in shadowOf(nm).activeNotifications) println("NOTIF " + n.id + " " + n.notification.channelId + " " + n.notification.extras)
        println("back=" + fragment.binding.backLayout.visibility + " front=" + fragment.binding.frontLayout.visibility)
        val pts = app.packageManager
        val stop = Intent(app, NotificationButtonAction::class.java).setAction("ACTION_STOP")
        NotificationButtonAction().onReceive(app, stop)
        AppLauncher.idle()
        println("STOPPED firing=" + timer.isFiring + " player=" + AlertManager.player + " rem=" + timer.getRemainingMillis() + " points=" + app.timer.ParrotSchedule.getStoredCount())
        for (n in shadowOf(nm).activeNotifications) println("NOTIF2 " + n.id + " " + n.notification.channelId)
    }
}
