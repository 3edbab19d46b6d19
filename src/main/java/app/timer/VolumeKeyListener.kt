/*
 * Lets the volume keys drive the fragment's volume bar: each key-down expands the panel and moves
 * the bar one step, or to 0 for mute, and consumes the event. Key-up events and all other keys
 * return false, so the system still handles them.
 */
package app.timer

import android.view.KeyEvent
import android.view.View
import com.selnozo.galsalia.GalsaLiaMainActivity

class VolumeKeyListener(val owner: GalsaLiaMainActivity.TimerDisplayFragment) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            return when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    owner.expandPanel()
                    owner.binding.volumeBar.progress = owner.binding.volumeBar.progress - 1
                    true
                }
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    owner.expandPanel()
                    owner.binding.volumeBar.progress = owner.binding.volumeBar.progress + 1
                    true
                }
                KeyEvent.KEYCODE_VOLUME_MUTE -> {
                    owner.expandPanel()
                    owner.binding.volumeBar.progress = 0
                    true
                }
                else -> false
            }
        }
        // Non key-down actions, including key-up for the volume keys, are not consumed.
        return false
    }
}
