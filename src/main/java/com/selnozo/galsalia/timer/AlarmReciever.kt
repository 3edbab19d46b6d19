package com.selnozo.galsalia.timer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timer.alert.FlaggedTimerRestorer

/**
 * Target of the alarm clock that TimerController sets for a running timer's end. It keeps the CPU
 * awake and re-creates the running timers from the database, so their tickers ring the alarm even
 * after the process was gone.
 */
class AlarmReciever : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        FlaggedTimerRestorer.run()
    }
}
