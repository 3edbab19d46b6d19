/*
 * Receives taps on notification buttons and acts on the intent's action string. The two show
 * actions open the main activity with ACTION_SHOW_TIMER_REACHED_MESSAGE. The stop action ends
 * every firing timer, and the two snooze actions set each firing timer to the snooze time from the
 * intent extras. Any other action is ignored.
 */
package com.selnozo.galsalia;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.timer.TimerController;
import app.timer.TimerNotifier;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationButtonAction extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getAction();
        if ("ACTION_SHOW".equals(intent.getAction())) {
            NotificationManager notificationManager = (NotificationManager) TimerNotifier.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Only ACTION_SHOW cancels the notification with id notification_action;
            // ACTION_STOP_AND_SHOW opens the activity the same way without cancelling it or
            // stopping timers here.
            notificationManager.cancel(R.id.notification_action);
            Context appContext = TimerNotifier.getAppContext();
            Intent showIntent = new Intent(appContext, GalsaLiaMainActivity.class);
            // A receiver has no activity task of its own, so NEW_TASK is needed to start the
            // activity.
            showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showIntent.setAction("ACTION_SHOW_TIMER_REACHED_MESSAGE");
            context.startActivity(showIntent);
            return;
        }
        if ("ACTION_STOP_AND_SHOW".equals(intent.getAction())) {
            Context appContext = TimerNotifier.getAppContext();
            Intent showIntent = new Intent(appContext, GalsaLiaMainActivity.class);
            showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showIntent.setAction("ACTION_SHOW_TIMER_REACHED_MESSAGE");
            context.startActivity(showIntent);
            return;
        }
        boolean isStop = "ACTION_STOP".equals(intent.getAction());
        Iterator iterator;
        ArrayList timers;
        if (isStop) {
            timers = TimerNotifier.getAllTimers();
            iterator = timers.iterator();

            while (iterator.hasNext()) {
                TimerController timer = (TimerController) iterator.next();
                // Each firing timer is looked up again by id through getOrCreateTimer and stopped
                // with true.
                if (timer.isFiring) {
                    long timerId = timer.timerId;
                    (TimerNotifier.getOrCreateTimer(timerId)).stopFiring(true);
                }
            }
        } else if ("ACTION_SNOOZE_1".equals(intent.getAction()) || "ACTION_SNOOZE_2".equals(intent.getAction())) {
            timers = TimerNotifier.getAllTimers();
            // Both snooze actions are handled alike, and the extra decides the time. The intent
            // must carry extras, since getExtras is used without a null check; a missing key gives
            // 0.
            long snoozeTime = intent.getExtras().getLong("EXTRA_SNOOZE_TIME");
            iterator = timers.iterator();

            while (iterator.hasNext()) {
                TimerController timer = (TimerController) iterator.next();
                if (timer.isFiring) {
                    long timerId = timer.timerId;
                    timer = TimerNotifier.getOrCreateTimer(timerId);
                    // Timers that are not firing are left untouched.
                    timer.setDisplayMillis(snoozeTime);
                }
            }
        }

    }
}
