/*
 * Robolectric tests of the main screen's own controls: volume, sound and keep-screen-on, the start
 * screen choice, and adding, renaming and deleting timers. They act through views, menu intents
 * and dialogs via AppLauncher. They then check the default SharedPreferences, the window flags and
 * the timer database. addSecondTimer runs before the rename and delete steps, so there are two
 * pages and deleting one leaves another to select.
 */
package com.selnozo.galsalia

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.ui2.FragmentItemAdapter
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TimersTest {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun volumeSoundAndKeepScreenOnFromTheMainScreen() {
        val controller = AppLauncher.launch()
        val activity = controller.get()
        val binding = activity.mainFragment.binding
        // Key events go to the focused view, so the test waits for the root to take focus before
        // sending volume up.
        AppLauncher.waitFor { binding.root.hasFocus() }
        binding.root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        // One volume-up press stores 6 under REF_VOLUME and shows the panel; moving the bar to 2
        // then stores 2.
        assertEquals(6, prefs.getInt("REF_VOLUME", -1))
        assertEquals(View.VISIBLE, binding.panelContent.visibility)
        binding.volumeBar.progress = 2
        assertEquals(2, prefs.getInt("REF_VOLUME", -1))

        // Sound starts on; one click stores false under the play-sound key.
        assertTrue(binding.soundSwitch.isChecked)
        binding.soundSwitch.performClick()
        assertFalse(prefs.getBoolean(activity.getString(R.string.PREF_KEY_PLAY_TIMER_SOUND_WHEN_NOT_MUTED), true))

        val keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        // Default: on only while a timer runs; none runs.
        AppLauncher.idle()
        assertEquals(0, activity.window.attributes.flags and keepOn)
        // commit writes synchronously, so the value is in place before the pause and resume.
        prefs.edit().putString(activity.getString(R.string.PREF_KEY_KEEP_SCREEN_ON), activity.getString(R.string.screen_always_on)).commit()
        controller.pause().resume()
        AppLauncher.idle()
        assertEquals(keepOn, activity.window.attributes.flags and keepOn)
    }

    /**
     * Picks the last shown appcompat dialog whose message is the start-screen text; last throws if
     * there is none.
     */
    private fun startScreenDialog(): AlertDialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last {
        it.findViewById<TextView>(android.R.id.message)?.text?.toString() ==
            RuntimeEnvironment.getApplication().getString(R.string.default_show_screen_dialog_message)
    }

    @Test
    fun startScreenSetToTheMissingListAsksToKeepThisScreenOrClose() {
        val key = RuntimeEnvironment.getApplication().getString(R.string.pref_key_default_show_screen)
        // With "list" as the start screen, launch shows the dialog. The negative button finishes
        // the activity, and on the next launch the positive button stores "main" and keeps it
        // open.
        prefs.edit().putString(key, "list").commit()
        val closing = AppLauncher.launch().get()
        startScreenDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppLauncher.idle()
        assertTrue(closing.isFinishing)

        val activity = AppLauncher.launch().get()
        startScreenDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppLauncher.idle()
        assertEquals("main", prefs.getString(key, null))
        assertFalse(activity.isFinishing)
    }

    /** Adds a timer from the menu and swipes to its new page; returns its uid. */
    private fun addSecondTimer(fragment: GalsaLiaMainActivity.TimerDisplayFragment): Long {
        val adapter = fragment.binding.timerList.adapter as FragmentItemAdapter
        AppLauncher.menu(fragment, R.id.menu_add_timer)
        // The page count is polled rather than read at once, since adding the timer may finish
        // after the menu call returns.
        AppLauncher.waitFor { adapter.itemCount == 2 }
        fragment.binding.timerList.currentItem = 1
        AppLauncher.idle()
        return adapter.items[1].uid
    }

    @Test
    fun addSwipeRenameAndDeleteARingingTimer() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val fragment = AppLauncher.launch().get().mainFragment
        // The uid of the timer that exists at launch, used later to check which page is selected
        // after the delete.
        val first = App.database.timerDao().getAll()[0].uid
        val second = addSecondTimer(fragment)
        assertEquals(2, App.database.timerDao().getAll().size)
        // Swiping to the new page also makes its timer the selected one.
        assertEquals(second, fragment.selectedTimerId)

        AppLauncher.menu(fragment, R.id.menu_rename_timer)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        AppLauncher.find(dialog.window!!.decorView, android.widget.EditText::class.java)!!.setText("Tea")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the database row and the visible title are polled, since either may update after
        // the click.
        AppLauncher.waitFor { App.database.timerDao().findById(second)!!.label == "Tea" }
        AppLauncher.waitFor { fragment.binding.timerTitle.text.toString() == "Tea" }

        // Deleting a ringing timer stops it; its page goes and the page before it is selected.
        val timer = fragment.selectedTimer!!
        // A one-second timer, so it is firing within the wait.
        timer.setTimeHms(0, 0, 1)
        fragment.binding.startButton.performClick()
        AppLauncher.waitFor { timer.isFiring }
        AppLauncher.menu(fragment, R.id.menu_remove_timer)
        val adapter = fragment.binding.timerList.adapter as FragmentItemAdapter
        // Waits until one page is left and the selection is back on the first timer's uid.
        AppLauncher.waitFor { adapter.itemCount == 1 && fragment.selectedTimerId == first }
        assertNull(App.database.timerDao().findById(second))
        assertFalse(timer.isFiring)
        // The last timer is never removed.
        AppLauncher.menu(fragment, R.id.menu_remove_timer)
        // With one row left, the remove entry leaves the count at 1.
        assertEquals(1, App.database.timerDao().getAll().size)
    }
}
