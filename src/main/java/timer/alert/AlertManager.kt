/*
 * Starts and stops the timer alarm. startAlert brings up the timer screen or a notification, then,
 * once per ringing period, starts RingerService, a repeating VibrateTask and a looping
 * MediaPlayer. The fields hold that shared state so stopAlert can find it, undo each step and
 * clear ringing. updateAlert picks one of the two depending on whether any timer is firing.
 * showNotification always posts under R.id.notification_action, so later calls replace the
 * notification and stopAlert cancels it, while VibrateTask reads ringing and vibrateTimer from its
 * own timer thread.
 */
package timer.alert

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.preference.PreferenceManager
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.media.MediaSessionHolder
import app.timer.MediaSessionTask
import app.timer.TimerNotifier
import com.selnozo.galsalia.App
import com.selnozo.galsalia.NotificationButtonAction
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.R
import com.selnozo.galsalia.timer.RingerService
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.util.Timer

object AlertManager {
    /**
     * Set only when vibration is enabled; stopAlert cancels and nulls it.
     */
    @JvmField
    var vibrateTimer: Timer? = null
    @JvmField
    var player: MediaPlayer? = null
    @JvmField
    var focusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Music stream volume read just before the alarm overrides it; stopAlert writes it back.
     */
    @JvmField
    var savedVolume = 0
    /**
     * Released and nulled by stopAlert; nothing in this object assigns it.
     */
    @JvmField
    var sessionHolder: MediaSessionHolder? = null
    /**
     * True from the first startAlert until stopAlert; it keeps a second service, vibration timer
     * or player from starting while one alarm rings.
     */
    @JvmField
    var ringing = false

    // アラーム再生をトリガーするメソッド
    @JvmStatic
    fun startAlert() {
        // From Android 10 an app in the background can't simply start an activity. So unless the
        // timer screen is in front, or the overlay permission is granted and its setting is on,
        // the alert goes out as a notification instead.
        if (!GalsaLiaMainActivity.TimerDisplayFragment.inForeground
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !(Settings.canDrawOverlays(TimerNotifier.getAppContext())
                        && TimerNotifier.getBooleanPref(TimerNotifier.getAppContext().getString(R.string.pref_key_overlay_show_screen), false))
        ) {
            // 画面を出せないので通知で知らせる
            if (!NotificationManagerCompat.from(TimerNotifier.getAppContext()).areNotificationsEnabled()
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // With notifications switched off on Android 13 and later a notification would not
                // show, so MediaSessionTask(1) is posted to the app handler instead.
                App.handler.post(MediaSessionTask(1))
            } else {
                // true selects the high-priority channel, since the notification is then the only
                // sign of the alarm.
                showNotification(true)
            }
        } else {
            // メイン画面を表示する
            val intent = Intent(TimerNotifier.getAppContext(), GalsaLiaMainActivity::class.java)
            // With the screen off, CLEAR_TASK starts the activity in a fresh task; otherwise only
            // NEW_TASK is added, which a non-activity context needs.
            val powerManager = TimerNotifier.getAppContext().getSystemService(Context.POWER_SERVICE) as PowerManager?
            if (powerManager != null && !powerManager.isInteractive) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.action = "ACTION_SHOW_TIMER_REACHED_MESSAGE"
            TimerNotifier.getAppContext().startActivity(intent)
            // false: the timer screen is being shown, so the notification goes to the
            // lower-priority channel.
            showNotification(false)
        }
        // Everything above runs on every call, refreshing screen and notification; the ringer,
        // vibration and sound below start only once per alarm.
        if (ringing)
            return
        ringing = true // 作動してる

        // A failure to start the service is only printed; finally still sets up vibration and
        // sound.
        try {
            // 鳴動サービスを開始
            val ringIntent = Intent(TimerNotifier.getAppContext(), RingerService::class.java)
            ringIntent.action = "com.selnozo.galsalia.action.START_RING"
            ContextCompat.startForegroundService(TimerNotifier.getAppContext(), ringIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // setup vibration
            val prefs = PreferenceManager.getDefaultSharedPreferences(TimerNotifier.getAppContext())
            val enableVibrate = prefs.getBoolean(TimerNotifier.getAppContext().getString(R.string.pref_key_enable_vibrate), true)
            if (enableVibrate) {
                vibrateTimer = Timer().apply {
                    // First vibration at once, then every 1000 ms until stopAlert cancels the
                    // Timer.
                    schedule(VibrateTask(), 0, 1000)
                }
            }

            val noRingtone = prefs.getBoolean(TimerNotifier.getAppContext().getString(R.string.pref_key_no_ringtone), false)
            // -1 means no bundled sound, so the ringtone URI is used below.
            val resource = if (noRingtone) -1 else R.raw.signal6
            val uriString = prefs.getString(TimerNotifier.getAppContext().getString(R.string.pref_key_ringtone_uri), "content://settings/system/alarm_alert")
            // 鳴動しない設定なら何もしない
            if (!uriString.isNullOrEmpty() || resource >= 0) {
                val audioManager = TimerNotifier.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // get focus
                focusListener = AudioFocusListener()
                // Saved before the volume is overridden so stopAlert can restore it.
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                // Sets the music stream to the stored REF_VOLUME, or 5 if unset; flags 0 show no
                // volume UI.
                audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    prefs.getInt("REF_VOLUME", 5), 0)

                // デフォルトのアラームを設定
                val mediaPlayer: MediaPlayer = if (resource >= 0)
                    MediaPlayer.create(TimerNotifier.getAppContext(), resource) // リソース指定なら従う
                else
                    // A ringtone that can't be opened or prepared gives way to the bundled sound.
                    MediaPlayer().run {
                        reset()
                        try {
                            setAudioStreamType(AudioManager.STREAM_MUSIC)
                            setDataSource(TimerNotifier.getAppContext(), Uri.parse(uriString))
                            prepare()
                            this
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            release()
                            null
                        } catch (e: IOException) {
                            e.printStackTrace()
                            release()
                            null
                        }
                    } ?: MediaPlayer.create(TimerNotifier.getAppContext(), R.raw.signal6)
                mediaPlayer.apply {
                    isLooping = true
                    // Rewinds so the loop starts from the beginning.
                    seekTo(0) // 0にする
                    start()
                }
                // Kept so stopAlert can stop and release it; when no sound is set up, player keeps
                // its earlier value.
                player = mediaPlayer
            }
        }
    }

    // 鳴動を止めるメソッド
    @JvmStatic
    fun stopAlert() {
        // 鳴動サービスを止める
        try {
            // Exceptions are only printed so the rest of the cleanup below still runs.
            TimerNotifier.getAppContext().stopService(Intent(TimerNotifier.getAppContext(), RingerService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 音・バイブレーション止める
        vibrateTimer?.apply {
            // Cancelling stops further VibrateTask runs; nulling lets VibrateTask and the next
            // startAlert see it as gone.
            cancel()
            vibrateTimer = null
        }
        // Volume restore and focus release happen only when a player exists, matching the branch
        // of startAlert that set them up.
        player?.apply {
            stop()
            release()
            player = null
            val audioManager = TimerNotifier.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
            // 音量を戻した後にフォーカスを開放する
            focusListener?.let { audioManager.abandonAudioFocus(it) }
        }
        // メディアセッションを解放
        sessionHolder?.apply {
            session?.release()
            sessionHolder = null
        }

        // Notificationを削除
        val notificationManager = TimerNotifier.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes the alert notification that showNotification posts under the same ID.
        notificationManager.cancel(R.id.notification_action)

        // Cleared here so the next startAlert starts ringer, vibration and sound again.
        ringing = false
        // ウェイクロック開放
        val powerManager = TimerNotifier.getAppContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PartialWakelock")
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
        // The alert notification was cancelled above, so when at least one timer is still running
        // the ordinary timer notification is shown again.
        val running = TimerNotifier.getAllTimers().count { it.isRunning }
        if (running > 0) {
            TimerNotifier.showTimerNotification()
        }
    }

    /**
     * すべてのタイマーの状態を見て、アラームを開始または停止します。
     */
    @Synchronized
    fun updateAlert() {
        // Calls through here are serialized on this object's lock; direct calls to startAlert or
        // stopAlert are not. One firing timer is enough to keep the alarm going; with none,
        // stopAlert runs even if nothing is ringing.
        if (TimerNotifier.getAllTimers().find { it.isFiring } != null) {
            startAlert()
        } else {
            stopAlert()
        }
    }

    /**
     * タイマー終了の通知を出す
     */
    @JvmStatic
    fun showNotification(withNotification: Boolean) {
        // 表示するメッセージテキストを作成
        val message = TimerNotifier.getFiringTimers().let {
            // Example: no firing timers gives the alone text, one gives that timer formatted,
            // three gives the many text with "3". FormatTimersCoroutine runs under runBlocking, so
            // the calling thread waits for it.
            when {
                it.size < 1 -> TimerNotifier.getAppContext().getString(R.string.timer_notification_alone)
                it.size == 1 ->
                    runBlocking {
                        FormatTimersCoroutine(it).run()
                    }.toString()
                else -> TimerNotifier.getAppContext().getString(R.string.timer_notification_many, it.size.toString())
            }
        }

        // 通知を設定
        val intent = Intent(TimerNotifier.getAppContext(), GalsaLiaMainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = "ACTION_SHOW_TIMER_REACHED_MESSAGE"
        }
        // true is passed when the notification replaces the timer screen, false when the screen
        // was started as well.
        val notificationChannel = when ( withNotification ) {
            true -> "channel_main_timer_fired"
            false -> "channel_timer_firing"
        }
        val builder = NotificationCompat.Builder(TimerNotifier.getAppContext(), notificationChannel).apply {
            setSmallIcon(R.drawable.ic_status_normal)
            setContentTitle(TimerNotifier.getAppContext().getString(R.string.timer_notification_title))
            setContentText(message)
            when ( withNotification ) {
                true -> setPriority(NotificationCompat.PRIORITY_MAX)
                false -> setPriority(NotificationCompat.PRIORITY_DEFAULT)
            }
            setCategory(NotificationCompat.CATEGORY_ALARM)
            setOngoing(true)
            setAutoCancel(false)
            setLocalOnly(true)
            setShowWhen(false)
            setWhen(0)
            setGroup("grp.default")
            // The request code comes from the current time in milliseconds truncated to Int, so it
            // varies between postings.
            val contentIntent = PendingIntent.getActivity(TimerNotifier.getAppContext(), System.currentTimeMillis().toInt(),
                intent, PendingIntent.FLAG_IMMUTABLE)
            setContentIntent(contentIntent)
            // Full-screen launch is attached only when the system lets this app use it.
            if (NotificationManagerCompat.from(TimerNotifier.getAppContext()).canUseFullScreenIntent()) {
                setFullScreenIntent(contentIntent, true)
            }
            setAutoCancel(true)

            // closeボタン
            val stopIntent = Intent(TimerNotifier.getAppContext(), NotificationButtonAction::class.java).apply {
                    action = "ACTION_STOP" // インテントのアクションを定義
            }
            // PendingIntentを作成
            val stopPendingIntent = PendingIntent.getBroadcast(TimerNotifier.getAppContext(), 0, stopIntent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // Icon 0 gives a text-only action.
            addAction(0, TimerNotifier.getAppContext().getString(R.string._Common_Stop),
                stopPendingIntent)
            // 5分と30分の間隔で定型のスヌーズ
            if ( TimerNotifier.getSecureBoolean("PREF_KEY_foijeksladjkel")
                    || TimerNotifier.isSupported() ) {
                // Example: 5 * 60 * 1000 = 300000 ms and 30 * 60 * 1000 = 1800000 ms, passed to
                // NotificationButtonAction as EXTRA_SNOOZE_TIME. The stop and snooze broadcasts
                // share request code 0 but differ in action, so they remain separate
                // PendingIntents, each replaced by FLAG_CANCEL_CURRENT.
                val snoozeOptions = listOf(
                    Triple("+5分", 5 * 60 * 1000L, "ACTION_SNOOZE_1"), // スヌーズの間隔（ミリ秒）
                    Triple("+30分", 30 * 60 * 1000L, "ACTION_SNOOZE_2") // スヌーズの間隔（ミリ秒）
                )
                // リスト項目を生成
                snoozeOptions.forEach { (label, snoozeTime, snoozeAction) ->
                    val snoozeIntent = Intent(TimerNotifier.getAppContext(), NotificationButtonAction::class.java).apply {
                        action = snoozeAction
                        // スヌーズ時間（ミリ秒）を追加
                        putExtra("EXTRA_SNOOZE_TIME", snoozeTime)
                    }
                    // PendingIntentを生成
                    val pendingIntent = PendingIntent.getBroadcast(TimerNotifier.getAppContext(), 0, snoozeIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    // 通知に項目を追加
                    addAction(0, label, pendingIntent)
                }
            }
        }

        // 通知開始
        val notificationManager = TimerNotifier.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Same ID on every call, so a newer alert notification replaces the previous one.
        notificationManager.notify(R.id.notification_action, builder.build())
    }
}
