/*
 * Gathers app-wide static helpers for a timer app: preference reads and writes, a duration
 * formatter, random parrot selection, access to the shared timer cache, and the ongoing
 * timer-state notification. Every preference helper goes through getPreferences. That method
 * returns the default SharedPreferences, or, for secure calls made before migration, a lazily
 * created EncryptedSharedPreferences cached in encryptedPrefs. Timer helpers read and change
 * TimerController.cache only while holding TimerController.lock, and they publish changes through
 * TimerController.timerListData. showTimerNotification finds timers through getAllTimers and
 * findEarliestTimer and condenses them into a TimerTextInfo. It then renders that into a
 * notification built from the shared notificationBuilder and startTime, so those two fields
 * persist between refreshes.
 */
package app.timer

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.RemoteViews
import app.galsalia.support.ParrotUtils
import app.prefs.TimerPref
import util.PaddingUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.selnozo.galsalia.App
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.R
import com.selnozo.galsalia.room.AppDatabase
import com.google.android.ump.ConsentInformation
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.Date

abstract class TimerNotifier {

    companion object {
        /**
         * Cached encrypted preferences. getPreferences creates it on first secure use before
         * migration, under lock, and reuses it afterwards. It stays null while creation keeps
         * failing, so each later call tries again.
         */
        var encryptedPrefs: SharedPreferences? = null
        var consentInfo: ConsentInformation? = null
        /**
         * One builder shared by every showTimerNotification call. Reusing it keeps
         * setOnlyAlertOnce and any earlier settings across refreshes of the same notification.
         */
        var notificationBuilder: NotificationCompat.Builder? = null
        var startTime: Long = 0 //現在のnotificationの開始日時

        /**
         * Monitor that guards the check-then-create of encryptedPrefs in getPreferences.
         */
        val lock = Any()

        @JvmStatic
        fun getSecureBoolean(key: String?): Boolean {
            // Goes through the secure path, so once isPrefsMigrated reports true this reads the
            // default preferences instead of the encrypted file.
            return getPreferences(true)!!.getBoolean(key, false)
        }

        @JvmStatic
        fun saveLong(data: Long, key: String) {
            // commit() writes synchronously on the calling thread, and its boolean result is
            // ignored here and in the other put helpers.
            val preferences = getPreferences(false)!!
            val editor = preferences.edit()
            editor.putLong(key, data)
            editor.commit()
        }

        @JvmStatic
        fun saveDefaultString(value: String) {

            val preferences = getPreferences(false)!!
            val editor = preferences.edit()

            // The key comes from a string resource, so callers pass only the value; the same
            // resource key must be used wherever this setting is read.
            val resourceKey = getAppContext().getString(R.string.pref_key_default_show_screen)
            editor.putString(resourceKey, value)
            editor.commit()
        }

        @JvmStatic
        fun putString(key: String, dataToSave: String) {

            val preferences = getPreferences(false)!!
            val editor = preferences.edit()
            editor.putString(key, dataToSave)
            editor.commit()
        }

        @JvmStatic
        fun putBooleanPref(key: String, dataToSave: Boolean): Unit {

            val preferences = getPreferences(false)!!
            val editor = preferences.edit()
            editor.putBoolean(key, dataToSave)
            editor.commit()
        }

        @JvmStatic
        fun putSecureBoolean(key: String?, dataToSave: Boolean) {

            val preferences = getPreferences(true)!!
            val editor = preferences.edit()
            editor.putBoolean(key, dataToSave)
            editor.commit()
        }

        /**
         * The sent flag is checked only when isRepeat is true, but it is set after every logged
         * event. So a repeat request for the same step is logged at most once, while
         * non-repeat calls always log.
         */
        @JvmStatic
        fun recordDialogChoice(step: OverlayRequestStep, isRepeat: Boolean) {
            // The key embeds step's string form, so each step gets its own sent flag.
            val overlayRepeatKey = "sent_permission_request_overlay_$step"
            //過去に送ったことがあれば送らない
            if (isRepeat && getBooleanPref(overlayRepeatKey, false)) {
                return
            }

            val fireEventType = "permission_request_overlay"
            // Only selects the "source" parameter: "update" when this flag was stored as true,
            // otherwise "new install".
            val hasUpdated =
                getBooleanPref("PREF_KEY_IS_INSTALLED_BEFORE_2_3_0", false)

            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, step.id)
            val source = if (hasUpdated) "update" else "new install"
            bundle.putString("source", source)

            val firebaseAnalytics = FirebaseAnalytics.getInstance(getAppContext())
            firebaseAnalytics.logEvent(
                    fireEventType,
                    bundle
            )
            // Set after every logged event, including non-repeat ones, so a later repeat call for
            // the same step is then suppressed.
            putBooleanPref(overlayRepeatKey, true)
        }

        @JvmStatic
        fun getAppContext(): Context {
            // Requires App.context to be set before any helper here runs; the !! throws otherwise.
            return App.context!!.applicationContext
        }

        @JvmStatic
        fun getAndroidId(): String {
            return Settings.Secure.getString(App.context!!.contentResolver, Settings.Secure.ANDROID_ID)
        }

        @JvmStatic
        fun formatDuration(ms: Long): SpannableString {

            val timeFormatDefault = "0"
            // Both format settings are stored as strings and parsed with toInt(), so they must
            // hold numeric text; "0" is used when unset.
            val format: Int = getPref(getAppContext().getString(R.string.pref_key_duration_format), timeFormatDefault)!!.toInt()

            val hourFormat: Int = getPref(getAppContext().getString(R.string.pref_key_hh_format), timeFormatDefault)!!.toInt()

            // The remainder is truncated to whole seconds. Example: 3,725,999 ms gives 3725 s, 62
            // min, hours 1, minutes 2, seconds 5. Hours are not wrapped, so 25 hours stays 25.
            val totalSeconds = ms / 1000
            val totalMinutes = totalSeconds / 60

            val hours: Int = (totalMinutes / 60).toInt()
            val minutes: Int = ((totalSeconds / 60) % 60).toInt()
            val seconds: Int = ((ms / 1000) % 60).toInt()

            val paddedHours: String
            val paddedMinutes: String
            val paddedSeconds: String

            // hourFormat picks which parts appear and which padding helper each uses. An empty
            // string drops that part entirely, because the builder below skips blank parts.
            when (hourFormat) {
                // Hours are shown only when nonzero. If the hours are zero but there are minutes,
                // only minutes and seconds appear. If both are zero, only seconds appear.
                0 -> {
                    if (hours > 0) {
                        paddedHours = hours.toString()
                        paddedMinutes = PaddingUtils.stringPadding(minutes.toString())
                    } else if (minutes > 0) {
                        paddedMinutes = PaddingUtils.stringPadding(minutes.toString())
                        paddedHours = ""
                    } else {
                        paddedHours = ""
                        paddedMinutes = ""
                    }
                    paddedSeconds = PaddingUtils.stringPadding(seconds.toString())
                }
                1 -> {
                    paddedHours = hours.toString()
                    paddedMinutes = PaddingUtils.stringPadding(minutes.toString())
                    paddedSeconds = PaddingUtils.stringPadding(seconds.toString())
                }
                2 -> {
                    paddedHours = hours.toString()
                    paddedMinutes = PaddingUtils.zeroPadding(minutes)
                    paddedSeconds = PaddingUtils.zeroPadding(seconds)
                }
                3 -> {
                    paddedHours = PaddingUtils.zeroPadding(hours)
                    paddedMinutes = PaddingUtils.zeroPadding(minutes)
                    paddedSeconds = PaddingUtils.zeroPadding(seconds)
                }
                // Like case 0 but with zeroPadding. When hours are zero, minutes are printed as
                // plain digits and are kept even when zero.
                4 -> {
                    if (hours > 0) {
                        paddedHours = hours.toString()
                        paddedMinutes = PaddingUtils.zeroPadding(minutes)
                    } else {
                        paddedMinutes = minutes.toString()
                        paddedHours = ""
                    }
                    paddedSeconds = PaddingUtils.zeroPadding(seconds)
                }
                5 -> {
                    // Hours are dropped when zero, while minutes and seconds always appear.
                    paddedHours = if (hours > 0) hours.toString() else ""
                    paddedMinutes = PaddingUtils.zeroPadding(minutes)
                    paddedSeconds = PaddingUtils.zeroPadding(seconds)
                }
                else -> {
                    paddedHours = PaddingUtils.zeroPadding(hours)
                    paddedMinutes = PaddingUtils.zeroPadding(minutes)
                    paddedSeconds = PaddingUtils.zeroPadding(seconds)
                }
            }

            val hLabel: String
            val mLabel: String
            val sLabel: String

            //単位ラベルのサイズ
            val labelSize: Float
            //単位ラベルの後の空白のサイズ
            val spaceSize: Float

            // format picks the unit labels and their RelativeSizeSpan sizes. A trailing space in a
            // label becomes a separately sized space below, and separator formats such as ":" use
            // size 1f.
            when (format) {
                0 -> {
                    hLabel = "h "
                    mLabel = "m "
                    sLabel = "s"

                    labelSize = 0.5f
                    spaceSize = 0.5f
                }
                1 -> {
                    hLabel = "H "
                    mLabel = "M "
                    sLabel = "S"

                    labelSize = 0.5f
                    spaceSize = 0.5f
                }
                2 -> {
                    hLabel = ":"
                    mLabel = hLabel
                    sLabel = ""

                    labelSize = 1f
                    spaceSize = 1f
                }
                3 -> {
                    hLabel = "."
                    mLabel = hLabel
                    sLabel = ""

                    labelSize = 1f
                    spaceSize = 1f
                }
                4 -> {
                    hLabel = "時 "
                    mLabel = "分 "
                    sLabel = "秒"

                    labelSize = 0.4f
                    spaceSize = 0.5f
                }
                5 -> {
                    hLabel = "時間 "
                    mLabel = "分 "
                    sLabel = "秒"

                    labelSize = 0.4f
                    spaceSize = 0.3f
                }
                else -> {
                    hLabel = ":"
                    mLabel = hLabel
                    sLabel = ""

                    labelSize = 1f
                    spaceSize = 1f
                }
            }

            val builder = SpannableStringBuilder()

            // The label is appended with its spaces trimmed and scaled by labelSize. Example:
            // hours "1" with format 0 gives "1", "h" at 0.5 size, then a 0.5-size space.
            if (isNotBlankText(paddedHours)) {
                builder.append(paddedHours)
                        .append(hLabel.trim { it <= ' ' }, RelativeSizeSpan(labelSize), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // This is true only when the label's first space is its last character. "h " gives
                // 1 == 1, so a space is added; ":" gives -1 vs 0, so none is added.
                if (hLabel.indexOf(" ") == hLabel.length - 1) {
                    builder.append(" ", RelativeSizeSpan(spaceSize), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            if (isNotBlankText(paddedMinutes)) {

                builder.append(paddedMinutes)
                        .append(mLabel.trim { it <= ' ' }, RelativeSizeSpan(labelSize), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                if (mLabel.indexOf(" ") == mLabel.length - 1) {
                    builder.append(" ", RelativeSizeSpan(spaceSize), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            if (isNotBlankText(paddedSeconds)) {
                // Seconds get no trailing space, and sLabel is appended untrimmed. For separator
                // formats sLabel is empty, so only the digits appear.
                builder.append(paddedSeconds).append(sLabel, RelativeSizeSpan(labelSize), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            return SpannableString.valueOf(builder)
        }

        @JvmStatic
        fun isNotBlankText(text: String): Boolean {
            // Trims every character up to and including ' ' (control characters too), so
            // whitespace-only parts count as blank.
            return text.trim { it <= ' ' }.length > 0
        }

        @JvmStatic
        fun pickRandomPreset(): ParrotPreset? {
            //無効かつhiyokoではないもの
            val disabledParrots = ParrotRegistry.parrots.filter {
                // Candidates are parrots that are not enabled, excluding the one named "hiyoko".
                !it.isEnabled && it.name != "hiyoko"
            }
                .shuffled()

            // After shuffling, takeLast(1) yields a single random candidate, or an empty list when
            // there are none.
            val baseParrots = disabledParrots.takeLast(1)
            val firstOrNull: ParrotPreset? = baseParrots.firstOrNull()
            firstOrNull?.let {
                return firstOrNull
            }

            //候補がなければデフォルトのキャラが無効の場合のみ返す
            return ParrotRegistry.defaultParrot.takeIf { !it.isEnabled }
        }

        //前回と違うキャラを取得する
        @JvmStatic
        fun pickRandomParrotType(timerPref: TimerPref): String {

            //設定上で選択可能なキャラ
            val candidateTypes = timerPref.randomParrotCandidates

            //設定上有効なキャラ
            val enabledCandidates = candidateTypes.filter {
                // Keeps only the candidate types whose registered parrot is enabled.
                val isEnabledByUser = ParrotRegistry.getParrotByType(it).isEnabled
                isEnabledByUser
            }

            //候補が1つならそれを返す
            if (enabledCandidates.size == 1) {
                return enabledCandidates.first()
            }
            if (enabledCandidates.size > 0) {
                //前回と違うものからランダムで選ぶ
                val candidates = enabledCandidates.filter { it != timerPref.parrotType }
                        .shuffled()
                // With two or more enabled candidates, the previous timerPref.parrotType is
                // excluded before a random pick. Example: enabled [a, b, c] with previous b gives
                // a random choice from a and c.
                return candidates.first()
            }

            //すべてのキャラの中で有効かつ前回と違うもの
            val otherEnabledParrots = ParrotRegistry.parrots.filter {
                it.isEnabled && it.name != timerPref.parrotType
            }
                .shuffled()
            val baseParrot = otherEnabledParrots.first()
            return baseParrot.name
        }

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            // A new Handler on the main looper is made for each call. post() queues the runnable
            // even when already on the main thread, so it never runs inline.
            val handler = Handler(Looper.getMainLooper())
            handler.post(runnable)
        }

        @JvmStatic
        fun isSupported(): Boolean {
            // Always returns true.
            return true
        }

        @JvmStatic
        fun isPrefsMigrated(context: Context): Boolean {

            //移行済み
            val appContext = getAppContext()
            // The migrated flag is read from the default preferences of the application context,
            // not from the passed context.
            if (PreferenceManager.getDefaultSharedPreferences(appContext)
                    .getBoolean("prefs_migrated_from_encrypted", false)) {
                return true
            }

            // Looks for the encrypted preference file by its path under the app's data directory,
            // next to filesDir.
            val existsOldFile: Boolean =
                File(context.filesDir.parent + "/shared_prefs/secret_shared_preferences.xml").exists()
            //古いファイルなし＝新規インストール
            if (!existsOldFile) {
                val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                editor.putBoolean("prefs_migrated_from_encrypted", true)
                editor.commit()
                return true
            }

            // The old file exists and the flag is not set, so secure reads and writes keep using
            // EncryptedSharedPreferences.
            return false
        }

        @JvmStatic
        fun getPreferences(isSecure: Boolean): SharedPreferences? {
            if (isSecure) {
                // After migration, secure and plain calls share the same default preferences file.
                if (isPrefsMigrated(getAppContext())) {
                    val context = getAppContext()
                    return PreferenceManager.getDefaultSharedPreferences(context)
                }

                //暗号化されたSharedPreferences
                var prefs: SharedPreferences?
                synchronized(lock) {
                    prefs = encryptedPrefs
                    if (prefs == null) {
                        try {
                            encryptedPrefs = EncryptedSharedPreferences.create(
                                    "secret_shared_preferences",
                                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                                    getAppContext(),
                                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                            )
                            // Returns the new instance from inside the synchronized block. A
                            // cached instance is instead copied to prefs and returned after the
                            // block.
                            return encryptedPrefs
                        }
                        catch (e: GeneralSecurityException) {
                            FirebaseCrashlytics.getInstance().log(e.toString())
                            e.printStackTrace()
                        }
                        catch (e: IOException) {
                            FirebaseCrashlytics.getInstance().log(e.toString())
                            e.printStackTrace()
                        }
                        // On a key or I/O failure this returns null and encryptedPrefs stays null.
                        // The callers here unwrap with !!, so the failure surfaces at the call
                        // site.
                        return null
                    }
                }
                return prefs
            }

            val context = getAppContext()
            return PreferenceManager.getDefaultSharedPreferences(context)
        }

        @JvmStatic
        fun getBooleanPref (key: String, defValue: Boolean): Boolean {
            return getPreferences(false)!!.getBoolean(key, defValue)
        }

        @JvmStatic
        fun getBooleanRes (key: Int, defValue: Boolean): Boolean {
            val preferences = getPreferences(false)!!
            return preferences.getBoolean(getAppContext().getString(key), defValue)
        }

        @JvmStatic
        fun getPref(key: String, defValue: String): String? {
            return getPreferences(false)!!.getString(key, defValue)
        }

        @JvmStatic
        fun getLongPref(defValue: Long, key: String): Long {
            return getPreferences(false)!!.getLong(key, defValue)
        }

        @JvmStatic
        fun getIntPref(defValue: Int, key: String): Int {
            return getPreferences(false)!!.getInt(key, defValue)
        }

        @JvmStatic
        fun putBooleanRes(key: Int, value: Boolean): Unit {

            val preferences = getPreferences(false)!!
            val editor = preferences.edit()
            editor.putBoolean(getAppContext().getString(key), value)
            editor.commit()
        }

        @JvmStatic
        fun putInt(dataToSave: Int, key: String) {

            val preferences = getPreferences(false)!!
            val editor = preferences.edit()
            editor.putInt(key, dataToSave)
            editor.commit()
        }

        @JvmStatic
        fun getEncodedBytes(): ByteArray {
            return byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        }

        @JvmStatic
        fun getAllTimers(): ArrayList<TimerController> {
            return synchronized(TimerController.lock) {
                // Copies the values under TimerController.lock, so callers can iterate the
                // snapshot while other threads change the cache.
                ArrayList(TimerController.cache.values)
            }
        }

        @JvmStatic
        fun getFiringTimers(): ArrayList<TimerController> {

            // Filters a fresh snapshot, so later cache changes are not reflected in the returned
            // list.
            return ArrayList(getAllTimers().filter { it.isFiring })
        }

        /**
         * Publishes the current timers to TimerController.timerListData.
         */
        @JvmStatic
        fun notifyTimersChanged() {
            synchronized(TimerController.lock) {
                TimerController.timerListData.postValue(TimerController.cache.values)
            }
        }

        /**
         * The parrot stored under the parrot-face preference, or null when none is stored.
         */
        @JvmStatic
        fun getActiveParrot(): ParrotPreset? {
            // An empty stored type is treated the same as a missing one.
            val type = getPref(getAppContext().getString(R.string.prefs_key_parrot_face), "") ?: return null
            if (type.isEmpty()) return null
            return ParrotRegistry.getParrotByType(type)
        }

        //なければ作成して登録する
        @JvmStatic
        fun getOrCreateTimer(id: Long): TimerController {
            // The whole lookup, load and insert runs under TimerController.lock, so two callers
            // with the same id get the same instance.
            synchronized(TimerController.lock) {
                val timers = TimerController.cache
                if (timers.containsKey(id)) {
                    return timers[id]!!
                }
                val timer = TimerController(id)
                // The timer is loaded before it is put into the cache and published. Readers of
                // the cache therefore only ever see loaded timers, and the loading runs while the
                // lock is held.
                TimerLoadAction(id, timer)()
                timers[id] = timer
                TimerController.timerListData.postValue(timers.values)
                return timer
            }
        }

        @JvmStatic
        fun getDatabase(): AppDatabase {
            return App.database
        }

        @JvmStatic
        fun findEarliestTimer(hasPausedTimer: Boolean): TimerController? {
            // Starts at Long.MAX_VALUE so the first eligible timer always replaces it.
            var earliestTime: Long = Long.MAX_VALUE
            var earliestTimer: TimerController? = null

            for (timer in getAllTimers()) {

                //一時停止中のタイマーを含まない場合は除外
                if (!hasPausedTimer && timer.paused) {
                    continue
                }

                // Non-running timers are always skipped. Paused timers are skipped only when
                // hasPausedTimer is false.
                if (!timer.isRunning) {
                    continue
                }

                // The strict comparison keeps the earlier timer on ties, in snapshot order.
                // Returns null when no timer qualifies.
                if (timer.getRemainingMillis() >= earliestTime) {
                    continue
                }
                earliestTime = timer.getRemainingMillis()
                earliestTimer = timer
            }
            return earliestTimer
        }

        @JvmStatic
        fun refreshNotificationBasedOnAllTimerState() {
            val timers = getAllTimers()
            // Rebuilds the notification as soon as any timer is running. Otherwise it only writes
            // a Crashlytics log line.
            if (!timers.isEmpty()) {
                for (timer in timers) {
                    if (timer.isRunning) {
                        FirebaseCrashlytics.getInstance().log("refreshNotification in refreshNotificationBasedOnAllTimerState")
                        showTimerNotification()
                        return
                    }
                }
            }
            FirebaseCrashlytics.getInstance().log("stop service in refreshNotificationBasedOnAllTimerState")
        }

        @JvmStatic
        fun getTimerSuffix(timer: TimerController): String {
            var dateText = ""
            // Returns an empty string unless the show-completion-time setting is on. Otherwise it
            // returns a space-led suffix: the format_on text, then the relative date and time of
            // displayBase.
            if (getBooleanRes(R.string.pref_key_show_completion_time, false)) {

                val onText = getAppContext().getString(R.string.format_on)
                val displayStartTime = timer.displayBase
                dateText =
                        " $onText " + (ParrotUtils.formatRelativeDate(displayStartTime, ParrotUtils.isNextYear(displayStartTime)) +
                                " " + ParrotUtils.formatTime(displayStartTime))
            }
            return dateText
        }

        @JvmStatic
        fun showTimerNotification() {

            //一時停止中を含む実行中のタイマー
            val runningOnlyTimers = getAllTimers().filter { it.isRunning }

            // Each branch yields a TimerTextInfo holding the title, the time text, the remaining
            // milliseconds (-1 when no countdown) and whether the chronometer should run.
            val timerText = when {
                //実行中のタイマーがない
                runningOnlyTimers.isEmpty() -> {
                    val defMessage = getAppContext().getString(R.string.title_template_timer)
                    TimerTextInfo(defMessage, "", -1L, false)
                }
                // Exactly one timer. findEarliestTimer(true) accepts paused timers, so it returns
                // that same timer.
                runningOnlyTimers.size == 1 -> {

                    val timer = findEarliestTimer(true)
                    if (timer != null) {
                        val dateText = timer.getRemainingText().toString()

                        val labelOptional = getDatabase().backgroundDao().findById(timer.timerId)
                        val label = labelOptional?.label

                        // A paused timer gets the pause title plus an optional " : label", no
                        // completion suffix, and running=false, so the static text layout is used
                        // below.
                        if (timer.paused) {

                            //paused時はsuffixが入らない
                            val title = if (label != null && label.length != 0) " : $label" else ""

                            val pauseTitle = getAppContext().getString(R.string.pause_title_format) + title
                            TimerTextInfo(pauseTitle, dateText, timer.getRemainingMillis(), false)
                        }
                        else {

                            //ラベルがなければデフォルトのタイトル
                            val text = if (label == null || label.length == 0) {
                                getAppContext().getString(R.string.title_template_timer)
                            } else {
                                label
                            }

                            val suffix = getTimerSuffix(timer)
                            val title1 = text + suffix
                            TimerTextInfo(title1, dateText, timer.getRemainingMillis(), true)
                        }
                    }
                    else {
                        TimerTextInfo("", "", -1L, false)
                    }
                }
                else -> {

                    //2件以上のタイマー

                    //一時停止中のタイマー
                    val pausedTimers = runningOnlyTimers.filter { it.paused }

                    //すべて止まっていた場合
                    if (pausedTimers.size == runningOnlyTimers.size) {

                        val timer = findEarliestTimer(true)
                        if (timer != null) {
                            val dateText = timer.getRemainingText().toString()
                            val title = getAppContext().getString(
                                R.string.timer_count_paused_format,
                                runningOnlyTimers.size.toString()
                            )
                            TimerTextInfo(title, dateText, -1L, false)
                        }
                        else {
                            TimerTextInfo("", "", -1L, false)
                        }
                    }
                    else {

                        //一時停止中以外で最も早く終わるタイマー
                        val timer = findEarliestTimer(false)

                        if (timer != null) {
                            val dateText = timer.getRemainingText().toString()

                            val total = getAppContext().getString(
                                R.string.timer_count_multiple_minutes_later_format,
                                runningOnlyTimers.size.toString()
                            )

                            val suffix = getTimerSuffix(timer)
                            TimerTextInfo(total + suffix, dateText, timer.getRemainingMillis(), true)
                        }
                        else {
                            val message = getAppContext().getString(
                                R.string.timer_count_multiple_minutes_later_format,
                                runningOnlyTimers.size.toString()
                            )
                            TimerTextInfo(message, formatDuration(0L).toString(), -1L, false)
                        }
                    }
                }
            }

            // All text is computed first. Without POST_NOTIFICATIONS the method then returns
            // before posting anything.
            val isNotificationPermitted = ContextCompat.checkSelfPermission(
                getAppContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED

            if (!isNotificationPermitted) {
                return
            }

            val title = timerText.title

            //API 36以降は別の通知も出す
            if (Build.VERSION.SDK_INT >= 36) {
                val summaryBuilder = NotificationCompat.Builder(getAppContext(), "channel_timer_state")
                summaryBuilder.setSmallIcon(R.drawable.ic_vector_notification)
                summaryBuilder.setContentTitle(title)
                summaryBuilder.setContentText(getAppContext().getString(R.string.title_template_timer))
                summaryBuilder.setGroup("grp.timer_state")
                summaryBuilder.setGroupSummary(true)
                summaryBuilder.setShowWhen(false)
                val notification = summaryBuilder.build()

                NotificationManagerCompat.from(getAppContext()).notify(2191919, notification)
            }

            val notificationManager = NotificationManagerCompat.from(getAppContext())

            // Set on the first call and then reused, so every refresh passes the same value to
            // setWhen.
            if (startTime == 0L) {
                startTime = Date().time
            }

            if (notificationBuilder == null) {
                val newBuilder = NotificationCompat.Builder(getAppContext(), "channel_timer_state")
                //FLAG_ONLY_ALERT_ONCE
                newBuilder.setOnlyAlertOnce(true)
                notificationBuilder = newBuilder
            }
            val builder = notificationBuilder!!

            //タイトルと本文
            builder.setContentTitle(title)
            val text = timerText.timeText
            builder.setContentText(text)

            builder.setSmallIcon(R.drawable.ic_vector_notification)
            builder.setWhen(startTime)
            builder.setShowWhen(false)
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            builder.setGroup("grp.timer_state")

            val countDownMillSec = timerText.remainTime
            val isChronometerRunning = timerText.running
            // A countdown is shown only with a known remaining time and a running timer; every
            // other case uses the plain text layout.
            if (countDownMillSec >= 0L && isChronometerRunning) {
                //カウントダウン表示
                val packageName = getAppContext().packageName
                // The chronometer base is in the elapsedRealtime clock. Example: 60,000 ms
                // remaining gives a base of now + 60,500, half a second beyond the remaining time.
                val end = SystemClock.elapsedRealtime() + countDownMillSec + 500

                val remoteViews = RemoteViews(packageName, R.layout.views_notification_timer)
                remoteViews.setChronometerCountDown(R.id.remoteview_chronometer, true)
                remoteViews.setChronometer(R.id.remoteview_chronometer, end, null, isChronometerRunning)
                remoteViews.setTextViewText(R.id.remoteview_notification_headline, title)

                builder.setCustomContentView(remoteViews)
                // The same RemoteViews serves both the collapsed and the expanded view.
                builder.setCustomBigContentView(remoteViews)
            }
            else {
                val packageName = getAppContext().packageName
                val remoteViews = RemoteViews(packageName, R.layout.views_notification_text)

                remoteViews.setTextViewText(R.id.remoteview_notification_headline, title)
                remoteViews.setTextViewText(R.id.remoteview_notification_short_message, text)

                builder.setCustomContentView(remoteViews)
                builder.setCustomBigContentView(remoteViews)
            }

            val intent = Intent(getAppContext(), GalsaLiaMainActivity::class.java)
            // The request code is the current time in milliseconds truncated to Int.
            // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same code before a
            // new one is created.
            val requestCode = System.currentTimeMillis().toInt()
            builder.setContentIntent(PendingIntent.getActivity(
                getAppContext(),
                requestCode,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            ))

            val summaryNotification = builder.build()
            // Posting under the same fixed id 1191919 replaces the earlier notification instead of
            // adding another.
            notificationManager.notify(1191919, summaryNotification)
        }
    }
}
