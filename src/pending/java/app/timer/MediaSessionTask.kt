package app.timer

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadata
import android.media.session.PlaybackState
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.l_2
import android.support.v4.media.session.p_2
import android.support.v4.media.session.q_2
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent

import timer.alert.AlertManager
import alert.NotificationTextTask
import alert.SessionCallback
import com.selnozo.galsalia.App
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import media.SessionHolder

import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

/**
 * Kind 0 loads preferences. Kind 1 creates or refreshes the media session, the notification and
 * the playback state. Other kinds only read a static field.
 */
class MediaSessionTask(@JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val state = App.startupConfig
                Preferences.getPreferences(true)
            }
            1 -> {
                // Creates the media session once, then publishes metadata, the notification and the playback state
                if (AlertManager.sessionHolder == null) {
                    AlertManager.sessionHolder = SessionHolder(12)
                }
                val holder = AlertManager.sessionHolder
                if (holder != null) {
                    val state = App.startupConfig
                    val context = Preferences.getContext()
                    val name = ComponentName(
                        context,
                        q0.a_2::class.java
                    )
                    val intent = Intent("android.intent.action.MEDIA_BUTTON")
                    val holderContext = holder.context as Context
                    intent.setClass(
                        holderContext,
                        q0.a_2::class.java
                    )
                    // 67108864 is FLAG_IMMUTABLE, which API 31 and above require to be stated.
                    val broadcast = PendingIntent.getBroadcast(
                        holderContext,
                        0,
                        intent,
                        67108864
                    )
                    val sessionContext = Preferences.getContext()
                    val session = p_2()
                    session.b = ArrayList()
                    // The tag is the literal "Tag", so this check never throws.
                    if (TextUtils.isEmpty("Tag")) {
                        throw IllegalArgumentException(
                            "tag must not be null or empty"
                        )
                    }
                    val mediaButtonIntent: PendingIntent?
                    if (broadcast == null) {
                        val intent2 = Intent("android.intent.action.MEDIA_BUTTON")
                        intent2.setComponent(name)
                        mediaButtonIntent = PendingIntent.getBroadcast(
                            sessionContext,
                            0,
                            intent2,
                            if (Build.VERSION.SDK_INT >= 31) 33554432 else 0
                        )
                    } else {
                        mediaButtonIntent = broadcast
                    }
                    // The session implementation is chosen by SDK level: 29 and above, 28, or
                    // older.
                    if (Build.VERSION.SDK_INT >= 29) {
                        session.a = android.support.v4.media.session.n_2(sessionContext)
                    } else if (Build.VERSION.SDK_INT >= 28) {
                        session.a = android.support.v4.media.session.m_2(sessionContext)
                    } else {
                        session.a = l_2(sessionContext)
                    }
                    val looper: Looper
                    // Session callbacks arrive on the calling thread's looper, or on the main
                    // looper when the thread has none.
                    if (Looper.myLooper() != null) {
                        looper = Looper.myLooper()!!
                    } else {
                        looper = Looper.getMainLooper()
                    }
                    val handler = Handler(looper)
                    val sessionCallback = android.support.v4.media.session.h_2()
                    (session.a as l_2).e(sessionCallback, handler)
                    (session.a as l_2).a.setMediaButtonReceiver(mediaButtonIntent)
                    ConcurrentHashMap<Any?, Any?>()
                    val token = (session.a as l_2).b
                    if (Build.VERSION.SDK_INT >= 29) {
                        android.support.v4.media.session.g(sessionContext, token)
                    } else {
                        android.support.v4.media.session.f_2(sessionContext, token)
                    }
                    // This is computed once: 320 dp converted to pixels and rounded. For example,
                    // density 2.625 gives 840 + 0.5, which becomes 840.
                    if (p_2.c == 0) {
                        p_2.c = (TypedValue.applyDimension(
                            1,
                            320.0f,
                            sessionContext.getResources().displayMetrics
                        ) + 0.5f).toInt()
                    }
                    holder.session = session
                    val callback = holder.callback as SessionCallback?
                    val sessionImpl = session.a as l_2
                    // A null callback detaches any handler. Handler() binds to the current
                    // thread's looper.
                    if (callback == null) {
                        sessionImpl.e(null, null)
                    } else {
                        sessionImpl.e(callback, Handler())
                    }
                    val sessionForFlags = holder.session as p_2?
                    if (sessionForFlags != null) {
                        (sessionForFlags.a as l_2).a.setFlags(3)
                    }
                    val sessionForReceiver = holder.session as p_2?
                    if (sessionForReceiver != null) {
                        (sessionForReceiver.a as l_2).a.setMediaButtonReceiver(broadcast)
                    }
                    val sessionForActivation = holder.session as p_2?
                    if (sessionForActivation != null) {
                        (sessionForActivation.a as l_2).a.setActive(true)
                        val iterator: Iterator<*> = (sessionForActivation.b as ArrayList<*>).iterator()
                        // `b` was set to an empty list above, so a freshly built session finds
                        // nothing here.
                        if (iterator.hasNext()) {
                            throw t0.a_2.b(iterator)
                        }
                    }
                    val sessionForToken = holder.session as p_2?
                    Objects.toString(sessionForToken?.let { (it.a as l_2).b })
                }
                val activeHolder = AlertManager.sessionHolder
                // This part runs on every call, whether or not the holder was created above.
                if (activeHolder != null) {
                    val metadataBuilder = T0.k_2(21)
                    val holderContext = activeHolder.context as Context
                    val bitmap = BitmapFactory.decodeResource(
                        holderContext.getResources(),
                        2131230986
                    )
                    val keyTypes = MediaMetadataCompat.c
                    // The Bitmap is rejected if DISPLAY_ICON is registered with any type other
                    // than 2.
                    if (keyTypes.containsKey("android.media.metadata.DISPLAY_ICON")
                        && (keyTypes.getOrDefault(
                            "android.media.metadata.DISPLAY_ICON",
                            null
                        ) as Int).toInt() != 2
                    ) {
                        val s = t0.a_2.g(
                            "The ",
                            "android.media.metadata.DISPLAY_ICON",
                            " key cannot be used to put a Bitmap"
                        )
                        throw IllegalArgumentException(
                            s
                        )
                    }
                    (metadataBuilder.b as Bundle).putParcelable(
                        "android.media.metadata.DISPLAY_ICON",
                        bitmap
                    )
                    metadataBuilder.y(
                        "android.media.metadata.DISPLAY_TITLE",
                        holderContext.getString(2131886499)
                    )
                    metadataBuilder.x("android.media.metadata.TRACK_NUMBER")
                    metadataBuilder.x("android.media.metadata.NUM_TRACKS")
                    metadataBuilder.y(
                        "android.media.metadata.TITLE",
                        holderContext.getString(2131886499)
                    )
                    val currentSession = activeHolder.session as p_2
                    val metadataBundle = metadataBuilder.b as Bundle
                    val metadata = MediaMetadataCompat(metadataBundle)
                    val sessionImpl = currentSession.a as l_2
                    sessionImpl.g = metadata
                    val mediaSession = sessionImpl.a
                    // The platform MediaMetadata is built by a parcel round trip and cached in
                    // `b`. Because `metadata` is new on each call, the conversion always runs
                    // here.
                    if (metadata.b == null) {
                        val parcel = Parcel.obtain()
                        metadata.writeToParcel(parcel, 0)
                        parcel.setDataPosition(0)
                        metadata.b =
                            MediaMetadata.CREATOR.createFromParcel(parcel)
                        parcel.recycle()
                    }
                    mediaSession.setMetadata(metadata.b)
                    val notificationContext = activeHolder.context as Context
                    val intent = Intent(notificationContext, GalsaLiaMainActivity::class.java)
                    // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, so the tap
                    // opens a fresh task.
                    intent.flags = 268468224
                    // The request code is the current millis truncated to Int, so calls made at
                    // different times use different request codes. 201326592 is FLAG_IMMUTABLE |
                    // FLAG_UPDATE_CURRENT.
                    val activity = PendingIntent.getActivity(
                        notificationContext,
                        System.currentTimeMillis().toInt(),
                        intent,
                        201326592
                    )
                    val channelBuilder = B.r_2(notificationContext, "channel_timer_state")
                    channelBuilder.c(8, true)
                    activeHolder.notificationBuilder = channelBuilder
                    val cache = TimerStore.cache
                    val list = Preferences.getTimerList()
                    val text = (Q5.D_2.u(NotificationTextTask(list, null)) as String).toString()
                    val builder = activeHolder.notificationBuilder as B.r_2
                    val style = B.q_2(1)
                    val styleSession = activeHolder.session as p_2?
                    style.d = styleSession?.let { (it.a as l_2).b }
                    builder.e(style)
                    builder.e = B.r_2.b(notificationContext.getString(2131886499))
                    builder.f = B.r_2.b(text)
                    val pauseLabel = notificationContext.getString(2131886489)
                    val receiver = q0.a_2.a(notificationContext)
                    val pauseIntent: PendingIntent?
                    if (receiver == null) {
                        // Without a media-button receiver, the pause action is still added but has
                        // no intent.
                        pauseIntent = null
                    } else {
                        val intent3 = Intent("android.intent.action.MEDIA_BUTTON")
                        intent3.setComponent(receiver)
                        // This is a key-down for key code 86. Request code 86 keeps this
                        // PendingIntent apart from the request-code-0 ones.
                        intent3.putExtra("android.intent.extra.KEY_EVENT", KeyEvent(0, 86))
                        intent3.addFlags(268435456)
                        pauseIntent = PendingIntent.getBroadcast(
                            notificationContext,
                            86,
                            intent3,
                            if (Build.VERSION.SDK_INT >= 31) 33554432 else 0
                        )
                    }
                    val pauseAction = B.m_2(
                        android.R.drawable.ic_media_pause,
                        pauseLabel,
                        pauseIntent
                    )
                    builder.b.add(pauseAction)
                    builder.w.icon = 2131230986
                    builder.r = 1
                    val notification: Notification = builder.a()
                    notification.contentIntent = activity
                    App.startupConfig
                    val notificationManager = androidx.datastore.preferences.protobuf.T_2.j(
                        "notification",
                        "null cannot be cast to non-null type android.app.NotificationManager"
                    ) as NotificationManager
                    // The fixed id makes each run replace the same notification instead of adding
                    // one.
                    notificationManager.notify(2131296485, notification)
                    val timers = Preferences.getTimerList()
                    // The state is 3 (playing) when a first timer exists and 2 (paused) otherwise.
                    val playbackState: Int = if (timers.getOrNull(0) != null) 3 else 2
                    val customActions = ArrayList<PlaybackStateCompat.CustomAction>()
                    val actions: Long
                    // 514 is ACTION_PLAY_PAUSE | ACTION_PAUSE, and 516 is ACTION_PLAY_PAUSE |
                    // ACTION_PLAY.
                    if (playbackState == 3) {
                        actions = 514
                    } else {
                        actions = 516
                    }
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val playbackSession = activeHolder.session as p_2?
                    if (playbackSession != null) {
                        // The position is -1 with speed 0. The update time is elapsedRealtime,
                        // which is the clock PlaybackState expects.
                        val stateCompat = PlaybackStateCompat(
                            playbackState, -1, 0, 0.0f, actions, 0, null, elapsedRealtime, customActions, -1, null
                        )
                        val playbackImpl = playbackSession.a as l_2
                        playbackImpl.f = stateCompat
                        // beginBroadcast must be paired with finishBroadcast. A RemoteException
                        // from one client is ignored so the remaining clients still get the state.
                        synchronized(playbackImpl.c) {
                            for (index in playbackImpl.e.beginBroadcast() - 1 downTo 0) {
                                val broadcastItem = playbackImpl.e
                                    .getBroadcastItem(index) as android.support.v4.media.session.b_2
                                try {
                                    broadcastItem.H0(stateCompat)
                                } catch (e: RemoteException) {
                                }
                            }
                            playbackImpl.e.finishBroadcast()
                        }
                        val platformSession = playbackImpl.a
                        // The platform PlaybackState is built once from the compat fields and
                        // cached in `v`.
                        if (stateCompat.v == null) {
                            val stateBuilder: PlaybackState.Builder = q_2.d()
                            q_2.x(
                                stateBuilder, stateCompat.a, stateCompat.b, stateCompat.d,
                                stateCompat.r
                            )
                            q_2.u(stateBuilder, stateCompat.c)
                            q_2.s(stateBuilder, stateCompat.e)
                            q_2.v(stateBuilder, stateCompat.q)
                            val actionIterator = stateCompat.s.iterator()
                            while (actionIterator.hasNext()) {
                                val action = actionIterator.next() as PlaybackStateCompat.CustomAction
                                val actionBuilder = q_2.e(
                                    action.a,
                                    action.b, action.c
                                )
                                q_2.w(actionBuilder, action.d)
                                q_2.a(stateBuilder, q_2.b(actionBuilder))
                            }
                            q_2.t(stateBuilder, stateCompat.t)
                            android.support.v4.media.session.r_2.b(stateBuilder, stateCompat.u)
                            stateCompat.v = q_2.c(stateBuilder)
                        }
                        platformSession.setPlaybackState(stateCompat.v)
                    }
                }
            }
            else -> AlarmManagerSchedulerBroadcastReceiver.a
        }
    }
}
