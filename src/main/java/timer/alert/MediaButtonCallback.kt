/*
 * Forwards media-session control to holder.handleMediaButton: the play/pause, stop and pause keys
 * from media button intents, plus the onPlay and onPause callbacks.
 */
package timer.alert

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import app.media.MediaSessionHolder

/**
 * メディアボタンのコールバック
 */
class MediaButtonCallback(val holder: MediaSessionHolder) : MediaSessionCompat.Callback() {

    /**
     * Matching keys are consumed here by returning true, so the default handling never sees them.
     */
    override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
        if ((mediaButtonEvent.action == Intent.ACTION_MEDIA_BUTTON)) {
            val event = mediaButtonEvent.extras?.get(Intent.EXTRA_KEY_EVENT) as KeyEvent
            if (event.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || event.keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || event.keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                holder.handleMediaButton()
                return true
            }
        }
        // Other intents and keys go to the default handling, which can still end in onPlay or
        // onPause.
        return super.onMediaButtonEvent(mediaButtonEvent)
    }

    /**
     * Same delegation as onPause().
     */
    override fun onPlay() {
        holder.handleMediaButton()
    }

    /**
     * Requests to play by media ID are ignored.
     */
    override fun onPlayFromMediaId(mediaId: String, extras: Bundle) {
    }

    override fun onPause() {
        holder.handleMediaButton()
    }
}
