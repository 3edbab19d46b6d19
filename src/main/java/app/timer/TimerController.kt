/*
 * Runs one countdown timer whose duration lives in a UTC Calendar cleared to the epoch, so
 * calendar.timeInMillis is the duration in milliseconds. start records a start epoch, sets an
 * alarm clock through AlarmManager for the end time and launches a tick thread. While running,
 * getRemainingMillis derives the time left from the calendar plus startEpoch minus now. pause,
 * reset and stopFiring fold time back into the calendar. Most changes end in updateDisplayBase or
 * refresh, which launch SaveTimerStateJob, and listener callbacks run while holding the lock on
 * the listeners map.
 */
package app.timer

import timer.alert.AlertManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.SpannableString
import android.text.format.DateUtils
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import app.debug.DebugLog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selnozo.galsalia.App
import com.selnozo.galsalia.timer.AlarmReciever
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.Timer
import kotlin.math.max

/**
 * timerId converted to Int is the request code that makes scheduleAlarm and cancelAlarm build
 * matching PendingIntents.
 */
class TimerController(@JvmField val timerId: Long) {

    /**
     * While true, getRemainingMillis reports 0; only stopFiring clears it here.
     */
    @JvmField
    var isFiring: Boolean = false
    @JvmField
    var active: Boolean = false
    @JvmField
    var stopped = false
    @JvmField
    var paused = false
    /**
     * Makes start return at once after its first call on this instance.
     */
    @JvmField
    var started = false
    @JvmField
    var tickTimer: Timer? = null

    @JvmField
    val timeLiveData = MutableLiveData<Long>()

    /**
     * Holds a duration, not a date, so fields such as HOUR_OF_DAY read the parts of that duration.
     */
    @JvmField
    val calendar: Calendar
    /**
     * Duration captured by start; reset and stopFiring restore the calendar to it.
     */
    @JvmField
    var initialMillis:Long = 0
    /**
     * Wall-clock time at which the running timer ends, or 0 after pause and reset.
     */
    var displayBase:Long = 0
        private set
    @JvmField
    var elapsedBase:Long= 0
    /**
     * Wall-clock moment from which the calendar duration counts down; refresh moves it to now.
     */
    @JvmField
    var startEpoch = 0L
    @JvmField
    var ticker: Thread? = null
    /**
     * Wall-clock time of the last database write made for this timer outside the UI.
     */
    @JvmField
    var savedTime: Long = 0
    /**
     * Every timer counts down; there is no stopwatch mode.
     */
    val isStopwatch: Boolean = false

    init {
        // UTC keeps zone offsets and daylight shifts out of the duration fields.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.clear()
    }

    @JvmField
    val listeners = HashMap<String, TimerCallbacks>()

    /**
     * Firing yields 0; a timer that was never started or was reset, or one that is paused, returns
     * the stored duration; a running one returns duration + startEpoch - now, clamped at 0.
     * Example: duration 60000, read 15000 ms after startEpoch gives 45000.
     */
    fun getRemainingMillis():Long {
        if(isFiring) return 0L
        if(stopped|| !active){
            //未起動
            return calendar.timeInMillis
        }
        val result = if(paused){
            calendar.timeInMillis
        }else{
            val finishTime = calendar.timeInMillis + startEpoch
            finishTime - Date().time
        }
        if(result<0)return 0L
        return result
   }

    fun addTimeInMillis(d1: Int, d2: Int, d3: Int, d4: Int, d5: Int) {
        var remainingMillis = getRemainingMillis()
        // Weights match the digit places, so d2=1 and d5=3 add 603000 ms; the sum is Int
        // arithmetic.
        val addMillis = d1 * 3600000 +
                d2 * 600000 +
                d3 * 60000 +
                d4 * 10000 +
                d5 * 1000

        remainingMillis += addMillis
        calendar.timeInMillis = remainingMillis
        // refresh resets startEpoch to now, so the new total counts from this moment.
        refresh()
    }

    /**
     * Each minute and second digit wraps within its place instead of carrying; hours clamp at 0
     * and absorb whole days.
     */
    fun adjustTimeByDigits(hours: Int, tenMinutes: Int, minutes: Int, tenSeconds: Int, seconds: Int) {

        if((TimerNotifier.isSupported())&&(isRunning)){
            throw RuntimeException("addTimeForEachDigit called while timer running")
        }
        // DAY_OF_MONTH is 1 at the epoch, so a 26-hour duration reads day 2, hour 2, giving day=1
        // and hour=26+hours.
        val day = calendar.get(Calendar.DAY_OF_MONTH)-1
        val hour = max(calendar.get(Calendar.HOUR_OF_DAY)  + hours+24*day, 0)
        // The lenient calendar carries hours beyond 23 over into days
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, (hour))

        // Adding 60 keeps the result non-negative. For example, minute 5 with tenMinutes=-1 gives 55.
        var minute = (calendar.get(Calendar.MINUTE) + 10*tenMinutes + 60) %60
        calendar.set(Calendar.MINUTE, minute)

        minute = (calendar.get(Calendar.MINUTE) / 10) * 10
        // Only the units digit changes. For example, minute 37 with minutes=5 gives 32.
        minute += ((calendar.get(Calendar.MINUTE) % 10) + minutes+10) %10
        calendar.set(Calendar.MINUTE, minute)

        // Tens of seconds wrap like tens of minutes: second 55 with tenSeconds=1 gives 5.
        var second = (calendar.get(Calendar.SECOND) + tenSeconds*10 + 60) %60
        calendar.set(Calendar.SECOND, second)

        // With the debug preference at 2, seconds are added whole and the lenient calendar carries
        // into minutes.
        if( (TimerNotifier.isSupported())&&(TimerNotifier.getIntPref(2,"PREF_KEY_DEBUG_SEC_BUTTON_TIME")==2)) {
            calendar.set(Calendar.SECOND, (calendar.get(Calendar.SECOND) + seconds))
        }else{
            // Only the units digit of seconds changes: second 37 with seconds=-8 gives 39.
            second = (calendar.get(Calendar.SECOND) / 10) * 10
            second += ((calendar.get(Calendar.SECOND) % 10+10) + seconds)%10
            calendar.set(Calendar.SECOND, second)
        }

        refresh()
    }

    /**
     * Rebuilds the same intent and request code as scheduleAlarm so the system matches and removes
     * that alarm.
     */
    fun cancelAlarm() {
        val alarmManager =
            TimerNotifier.getAppContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        var intent = Intent(TimerNotifier.getAppContext(), AlarmReciever::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            TimerNotifier.getAppContext(),
            timerId.toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.cancel(pendingIntent)
        DebugLog.write(TimerNotifier.getAppContext(), "cancel AlarmManager timerId=$timerId")
    }
    fun scheduleAlarm() {
        val alarmManager =
            TimerNotifier.getAppContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(TimerNotifier.getAppContext(), AlarmReciever::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            TimerNotifier.getAppContext(),
            timerId.toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val now=System.currentTimeMillis()
        // Places the alarm 100 ms after the computed end.
        val activateAt = now + getRemainingMillis() + 100

        alarmManager.setAlarmClock(
            AlarmManager.AlarmClockInfo(activateAt, null),
            pendingIntent
        )
        DebugLog.write(TimerNotifier.getAppContext(), "timerId=$timerId activate at "+ SimpleDateFormat("HH:mm:ss").format(Date(activateAt)) )
        val nextAlarm = alarmManager.nextAlarmClock
        DebugLog.write(TimerNotifier.getAppContext(), "nextAlarmClock is    "+ SimpleDateFormat("HH:mm:ss").format(Date(nextAlarm.triggerTime)))

    }

/**
 * Adds 999 ms before formatting, so a partial second counts as a whole one when the formatter
 * drops milliseconds.
 */
fun getRemainingText():SpannableString{
    val remainingMills = getRemainingMillis()
    val spanString = TimerNotifier.formatDuration(remainingMills + 999)
    return spanString
}

/**
 * A paused timer still counts as running.
 */
val isRunning: Boolean
get() {
    return active && !stopped
}


    fun pause(){
        FirebaseCrashlytics.getInstance().log("timer $timerId pause:")

        // The alarm is cancelled before the time left is frozen, so no broadcast fires while
        // paused.
        cancelAlarm()

        // paused is still false here, so this is the live time left; setting paused afterwards
        // makes later reads return it.
        calendar.timeInMillis= getRemainingMillis()
        if(active) {
            FirebaseCrashlytics.getInstance().log("refreshNotification in pause")
            paused= true
            TimerNotifier.showTimerNotification()
        }

        updateDisplayBase(0)
        synchronized(listeners){
            listeners.values.forEach {
                it.onTimerPause()
            }
        }

    }

    /**
     * A second listener with the same tag replaces the first.
     */
    fun addListener(tag: String, timerCallbacks: TimerCallbacks) {
        synchronized(listeners) {
            listeners.put(tag, timerCallbacks)
        }
    }

    fun reset() {
        cancelAlarm()

        FirebaseCrashlytics.getInstance().log("timer $timerId reset: ${getRemainingMillis()}")
        if (isRunning) {
            //timerRunning
            stopped = true
            paused = false
            // stopped is set first, so refresh inside setTimeMillis saves state instead of
            // scheduling a new alarm.
            setTimeMillis(initialMillis)

        } else {
            stopped = true
            calendar.clear()
            initialMillis=0
            paused = false

            timeLiveData.postValue( 0L)
        }
        updateDisplayBase(0)
        // Stops the tick thread started by start.
        ticker?.interrupt()
    }

    /**
     * Hours go through add, so values above 23 roll into days: 30 hours gives timeInMillis
     * 108000000.
     */
    fun setTimeHms(hours: Int, minutes: Int, seconds: Int) {
        calendar.clear()
        calendar.set(Calendar.MINUTE, minutes)
        calendar.set(Calendar.SECOND, seconds)
        calendar.add(Calendar.HOUR_OF_DAY, hours)

        refresh()
    }

    /**
     * Splits into hours, minutes and seconds and drops the sub-second rest: 3723500 becomes
     * 3723000.
     */
    fun setTimeMillis(millis: Long) {
        val hours = (millis / DateUtils.HOUR_IN_MILLIS).toInt()
        val minuteMillis: Long = millis % DateUtils.HOUR_IN_MILLIS
        val minutes = (minuteMillis / DateUtils.MINUTE_IN_MILLIS).toInt()
        val secondMillis: Long = minuteMillis % DateUtils.MINUTE_IN_MILLIS
        val seconds = (secondMillis / DateUtils.SECOND_IN_MILLIS).toInt()
        setTimeHms(hours, minutes, seconds)
    }

fun setDisplayMillis(displayMillis: Long) {
    // start overwrites initialMillis with the new duration. Restoring it keeps reset returning to
    // the original setting.
    val savedInitialMillis = initialMillis
    // Passing false skips onFinish; onRestart is sent instead below.
    stopFiring(false)
    setTimeMillis(displayMillis)
    startAtNow(this)

    synchronized(listeners) {
        listeners.values.forEach {
            it.onRestart()
        }
    }
    initialMillis = savedInitialMillis
    App.appScope.launch(block = SaveTimerStateJob(this, null) as suspend CoroutineScope.() -> Unit)
}

    @Synchronized
    fun start(startEpochMillis: Long) {
        if (started) return

        started = true
        startEpoch = startEpochMillis
        paused = false
        active = true
        stopped = false

        // Taken before any countdown, so it is the full set duration.
        initialMillis = calendar.timeInMillis

        FirebaseCrashlytics.getInstance().log("timer ${timerId} start: ${getRemainingMillis()}")

        // startEpoch was just set, so this is the wall-clock end time.
        updateDisplayBase(System.currentTimeMillis() + getRemainingMillis())

        scheduleAlarm()

        ticker = Thread(TimerTickRunnable(this))
        ticker?.start()

        synchronized(listeners) {
            listeners.values.forEach {
                it.onTimerStart()
            }
        }
    }

    companion object {
        @JvmField
        val cache = HashMap<Long, TimerController>()
        @JvmField
        val lock = Any()

        @JvmStatic
        fun startAtNow(timer: TimerController) {
            val now = Date()
            timer.start(now.time)
        }

        @JvmField
        val timerListData: MutableLiveData<Any> = MutableLiveData<Any>()
    }

    fun stopFiring(notifyListeners: Boolean) {
        val wasFiring = isFiring

        isFiring = false
        tickTimer?.cancel()

        AlertManager.updateAlert()

        if (wasFiring) {
            App.appScope.launch { RandomParrotChangeAction(this@TimerController)() }
            // A reward is chosen only when more than minSeconds seconds have passed since
            // ParrotSchedule.lastUpdateTime, and added only if positive.
            if (System.currentTimeMillis() - ParrotSchedule.lastUpdateTime >  ParrotSchedule.minSeconds * 1000) {
                val points = ParrotSchedule.chooseOutcome(initialMillis)
                if (points > 0) {
                    ParrotSchedule.addAmount(points)
                }
            }

            FirebaseCrashlytics.getInstance().log("timer $timerId stop firing")
            // Restores the full setting so the finished timer shows its duration again.
            calendar.timeInMillis=initialMillis
            App.appScope.launch(block = SaveTimerStateJob(this, null) as suspend CoroutineScope.() -> Unit)
        }

        if (notifyListeners && wasFiring) {
            synchronized(listeners) {
                listeners.values.forEach {
                    it.onFinish()
                }
            }
        }

        val allTimers = TimerNotifier.getAllTimers()
        // Notifications stay while any timer is running.
        for (timer in allTimers) if (timer.isRunning) return
        //Don't show in notification bar when not in use
        val notifyManager = NotificationManagerCompat.from(TimerNotifier.getAppContext())
        notifyManager.cancel(1191919)
        // Cancels a second notification id on SDK 36 and above.
        if(Build.VERSION.SDK_INT>=36) {
            notifyManager.cancel(2191919)
        }
    }


    /**
     * Each call also persists the timer state.
     */
    fun updateDisplayBase(displayBase: Long) {
        this.displayBase = displayBase
        App.appScope.launch(block = SaveTimerStateJob(this, null) as suspend CoroutineScope.() -> Unit)
    }

    fun refresh() {
        // Resetting the epoch means the calendar value is now the time left from this moment.
        startEpoch = System.currentTimeMillis()
        if (isRunning && !paused) {
            cancelAlarm()
            scheduleAlarm()
            updateDisplayBase(System.currentTimeMillis() + getRemainingMillis())
        }else{
            App.appScope.launch(block = SaveTimerStateJob(this, null) as suspend CoroutineScope.() -> Unit)
        }
        // Posts the stored calendar duration, not the live time left.
        timeLiveData.postValue( calendar.timeInMillis)

        if (isRunning) {
            TimerNotifier.showTimerNotification()

        }
    }
}
