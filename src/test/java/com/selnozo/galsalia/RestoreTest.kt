package com.selnozo.galsalia

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import app.timer.TimerController
import app.timer.TimerNotifier
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class RestoreTest {
    @Test
    fun explore() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val activity = AppLauncher.launch().get()
        val fragment = activity.mainFragment
        AppLauncher.waitFor { fragment.selectedTimerId != null }
        val timer = fragment.selectedTimer!!
        println("EXPL selected=${timer.timerId}")
        timer.setTimeHms(0, 5, 0)
        fragment.binding.startButton.performClick()
        AppLauncher.idle()
        println("EXPL running=${timer.isRunning} paused=${timer.paused} remain=${timer.getRemainingMillis()}")
        AppLauncher.waitFor { App.database.timerDao().findById(timer.timerId)!!.timeToFire > 0 }
        val row = App.database.timerDao().findById(timer.timerId)!!
        println("EXPL row=$row")
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(nm).allNotifications.forEach { println("EXPL notif ${it.channelId} ${it.extras.get(NotificationCompat.EXTRA_TITLE)} / ${it.extras.get(NotificationCompat.EXTRA_TEXT)} intent=${shadowOf(it.contentIntent).savedIntent}") }
        val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        println("EXPL alarms=${shadowOf(am).scheduledAlarms.map { it.triggerAtTime }}")
        val controller2 = AppLauncher.launch()
        val f2 = controller2.get().mainFragment
        AppLauncher.waitFor { f2.selectedTimerId != null }
        val t2 = f2.selectedTimer!!
        println("EXPL restored same=${t2 === timer} running=${t2.isRunning} paused=${t2.paused} remain=${t2.getRemainingMillis()} init=${t2.initialMillis}")
        println("EXPL text=${f2.view?.findViewById<android.widget.TextView>(R.id.timerText)?.text}")
        timer.reset(); t2.reset()
    }
}
