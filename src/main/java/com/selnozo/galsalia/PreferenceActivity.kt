package com.selnozo.galsalia

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.IntentCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import app.timer.BaseActivity
import app.timer.PreferenceHandler

/**
 * The settings screen: one PrefsFragment over the whole window.
 */
class PreferenceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, PrefsFragment())
                .commit()
        }
    }

    /**
     * The ringtone picker that PreferenceHandler opens answers here under request 1984. The picked
     * URI is stored under the ringtone key; no URI (Silent) is stored as "".
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1984 && resultCode == RESULT_OK && data != null) {
            val uri = IntentCompat.getParcelableExtra(data, RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri::class.java)
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(getString(R.string.pref_key_ringtone_uri), uri?.toString() ?: "")
                .apply()
        }
    }

    class PrefsFragment : PreferenceFragmentCompat() {
        /**
         * Set when OverlayPermissionClickListener opened the overlay settings screen.
         */
        @JvmField
        var overlaySettingsOpened = false

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences, rootKey)
            findPreference<Preference>(getString(R.string.pref_key_overlay_show_screen))
                ?.onPreferenceChangeListener = PreferenceHandler(this, 1)
            findPreference<Preference>(getString(R.string.PREF_KEY_PLAY_TIMER_SOUND_WHEN_NOT_MUTED))
                ?.onPreferenceChangeListener = PreferenceHandler(this, 0)
            findPreference<Preference>(getString(R.string.pref_key_ringtone_uri))
                ?.onPreferenceClickListener = PreferenceHandler(this, 0)
        }

        /**
         * The title comes back when a sub-screen (background image) is left. Back from the overlay
         * settings with the permission granted, the overlay switch that was refused before is
         * turned on.
         */
        override fun onResume() {
            super.onResume()
            requireActivity().setTitle(R.string.settings_title)
            if (overlaySettingsOpened) {
                overlaySettingsOpened = false
                if (Settings.canDrawOverlays(requireContext())) {
                    findPreference<SwitchPreferenceCompat>(getString(R.string.pref_key_overlay_show_screen))
                        ?.isChecked = true
                }
            }
        }
    }
}
