/*
 * Stores the volume bar's value in the default shared preferences under REF_VOLUME, then has the
 * fragment redraw its volume display. The start and stop touch callbacks do nothing.
 */
package com.selnozo.galsalia

import android.content.Context
import android.media.AudioManager
import android.widget.SeekBar
import androidx.preference.PreferenceManager
import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment

class VolumeSeekBarListener(private val fragment: TimerDisplayFragment) : SeekBar.OnSeekBarChangeListener {

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Runs for user and programmatic changes alike, since fromUser is not checked.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Correct the value if it goes out of range.
        val maxVolume = (TimerNotifier.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The value is clamped to 0 through the STREAM_MUSIC maximum; with a maximum of 15, a
        // progress of 20 is saved as 15 and a progress of -1 as 0.
        val correctProgress = when {
            progress > maxVolume -> maxVolume
            progress < 0 -> 0
            else -> progress
        }
        val context = TimerNotifier.getAppContext()
        // commit writes synchronously, so the value is saved before updateVolumeDisplay runs.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit().putInt("REF_VOLUME", correctProgress).commit()

        fragment.updateVolumeDisplay()
    }
}
