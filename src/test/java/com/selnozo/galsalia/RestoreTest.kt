/*
 * Checks the running-timers notification and how timers come back from their database rows when
 * the app is launched again. Each launch builds a new main screen and records its selected timer,
 * so the tickers can be stopped after the test. Rows are read and written through the timer DAO to
 * set up a running, paused, overdue or just-missed state. Each setup is followed by a relaunch and
 * a check of the restored controller.
 */
package com.selnozo.galsalia

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import app.timer.TimerController
import app.timer.TimerNotifier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer

/** Jobs 7 (running-timers notification) and 8 (timers restored from their rows after the process ends). */
@RunWith(RobolectricTestRunner::class)
class RestoreTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller the test creates is collected here, so stopTickers can end its ticker
     * thread.
     */
    private val timers = ArrayList<TimerController>()

    @Before
    fun grant() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /** Ends the tickers of this test's timers (a real process end would take them along). */
    @After
    fun stopTickers() = timers.forEach { it.stopped = true; it.ticker?.interrupt() }

    /** A new process: the launcher's main screen, its timer restored from the database. */
    private fun launch(): GalsaLiaMainActivity.TimerDisplayFragment {
        val fragment = AppLauncher.launch().get().mainFragment
        // The timer is restored asynchronously, so the launch waits until one is selected.
        AppLauncher.waitFor { fragment.selectedTimerId != null }
        timers.add(fragment.selectedTimer!!)
        return fragment
    }

    private fun startFiveMinutes(fragment: GalsaLiaMainActivity.TimerDisplayFragment): TimerController {
        val timer = fragment.selectedTimer!!
        timer.setTimeHms(0, 5, 0)
        fragment.binding.startButton.performClick()
        // The start counts as saved once the row's timeToFire is set.
        AppLauncher.waitFor { row(timer.timerId).timeToFire > 0 }
        return timer
    }

    private fun row(id: Long) = App.database.timerDao().findById(id)!!
    private fun notification(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1191919)
    private fun title() = notification()!!.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString()
    private fun text() = notification()!!.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()

    @Test
    fun runningTimerShowsNotificationThatOpensMainScreen() {
        val fragment = launch()
        startFiveMinutes(fragment)
        assertEquals("Timer", title())
        // After 5 minutes start, about 4 or 5 minutes are left; seconds are padded with a space.
        assertTrue(text(), text().matches(Regex(" [45]m [ 0-9][0-9]s")))
        shadowOf(app).clearNextStartedActivities()
        // Sending the content intent starts the main activity.
        notification()!!.contentIntent.send()
        assertEquals(GalsaLiaMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The start button pauses the timer here, and reset removes the notification.
        fragment.binding.startButton.performClick()
        assertEquals("Paused", title())
        fragment.binding.resetButton.performClick()
        AppLauncher.idle()
        assertNull(notification())
    }

    @Test
    fun notificationShowsEarliestEndOfRunningTimers() {
        // Adds a second timer row, so two controllers can run at once.
        NewTimerSaver(launch().requireActivity() as GalsaLiaMainActivity).save()
        val (a, b) = App.database.timerDao().getAll().map { TimerNotifier.getOrCreateTimer(it.uid) }
        timers += listOf(a, b)
        a.setTimeHms(0, 5, 0)
        TimerController.startAtNow(a)
        b.setTimeHms(0, 2, 0)
        TimerController.startAtNow(b)
        // b ends first at about 2 minutes, so the text shows 1 or 2 minutes.
        AppLauncher.waitFor { notification() != null && title() == "2 timers running" && text().matches(Regex(" [12]m.*")) }
        b.pause()
        assertEquals("2 timers running", title())
        // With b paused, a's 4 to 5 minutes is the earliest running end.
        assertTrue(text(), text().matches(Regex(" [45]m.*")))
        a.pause()
        assertEquals("2 timers paused", title())
        // With both paused, the text shows b's 1 to 2 minutes, the least time left.
        assertTrue(text(), text().matches(Regex(" [12]m.*")))
    }

    @Test
    fun runningTimerIsRestoredFromItsRowAfterProcessEnds() {
        val timer = startFiveMinutes(launch())
        val stored = row(timer.timerId)
        // The row keeps the time at start, 300,000 ms, and shows the timer as not paused.
        assertEquals(300000L, stored.remainTimeOnLastStart)
        assertFalse(stored.isPausing)

        // The second launch builds a new controller from the row, so the restored instance is a
        // different object.
        val fragment = launch()
        val restored = fragment.selectedTimer!!
        assertNotSame(timer, restored)
        assertTrue(restored.isRunning && !restored.paused)
        // Remaining time is worked out from the stored timeToFire and must match it within 1.5 s.
        assertEquals((stored.timeToFire - System.currentTimeMillis()).toDouble(), restored.getRemainingMillis().toDouble(), 1500.0)
        assertEquals(300000L, restored.initialMillis)
        assertEquals("Pause", fragment.binding.startButton.text.toString())
    }

    @Test
    fun restoreFollowsStoredAlarmTime() {
        val first = launch()
        val id = startFiveMinutes(first).timerId
        first.binding.startButton.performClick() // pause
        // Pausing sets isPausing and clears timeToFire to 0.
        AppLauncher.waitFor { row(id).isPausing && row(id).timeToFire == 0L }
        val left = row(id).remainTimeOnLastAction

        // Paused: stays paused with the time it had left.
        var fragment = launch()
        assertTrue(fragment.selectedTimer!!.paused && fragment.selectedTimer!!.isRunning)
        assertEquals(left.toDouble(), fragment.selectedTimer!!.getRemainingMillis().toDouble(), 1000.0)
        assertEquals("Resume", fragment.binding.startButton.text.toString())

        // Alarm long past (over 30 s): cleared back to its set time, the alarm time wiped from the row.
        fun storeAlarm(at: Long) = App.database.timerDao().update(row(id).apply {
            // Stores a running timer with 60,000 ms set and the given alarm time.
            timeToFire = at; isPausing = false; remainTimeOnLastStart = 60000L; remainTimeOnLastAction = 60000L
        })
        // 60 s in the past is longer than 30 s, so the timer goes back to 60,000 ms and is not
        // running.
        storeAlarm(System.currentTimeMillis() - 60000L)
        fragment = launch()
        assertFalse(fragment.selectedTimer!!.isRunning)
        assertEquals(60000L, fragment.selectedTimer!!.getRemainingMillis())
        assertEquals(0L, row(id).timeToFire)

        // Alarm just missed (under 30 s): it rings at once.
        storeAlarm(System.currentTimeMillis() - 5000L)
        // The missed timer starts ringing after the relaunch, and it is stopped so the next launch
        // starts clean.
        fragment = launch()
        val missed = fragment.selectedTimer!!
        AppLauncher.waitFor { missed.isFiring }
        missed.stopFiring(true)
        AppLauncher.idle()

        // Without the exact-alarm grant, the row's values are taken as they are and nothing restarts.
        storeAlarm(System.currentTimeMillis() + 60000L)
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        fragment = launch()
        assertFalse(fragment.selectedTimer!!.isRunning)
        assertEquals(60000L, fragment.selectedTimer!!.getRemainingMillis())
    }
}
