/*
 * Saves the play-sound-when-not-muted switch to the given preferences, lets the owner update its
 * sound toggle, and when switched on asks ParrotUtils to check overlay permission.
 */
package app.timer

import android.content.SharedPreferences
import android.widget.CompoundButton
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.R
import app.galsalia.support.ParrotUtils

class PreferenceToggleListener(val prefs: SharedPreferences, val owner: GalsaLiaMainActivity.TimerDisplayFragment): CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val editor = prefs.edit()
        // commit() writes synchronously, so the value is stored before updateSoundToggle runs.
        editor.putBoolean(TimerNotifier.getAppContext().getString(R.string.PREF_KEY_PLAY_TIMER_SOUND_WHEN_NOT_MUTED), isChecked).commit()
        owner.updateSoundToggle()
        if (isChecked) {
            ParrotUtils.checkOverlayPermission(owner.requireActivity())
        }
    }
}
