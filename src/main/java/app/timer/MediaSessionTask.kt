/*
 * Runs on demand as a Runnable and keeps one shared MediaSessionHolder in
 * AlertManager.sessionHolder. The kind 1 path builds the holder and its MediaSessionCompat only
 * when they are missing. On every run it then rewrites the session metadata, rebuilds the
 * notification from the firing timers and sets the playback state to match them. The session,
 * notification builder and context live on that holder, so later runs reuse the session but
 * replace the builder. The timer text is formatted by blocking the calling thread on
 * FormatTimersCoroutine.
 */
package app.timer

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver

import timer.alert.AlertManager
import timer.alert.FormatTimersCoroutine
import app.media.MediaSessionHolder
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.R
import kotlinx.coroutines.runBlocking

/**
 * Kind 0 loads preferences. Kind 1 creates or refreshes the media session, the notification and
 * the playback state. Other kinds do nothing.
 */
class MediaSessionTask(@JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // The returned value is discarded.
                TimerNotifier.getPreferences(true)
            }
            1 -> {
                // Creates the media session once, then publishes metadata, the notification and the playback state
                if (AlertManager.sessionHolder == null) {
                    AlertManager.sessionHolder = MediaSessionHolder(TimerNotifier.getAppContext())
                }
                val holder = AlertManager.sessionHolder
                // A holder whose session is already set skips this block, so one session is reused
                // across runs.
                if (holder != null && holder.session == null) {
                    val context = TimerNotifier.getAppContext()
                    // The component name and the broadcast intent both target MediaButtonReceiver,
                    // so media-button presses are delivered to it.
                    val name = ComponentName(
                        context,
                        MediaButtonReceiver::class.java
                    )
                    val intent = Intent("android.intent.action.MEDIA_BUTTON")
                    val holderContext = holder.context
                    intent.setClass(
                        holderContext,
                        MediaButtonReceiver::class.java
                    )
                    // FLAG_IMMUTABLE is required to be stated from API 31 on.
                    val broadcast = PendingIntent.getBroadcast(
                        holderContext,
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    val sessionContext = TimerNotifier.getAppContext()
                    val session = MediaSessionCompat(sessionContext, "Tag", name, broadcast)
                    holder.session = session
                    val callback = holder.callback
                    // Without a holder callback the session gets none. Otherwise the callback runs
                    // on a Handler bound to the looper of the thread calling run, so that thread
                    // must have a Looper or the Handler constructor throws.
                    if (callback == null) {
                        session.setCallback(null, null)
                    } else {
                        session.setCallback(callback, Handler())
                    }
                    // The flags ask for media-button and transport-control events, and the session
                    // is made active so it can receive them.
                    holder.session?.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                    holder.session?.setMediaButtonReceiver(broadcast)
                    holder.session?.isActive = true
                }
                // The holder is read again because the block above may have just created or filled
                // it. Everything below runs on each kind 1 run.
                val activeHolder = AlertManager.sessionHolder
                if (activeHolder != null) {
                    val metadataBuilder = MediaMetadataCompat.Builder()
                    val holderContext = activeHolder.context
                    // The icon bitmap is decoded from resources again on every run.
                    val bitmap = BitmapFactory.decodeResource(
                        holderContext.getResources(),
                        R.drawable.ic_media_session
                    )
                    metadataBuilder.putBitmap(
                        MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON,
                        bitmap
                    )
                    metadataBuilder.putString(
                        MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                        holderContext.getString(R.string.media_session_title)
                    )
                    // Track number and track count are both 1, describing a single-item queue.
                    metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1)
                    metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1)
                    metadataBuilder.putString(
                        MediaMetadataCompat.METADATA_KEY_TITLE,
                        holderContext.getString(R.string.media_session_title)
                    )
                    // The session is non-null here because the block above fills it whenever it is
                    // missing. The cast would throw otherwise.
                    val currentSession = activeHolder.session as MediaSessionCompat
                    currentSession.setMetadata(metadataBuilder.build())
                    val notificationContext = activeHolder.context
                    val intent = Intent(notificationContext, GalsaLiaMainActivity::class.java)
                    // A new, cleared task, so the tap opens a fresh task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // The request code is the current millis truncated to Int, so calls made at
                    // different times use different request codes.
                    val activity = PendingIntent.getActivity(
                        notificationContext,
                        System.currentTimeMillis().toInt(),
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    // A new builder on the channel_timer_state channel replaces any earlier one on
                    // the holder each run. setOnlyAlertOnce keeps re-posts under the same id from
                    // alerting again.
                    val channelBuilder = NotificationCompat.Builder(notificationContext, "channel_timer_state")
                    channelBuilder.setOnlyAlertOnce(true)
                    activeHolder.notificationBuilder = channelBuilder
                    val list = TimerNotifier.getFiringTimers()
                    // runBlocking holds this thread until FormatTimersCoroutine has turned the
                    // firing timers into the content text.
                    val text = runBlocking { FormatTimersCoroutine(list).run() }.toString()
                    val builder = activeHolder.notificationBuilder as NotificationCompat.Builder
                    val style = MediaStyle()
                    // Linking the MediaStyle to the session token ties the notification to this
                    // session's controls.
                    style.setMediaSession(currentSession.sessionToken)
                    builder.setStyle(style)
                    builder.setContentTitle(notificationContext.getString(R.string.media_session_title))
                    builder.setContentText(text)
                    val pauseLabel = notificationContext.getString(R.string.media_session_pause)
                    // The pause action sends a KEYCODE_MEDIA_STOP key-down to the media-button
                    // receiver; without one it is still added but has no intent.
                    val pauseIntent: PendingIntent? = MediaButtonReceiver.buildMediaButtonPendingIntent(
                        notificationContext,
                        PlaybackStateCompat.ACTION_STOP
                    )
                    builder.addAction(
                        android.R.drawable.ic_media_pause,
                        pauseLabel,
                        pauseIntent
                    )
                    builder.setSmallIcon(R.drawable.ic_media_session)
                    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    // contentIntent is set on the built Notification rather than on the builder,
                    // so a tap starts GalsaLiaMainActivity through the PendingIntent created
                    // above.
                    val notification: Notification = builder.build()
                    notification.contentIntent = activity
                    val notificationManager = notificationContext.getSystemService(
                        Context.NOTIFICATION_SERVICE
                    ) as NotificationManager
                    // The fixed id R.id.notification_action makes each run replace the previous
                    // notification instead of adding another.
                    notificationManager.notify(R.id.notification_action, notification)
                    // The firing timers are fetched a second time, so the playback state follows
                    // the list at this moment rather than the one used for the text.
                    val timers = TimerNotifier.getFiringTimers()
                    // The state is playing when a first timer exists and paused otherwise.
                    val playbackState: Int = if (timers.getOrNull(0) != null) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
                    val actions: Long
                    if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                        // Pause is offered while playing and play while paused, and play/pause
                        // toggling is offered in both states.
                        actions = PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PAUSE
                    } else {
                        actions = PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY
                    }
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val playbackSession = activeHolder.session
                    if (playbackSession != null) {
                        // Position -1 marks the position as unknown, and speed 0 keeps it from
                        // advancing. elapsedRealtime stamps when the state was set.
                        val stateCompat = PlaybackStateCompat.Builder()
                            .setState(playbackState, -1, 0.0f, elapsedRealtime)
                            .setActions(actions)
                            .build()
                        playbackSession.setPlaybackState(stateCompat)
                    }
                }
            }
            else -> {}
        }
    }
}
