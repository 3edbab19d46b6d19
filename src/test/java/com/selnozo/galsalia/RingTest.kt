/*
 * Checks a timer from start to ring and stop: pause and resume, the exact-alarm prompt, sound,
 * vibration, notification actions, snooze, auto stop and media buttons. Each test launches the app
 * through start, which sets the alarm grant and a fake media length before the launch. start then
 * sets the seconds and taps Start. Ringing is detected through isFiring and AlertManager.player,
 * and the scheduled alarms and posted notifications are read from the Robolectric shadows.
 */
package com.selnozo.galsalia

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.media.MediaSessionHolder
import app.timer.TimerController
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import java.io.IOException
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import timer.alert.AlertManager
import timer.alert.VibrateTask

@RunWith(RobolectricTestRunner::class)
class RingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Getters, so each read returns the shadow of the service as it is now.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** Launches the app, sets the selected timer to [seconds] and taps Start. */
    private fun start(seconds: Int, grant: Boolean = true): Pair<TimerDisplayFragment, TimerController> {
        ShadowAlarmManager.setCanScheduleExactAlarms(grant)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val fragment = AppLauncher.launch().get().mainFragment
        AppLauncher.waitFor { fragment.selectedTimer != null }
        val timer = fragment.selectedTimer!!
        timer.setTimeHms(0, 0, seconds)
        fragment.binding.startButton.performClick()
        return fragment to timer
    }

    /**
     * Ringing counts as begun only once the timer fires and a player exists.
     */
    private fun ring(timer: TimerController) = AppLauncher.waitFor { timer.isFiring && AlertManager.player != null }

    @Test
    fun startPauseResumeReset() {
        // Without the grant, Start shows the exact-alarm prompt, and the timer does not start.
        val (fragment, timer) = start(10, grant = false)
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.exact_alarm_dialog_message), prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppLauncher.idle()
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(app).nextStartedActivity.action)
        assertFalse(timer.isRunning)

        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val button = fragment.binding.startButton
        button.performClick()
        assertTrue(timer.isRunning)
        assertEquals(app.getString(R.string.timer_pause), button.text.toString())
        // Running schedules exactly one alarm.
        assertEquals(1, alarms.scheduledAlarms.size)

        button.performClick()
        assertEquals(app.getString(R.string.timer_resume), button.text.toString())
        val left = timer.getRemainingMillis()
        // While paused, the remaining time stays the same over a 300 ms wait, and the alarm is
        // cancelled.
        Thread.sleep(300)
        assertEquals(left, timer.getRemainingMillis())
        assertEquals(0, alarms.scheduledAlarms.size)

        button.performClick()
        assertFalse(timer.paused)
        assertEquals(1, alarms.scheduledAlarms.size)
        // Resuming keeps the time left within 500 ms of the paused value.
        assertTrue(timer.getRemainingMillis() in left - 500..left)

        fragment.binding.resetButton.performClick()
        assertFalse(timer.isRunning)
        // Reset goes back to the 10 s set, 10,000 ms.
        assertEquals(10000L, timer.getRemainingMillis())
        assertEquals(app.getString(R.string.timer_start), button.text.toString())
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    @Test
    fun timerEndRingsWithSoundVibrationServiceAndScreen() {
        // The chosen ringtone can't be opened: the bundled sound rings instead.
        val ringtone = "content://media/external/audio/media/404"
        // Volume 3 is saved here and read back from STREAM_MUSIC, and the ringtone uri is one that
        // cannot be opened.
        prefs.edit().putInt("REF_VOLUME", 3).putBoolean(app.getString(R.string.pref_key_no_ringtone), true)
            .putString(app.getString(R.string.pref_key_ringtone_uri), ringtone).commit()
        // Opening this uri throws IOException in the shadow media player.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(ringtone)), IOException("unreadable"))
        val (fragment, timer) = start(1)
        ring(timer)
        AppLauncher.idle()
        assertTrue(AlertManager.player!!.isPlaying)
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        AppLauncher.waitFor { shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating }
        // The ring starts the START_RING service and opens the main activity with the
        // timer-reached action.
        assertEquals("com.selnozo.galsalia.action.START_RING", shadowOf(app).nextStartedService.action)
        assertEquals(GalsaLiaMainActivity.ACTION_SHOW_TIMER_REACHED_MESSAGE, shadowOf(app).nextStartedActivity.action)
        val alert = notifications.getNotification(R.id.notification_action)
        assertEquals(listOf(app.getString(R.string._Common_Stop), "+5分", "+30分"), alert.actions.map { it.title.toString() })
        // Moves the main looper forward 50 ms per check until the ringing layout is shown.
        AppLauncher.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            fragment.binding.backLayout.visibility == View.VISIBLE
        }
        fragment.binding.stopButton.performClick()
        AppLauncher.waitFor { !timer.isFiring && AlertManager.player == null }
        // After the stop, the timer is back at its set 1 s.
        assertEquals(1000L, timer.getRemainingMillis())
        // A vibration run that comes just after the stop does nothing.
        VibrateTask().run()
    }

    @Test
    fun stopAndSnoozeFromNotificationAndMainScreen() {
        val (fragment, timer) = start(1)
        ring(timer)
        // Action 0 stops the ringing, removes the notification and resets the time to 1,000 ms.
        notifications.getNotification(R.id.notification_action).actions[0].actionIntent.send()
        AppLauncher.waitFor { !timer.isFiring }
        assertNull(AlertManager.player)
        assertNull(notifications.getNotification(R.id.notification_action))
        assertEquals(1000L, timer.getRemainingMillis())

        fragment.binding.startButton.performClick()
        ring(timer)
        // Action 1 adds 5 minutes: the time left falls between 295,000 and 300,000 ms.
        notifications.getNotification(R.id.notification_action).actions[1].actionIntent.send()
        AppLauncher.waitFor { timer.isRunning && !timer.isFiring }
        assertTrue(timer.getRemainingMillis() in 295000L..300000L)
        assertNull(AlertManager.player)

        fragment.binding.resetButton.performClick()
        AppLauncher.waitFor { !timer.started }
        fragment.binding.startButton.performClick()
        ring(timer)
        // The snooze button runs the timer again for about one minute, 55,000 to 60,000 ms.
        fragment.binding.snoozeButton.performClick()
        AppLauncher.waitFor { timer.isRunning && !timer.isFiring }
        assertTrue(timer.getRemainingMillis() in 55000L..60000L)
        fragment.binding.resetButton.performClick()
        assertEquals(1000L, timer.getRemainingMillis())
    }

    @Test
    fun autoStopAndMediaButtonEndTheRinging() {
        // With this auto-stop value, the ringing ends without any input and the auto-stopped
        // notification is posted.
        prefs.edit().putString(app.getString(R.string.preference_auto_stop_time), "0.5").commit()
        val (fragment, timer) = start(1)
        ring(timer)
        AppLauncher.waitFor { !timer.isFiring }
        assertNull(AlertManager.player)
        assertEquals(app.getString(R.string.notification_timer_auto_stopped_title),
            notifications.getNotification(R.id.forceStopNotificationId).extras.getString("android.title"))

        prefs.edit().putString(app.getString(R.string.preference_auto_stop_time), "60").commit()
        fragment.binding.startButton.performClick()
        ring(timer)
        val callback = MediaSessionHolder(app).callback!!
        fun press(code: Int) = callback.onMediaButtonEvent(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, code)))
        // Volume up leaves the timer firing; media stop ends it.
        press(KeyEvent.KEYCODE_VOLUME_UP)
        assertTrue(timer.isFiring)
        press(KeyEvent.KEYCODE_MEDIA_STOP)
        AppLauncher.waitFor { !timer.isFiring && AlertManager.player == null }
    }
}
