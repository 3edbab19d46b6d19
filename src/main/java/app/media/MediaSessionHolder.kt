package app.media

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import app.timer.TimerNotifier
import timer.alert.MediaButtonCallback

/**
 * Holds the media session that MediaSessionTask publishes while a timer rings. Its callback turns a
 * media button press into a stop of every firing timer.
 */
class MediaSessionHolder(@JvmField val context: Context) {
    @JvmField
    var session: MediaSessionCompat? = null
    @JvmField
    var callback: MediaSessionCompat.Callback? = MediaButtonCallback(this)
    @JvmField
    var notificationBuilder: NotificationCompat.Builder? = null

    fun handleMediaButton() {
        for (timer in TimerNotifier.getAllTimers()) {
            if (timer.isFiring) {
                timer.stopFiring(true)
            }
        }
    }
}
