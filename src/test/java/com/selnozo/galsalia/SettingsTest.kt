package com.selnozo.galsalia

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.net.Uri
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @Test
    fun explore() {
        val main = AppLauncher.launch()
        val activity = main.get()
        val bg = activity.findViewById<ImageView>(R.id.background_image)
        println("BG=" + (bg.drawable as? BitmapDrawable)?.bitmap?.let { "${it.width}x${it.height} ${Integer.toHexString(it.getPixel(0, 0))}" })
        activity.findViewById<android.view.View>(R.id.menu_button).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_settings))
        val intent = shadowOf(activity).nextStartedActivity
        println("INTENT=" + intent)
        val settings = Robolectric.buildActivity(PreferenceActivity::class.java, intent).setup()
        val frag = settings.get().supportFragmentManager.fragments[0] as PreferenceFragmentCompat
        println("FRAG=" + frag + " title=" + settings.get().title)
        val fmt = frag.findPreference<ListPreference>(activity.getString(R.string.pref_key_duration_format))!!
        fmt.performClick()
        AppLauncher.idle()
        val d = ShadowDialog.getLatestDialog()
        println("DIALOG=" + d)
        val vib = frag.findPreference<SwitchPreferenceCompat>(activity.getString(R.string.pref_key_enable_vibrate))!!
        vib.performClick()
        println("VIB=" + vib.isChecked)
        val ring = frag.findPreference<Preference>(activity.getString(R.string.pref_key_ringtone_uri))!!
        ring.performClick()
        val ri = shadowOf(settings.get()).nextStartedActivityForResult
        println("RING=" + ri?.intent + " " + ri?.requestCode)
        shadowOf(settings.get()).receiveResult(ri.intent, Activity.RESULT_OK,
            Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")))
        println("RINGPREF=" + androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).all)
        // background
        val bgPref = frag.preferenceScreen.let { s -> (0 until s.preferenceCount).flatMap { i -> val c = s.getPreference(i) as androidx.preference.PreferenceGroup; (0 until c.preferenceCount).map { c.getPreference(it) } } }.first { it.fragment != null }
        bgPref.performClick()
        AppLauncher.idle()
        println("FRAGS=" + settings.get().supportFragmentManager.fragments)
        val bgFrag = settings.get().supportFragmentManager.fragments.last() as PreferenceFragmentCompat
        bgFrag.findPreference<Preference>(activity.getString(R.string.pref_key_background_from_preset))!!.performClick()
        val gi = shadowOf(settings.get()).nextStartedActivity
        println("GRID=" + gi)
        val grid = Robolectric.buildActivity(com.selnozo.galsalia.ui.ImageGridActivity::class.java, gi).setup()
        val gv = grid.get().findViewById<GridView>(R.id.gridView)
        println("GV=" + gv + " count=" + gv.adapter.count)
        gv.performItemClick(null, 1, 1)
        println("FINISHING=" + grid.get().isFinishing + " " + androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).all)
        main.pause().stop()
        settings.pause().stop().destroy()
        main.restart().start().resume()
        AppLauncher.idle()
        println("BG2=" + (bg.drawable as? BitmapDrawable)?.bitmap?.let { "${it.width}x${it.height} ${Integer.toHexString(it.getPixel(0, 0))}" })
        println("TEXT=" + activity.findViewById<GalsaLiaView>(R.id.parrotView).timerText.text)
    }
}
