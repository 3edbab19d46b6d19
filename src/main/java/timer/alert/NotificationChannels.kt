/*
 * Registers four channels in a single call through NotificationManagerCompat. On platforms without
 * notification channels the compat call does nothing. The ids here must match the ones the
 * notifications post to.
 */
package timer.alert

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.selnozo.galsalia.R

/**
 * Creates the notification channels under the ids the notifications use. The ringing channels are
 * silent, since AlertManager plays the alarm sound and vibrates itself.
 */
object NotificationChannels {
    @JvmStatic
    fun createAll(context: Context) {
        // setSound(null, null) and disabled vibration make the two ringing channels silent at the
        // system level. The state and auto-stop channels keep the platform's default sound
        // settings, and the state channel is low importance.
        NotificationManagerCompat.from(context).createNotificationChannelsCompat(listOf(
            NotificationChannelCompat.Builder("channel_timer_state", NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(context.getString(R.string.channel_timer_state)).build(),
            NotificationChannelCompat.Builder("channel_main_timer_fired", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.channel_main_timer_fired))
                .setSound(null, null).setVibrationEnabled(false).build(),
            NotificationChannelCompat.Builder("channel_timer_firing", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.channel_timer_firing))
                .setSound(null, null).setVibrationEnabled(false).build(),
            NotificationChannelCompat.Builder("channel_timer_auto_stop", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.channel_timer_auto_stop)).build(),
        ))
    }
}
