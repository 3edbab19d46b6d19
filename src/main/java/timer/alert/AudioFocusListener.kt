package timer.alert

import android.media.AudioManager

/**
 * Focus listener for the alarm sound. The alarm keeps ringing whatever the focus change; only
 * stopAlert stops it and abandons the focus.
 */
class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
    }
}
