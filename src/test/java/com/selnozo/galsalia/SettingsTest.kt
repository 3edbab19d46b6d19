/*
 * Robolectric tests, drawn with native graphics, that change settings through the preference
 * screens and then check the effect on the main screen. Each test stores its main controller in
 * main. openSettings pauses and stops it before building the settings activity, and backToMain
 * destroys the given screens and restarts it, as when a user goes forward and back. The pref,
 * dialog, ok and choose helpers find preferences on the top fragment and drive their dialogs.
 * pixel reads the main screen's background bitmap, so background changes are checked by colour.
 */
package com.selnozo.galsalia

import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Vibrator
import android.provider.Settings
import android.view.Menu
import android.view.ViewGroup
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.preference.*
import com.selnozo.galsalia.ui.ImageGridActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Each test must assign main from AppLauncher.launch before fragment or any helper that
     * touches it is used.
     */
    private lateinit var main: ActivityController<GalsaLiaMainActivity>
    private val fragment get() = main.get().mainFragment
    /**
     * Colours expected at pixel (8, 15) when the aozora or flower background is shown.
     */
    private val aozora = 0xff78bef0.toInt()
    private val flower = 0xfffadc6e.toInt()

    /** Main screen's menu -> Settings; [background]: then its background entry. */
    private fun openSettings(background: Boolean = false): ActivityController<PreferenceActivity> {
        // The intent is taken from the menu first; only then is main paused and stopped, as when
        // the settings activity covers it.
        val intent = AppLauncher.menu(fragment, R.id.menu_settings)
        main.pause().stop()
        val settings = Robolectric.buildActivity(PreferenceActivity::class.java, intent).setup()
        if (background) {
            // single fails unless exactly one header entry points to
            // BackgroundImagePreferenceFragment.
            AppLauncher.settingsEntries(settings.get())
                .single { it.fragment == BackgroundImagePreferenceFragment::class.java.name }.performClick()
            AppLauncher.idle()
        }
        return settings
    }

    private fun backToMain(vararg screens: ActivityController<*>) {
        // Destroys the given screens in the order passed, then brings main back through restart,
        // start and resume.
        screens.forEach { it.pause().stop().destroy() }
        main.restart().start().resume()
        AppLauncher.idle()
    }

    /**
     * Uses the last PreferenceFragmentCompat, so a sub-screen opened from a header is searched
     * rather than the header list; the !! fails the test when the key is absent.
     */
    private fun pref(screen: ActivityController<PreferenceActivity>, key: Int) =
        (screen.get().supportFragmentManager.fragments.last { it is PreferenceFragmentCompat } as PreferenceFragmentCompat)
            .findPreference<Preference>(app.getString(key))!!

    /**
     * Idles first, so a dialog posted by the preceding click has been shown.
     */
    private fun dialog(): AlertDialog { AppLauncher.idle(); return ShadowDialog.getLatestDialog() as AlertDialog }

    /**
     * Handles both appcompat and framework AlertDialog; when the safe cast gives null, the
     * framework type is used.
     */
    private fun ok(dialog: android.app.Dialog) {
        ((dialog as? AlertDialog)?.getButton(BUTTON_POSITIVE) ?: (dialog as android.app.AlertDialog).getButton(BUTTON_POSITIVE)).performClick()
        AppLauncher.idle()
    }

    private fun choose(list: Preference, index: Int) {
        list.performClick()
        // Picks the entry at index in the list preference's dialog, as a tap on that row would.
        dialog().listView.performItemClick(null, index, 0)
        AppLauncher.idle()
    }

    /**
     * Reads from the bitmap held by the main screen's background ImageView; the cast fails if that
     * drawable is not a BitmapDrawable.
     */
    private fun pixel(x: Int, y: Int) = (fragment.binding.backgroundImage.drawable as BitmapDrawable).bitmap.getPixel(x, y)

    private fun openGrid(settings: ActivityController<PreferenceActivity>): ActivityController<ImageGridActivity> {
        pref(settings, R.string.pref_key_background_from_preset).performClick()
        // The preset entry starts ImageGridActivity, and the grid is built from that started
        // intent.
        return Robolectric.buildActivity(ImageGridActivity::class.java, shadowOf(settings.get()).nextStartedActivity).setup()
    }

    /** Gives [bytes] to the background screen as the file the system picker returned. */
    private fun pickOwnImage(bytes: ByteArray) {
        val settings = openSettings(background = true)
        pref(settings, R.string.pref_key_background_from_file).performClick()
        // The URI ends in the byte count, so different inputs get different URIs; the shadow
        // resolver serves the bytes for it.
        val uri = Uri.parse("content://media/external/images/media/" + bytes.size)
        shadowOf(app.contentResolver).registerInputStream(uri, bytes.inputStream())
        // Answers the picker request with RESULT_OK and the URI as data, as the system picker
        // would.
        shadowOf(settings.get()).receiveResult(shadowOf(settings.get()).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        backToMain(settings)
    }

    /** The alarm sound entry opens the system picker (request 1984), which answers [result]. */
    private fun pickRingtone(settings: ActivityController<PreferenceActivity>, result: Intent) {
        pref(settings, R.string.pref_key_ringtone_uri).performClick()
        val picker = shadowOf(settings.get()).nextStartedActivityForResult
        // The ringtone picker must be started with request code 1984.
        assertEquals(1984, picker.requestCode)
        shadowOf(settings.get()).receiveResult(picker.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun settingsFromMenuSaveTimeFormatAlarmChoicesAndRingtone() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        main = AppLauncher.launch()
        val settings = openSettings()
        choose(pref(settings, R.string.pref_key_duration_format), 2) // 1:02:03
        choose(pref(settings, R.string.pref_key_hh_format), 3) // two digits everywhere
        // Turns vibrate on; the end of the test checks that the vibrator is not running once
        // auto-stop has happened.
        pref(settings, R.string.pref_key_enable_vibrate).performClick()
        pref(settings, R.string.preference_auto_stop_time).performClick()
        dialog().findViewById<EditText>(android.R.id.edit)!!.setText("0.5")
        ok(dialog())
        pref(settings, R.string.pref_key_ringtone_uri).performClick()
        val tone = "content://media/internal/audio/media/7"
        pickRingtone(settings, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(tone)))
        assertEquals(tone, prefs.getString(app.getString(R.string.pref_key_ringtone_uri), null))

        backToMain(settings)
        // With the two-digit format chosen, a timer at zero reads 00:00:00.
        assertEquals("00:00:00", main.get().findViewById<GalsaLiaView>(R.id.parrotView)!!.timerText.text.toString())
        val timer = fragment.selectedTimer!!.apply { setTimeHms(0, 0, 1) }
        fragment.binding.startButton.performClick()
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        AppLauncher.waitFor { notices.getNotification(R.id.forceStopNotificationId) != null } // auto-stop after 0.5 s
        // After the force-stop notification appears, the timer is no longer firing and the
        // vibrator is off.
        assertFalse(timer.isFiring)
        assertFalse(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
    }

    @Test
    fun bundledOrOwnBackgroundShowsOnMainScreenAndOffsetMovesIt() {
        main = AppLauncher.launch()
        assertEquals(flower, pixel(8, 15)) // the default
        var settings = openSettings(background = true)
        var grid = openGrid(settings)
        // Item 1 of the bundled grid is the image whose colours the assertions below match to
        // aozora.
        grid.get().findViewById<GridView>(R.id.gridView)!!.performItemClick(null, 1, 1)
        backToMain(grid, settings)
        assertEquals(aozora, pixel(8, 15))
        assertEquals(Color.WHITE, pixel(0, 0)) // its mark at the top left

        // Apply in the grid asks the main screen for the position dialog.
        settings = openSettings(background = true)
        grid = openGrid(settings)
        shadowOf(grid.get()).clickMenuItem(Menu.FIRST)
        backToMain(grid, settings)
        val adjust = dialog()
        ((adjust.findViewById<ViewGroup>(R.id.custom)!!.getChildAt(0) as ViewGroup).getChildAt(0) as SeekBar).progress = 50
        ok(adjust)
        assertEquals(aozora, pixel(0, 0))
        assertEquals(Color.WHITE, pixel(5, 0))
        assertEquals(50, prefs.getInt("PREF_KEY_BACKGROUND_HORIZONTAL_ADJ_1", 0))

        val png = ByteArrayOutputStream()
        // A 4 by 4 red PNG is enough to show that the chosen file replaced the bundled image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, png)
        pickOwnImage(png.toByteArray())
        assertEquals(Color.RED, pixel(0, 0))
    }

    @Test
    fun unreadableImageKeepsTheBackground() {
        main = AppLauncher.launch()
        // Bytes that cannot be decoded as an image: a Loading Error toast appears, the source type
        // stays 0 and the default flower background remains.
        pickOwnImage("not an image".toByteArray())
        assertEquals("Loading Error", ShadowToast.getTextOfLatestToast())
        assertEquals(0, prefs.getInt("PREF_KEY_BACKGROUND_IMAGE_SOURCE_TYPE", 0))
        assertEquals(flower, pixel(8, 15))
    }

    @Test
    fun overlaySwitchWaitsForPermissionAndSilentRingtoneIsKept() {
        main = AppLauncher.launch()
        val settings = openSettings()
        val overlay = pref(settings, R.string.pref_key_overlay_show_screen) as SwitchPreferenceCompat
        overlay.performClick()
        // The switch stays off while the permission dialog is shown; OK then starts the overlay
        // permission screen.
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.overlay_permission_needed_message), ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(overlay.isChecked)
        ok(ask)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(settings.get()).nextStartedActivity.action)
        // Once the permission is granted, pausing and resuming the settings screen turns the
        // stored switch value on.
        ShadowSettings.setCanDrawOverlays(true)
        settings.pause().resume()
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_key_overlay_show_screen), false))

        // "Silent" comes back without a URI: stored as "", and offered as Silent next time.
        pickRingtone(settings, Intent())
        assertEquals("", prefs.getString(app.getString(R.string.pref_key_ringtone_uri), null))
        pref(settings, R.string.pref_key_ringtone_uri).performClick()
        val again = shadowOf(settings.get()).nextStartedActivityForResult.intent
        // containsKey together with a null value shows that the extra is present but null, not
        // missing.
        assertTrue(again.extras!!.containsKey(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI))
        assertNull(again.extras!!.get(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI))
    }
}
