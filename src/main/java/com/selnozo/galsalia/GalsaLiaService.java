/*
 * Runs a started-only foreground service whose single ongoing notification, ID 1191919, reflects
 * the app's timers. onStartCommand asks NotificationHelper to reduce the active timers to a
 * TimerTextInfo and build a notification from it, then promotes the service with it.
 * updateNotification repeats that and reposts under the same ID, and onDestroy cancels it. Static
 * fields carry state between calls: one reused builder, a base time fixed at the first build and
 * cleared on destroy, and notificationState, which each build step overwrites with its own number.
 */
package com.selnozo.galsalia;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.galsalia.support.ParrotUtils;
import app.timer.TimerController;
import app.timer.TimerNotifier;
import app.timer.TimerTextInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;


public final class GalsaLiaService extends Service {
    public static long serviceStartTime;
    /**
     * Each marked step of startup and of building the notification overwrites this with a
     * different number, so its last value records the last step reached.
     */
    public static int notificationState;
    public static long createdTime;
    public static long foregroundTime;
    public static long destroyedTime;
    /**
     * Created on the first build and then reused, so later builds change the same builder and keep
     * any setting they do not overwrite; setOnlyAlertOnce keeps reposts from alerting again.
     */
    public static NotificationCompat.Builder notificationBuilder;
    /**
     * Zero means unset: the first build stamps the wall-clock time and onDestroy clears it, so the
     * notification's shown time stays fixed across updates within one service lifetime.
     */
    public static long notificationBaseTime;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only started.
        return null;
    }

    @Override
    public final void onCreate() {
        FirebaseCrashlytics.getInstance().log("onGalsaLiaServiceCreate");
        new IntentFilter().addAction("com.selnozo.galsalia.ACTION_REFRESH_REMOTEVIEW");
        createdTime = System.currentTimeMillis();
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        FirebaseCrashlytics.getInstance().log("onDestroy parrot timer service");
        // Same ID as startForeground and updateNotification, so this removes the ongoing
        // notification.
        NotificationManagerCompat.from(App.Companion.getContext()).cancel(1191919);
        destroyedTime = System.currentTimeMillis();
        notificationBaseTime = 0L;
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        serviceStartTime = System.currentTimeMillis();
        notificationState = 0;
        // startForeground needs a finished notification, so it is built from the current timers
        // first.
        Notification notification = NotificationHelper.buildNotification(NotificationHelper.getNotificationData());
        notificationState = 6;
        foregroundTime = System.currentTimeMillis();
        startForeground(1191919, notification);
        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system recreate the service after killing it, and
        // onStartCommand can then run with a null intent.
        return START_STICKY;
    }

    public static final class NotificationHelper {

        /**
         * Copies the four fields of the data into the shared builder, picks a layout for the timer
         * state, and attaches a tap intent that opens the main activity.
         */
        public static Notification buildNotification(TimerTextInfo data) {
            String title, text;
            long offset;
            boolean running;
            running = data.running;
            title = data.title;
            text = data.timeText;
            offset = data.remainTime;
            if (notificationBaseTime == 0) {
                notificationBaseTime = new Date().getTime();
            }
            if (notificationBuilder == null) {
                NotificationCompat.Builder builder=new NotificationCompat.Builder(App.Companion.getContext(),"channel_timer_state");
                builder.setOnlyAlertOnce(true);
                notificationBuilder = builder;
            }
            notificationState = 4;
            NotificationCompat.Builder builder=notificationBuilder;
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setSmallIcon(R.drawable.ic_vector_notification);
            builder.setWhen(notificationBaseTime);
            String packageName;
            // Custom layouts are set only on API 30 (R) and later; older devices show just the
            // title and text set above.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                // getNotificationData passes -1 when it has no countdown, and a paused or absent
                // timer has running false, so both cases get static text instead of a chronometer.
                if(offset<0||!running){
                    packageName=App.Companion.getContext().getPackageName();
                    RemoteViews remoteView=new RemoteViews(packageName,R.layout.views_notification_text);
                    remoteView.setTextViewText(R.id.remoteview_notification_headline,title);
                    remoteView.setTextViewText(R.id.remoteview_notification_short_message,text);
                    builder.setCustomContentView(remoteView);
                    builder.setCustomBigContentView(remoteView);
                } else{
                    long remaining=offset;
                    packageName=App.Companion.getContext().getPackageName();
                    long delay=500;
                    long now=SystemClock.elapsedRealtime();
                    long end=now+remaining;
                    // The chronometer works in elapsedRealtime, so the end point is now plus
                    // remaining, plus 500 ms; e.g. remaining 60000 at elapsedRealtime 1000000
                    // gives base 1060500.
                    long base=delay+end;
                    RemoteViews timerView=new RemoteViews(packageName,R.layout.views_notification_timer);
                    timerView.setChronometerCountDown(R.id.remoteview_chronometer,true);
                    timerView.setChronometer(R.id.remoteview_chronometer,base,null,running);
                    timerView.setTextViewText(R.id.remoteview_notification_headline,title);
                    builder.setCustomContentView(timerView);
                    builder.setCustomBigContentView(timerView);
                }
            }
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
            Intent showIntent=new Intent(App.Companion.getContext(),GalsaLiaMainActivity.class);
            notificationState=5;
            // Truncating the wall clock to int gives a request code that changes between builds,
            // and FLAG_CANCEL_CURRENT replaces any matching earlier PendingIntent instead of
            // reusing it.
            int currentMillis=(int)System.currentTimeMillis();
            PendingIntent pendingIntent=PendingIntent.getActivity(App.Companion.getContext(),currentMillis,showIntent,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
            return builder.build();
        }

        /**
         * Filters all timers to the active ones and branches on their count: none, several, or
         * exactly one. Only the non-paused branches return running true with the remaining millis;
         * the other branches return -1 or a paused timer's remaining time with running false,
         * which buildNotification turns into static text.
         */
        public static TimerTextInfo getNotificationData() {
            String timerText;
            TimerController timer;
            ArrayList allTimers=TimerNotifier.getAllTimers();
            ArrayList activeTimers=new ArrayList();
            for(Object item:allTimers){
                if(((TimerController)item).active){
                    activeTimers.add(item);
                }
            }
            // With no active timer the notification still needs content, so it shows the template
            // title with an empty line.
            if(activeTimers.isEmpty()){
                String runningTimer=App.Companion.getContext().getString(R.string.title_template_timer);
                return new TimerTextInfo(runningTimer, "", -1L, false);
            }
            if(activeTimers.size()!=1){
                ArrayList pausedTimers=new ArrayList();
                for(Object item:activeTimers){
                    if(((TimerController)item).paused){
                        pausedTimers.add(item);
                    }
                }
                // Equal sizes mean every active timer is paused, so the title counts paused timers
                // and no countdown runs.
                if(pausedTimers.size()==activeTimers.size()){
                    notificationState=2;
                    timer=TimerNotifier.findEarliestTimer(true);
                    if(timer!=null){
                        timerText=timer.getRemainingText().toString();
                        String pausedText=App.Companion.getContext().getString(R.string.timer_count_paused_format,String.valueOf(activeTimers.size()));
                        return new TimerTextInfo(pausedText, timerText, -1L, false);
                    }
                    // No timer was found despite active ones, so empty text is returned rather
                    // than failing.
                    return new TimerTextInfo("", "", -1L, false);
                }
                timer=TimerNotifier.findEarliestTimer(false);
                notificationState=3;
                if(timer!=null){
                    timerText=timer.getRemainingText().toString();
                    // Title is the count of active timers plus the optional completion-time
                    // suffix; the remaining millis drive the chronometer.
                    String title=App.Companion.getContext().getString(R.string.timer_count_multiple_minutes_later_format,String.valueOf(activeTimers.size()))+getUntilText(timer);
                    long remaining=timer.getRemainingMillis();
                    return new TimerTextInfo(title, timerText, remaining, true);
                }
                String countTitle=App.Companion.getContext().getString(R.string.timer_count_multiple_minutes_later_format,String.valueOf(activeTimers.size()));
                // Without a timer the text falls back to a zero duration and no countdown.
                String nullTime=TimerNotifier.formatDuration(0L).toString();
                return new TimerTextInfo(countTitle, nullTime, -1L, false);
            }
            // Exactly one timer is active from here on.
            timer=TimerNotifier.findEarliestTimer(true);
            if(timer==null){
                return new TimerTextInfo("", "", -1L, false);
            }
            timerText=timer.getRemainingText().toString();
            notificationState=1;
            boolean timerPaused=timer.paused;
            if(timerPaused){
                String paused=App.Companion.getContext().getString(R.string.pause_title_format);
                long remaining=timer.getRemainingMillis();
                // The remaining time is kept, but running false makes buildNotification show it as
                // static text.
                return new TimerTextInfo(paused, timerText, remaining, false);
            }
            String title=App.Companion.getContext().getString(R.string.title_template_timer)+getUntilText(timer);
            long remaining=timer.getRemainingMillis();
            return new TimerTextInfo(title, timerText, remaining, true);
        }

        /**
         * Reposting under the foreground ID replaces the ongoing notification in place.
         */
        public static void updateNotification() {
            TimerTextInfo data=getNotificationData();
            NotificationManagerCompat.from(App.Companion.getContext()).notify(1191919,buildNotification(data));
        }

        /**
         * Returns an empty suffix unless the completion-time preference is on (default false).
         * Otherwise it returns a leading space, the format_on string, a date and a time for the
         * timer's display base. The date formatting also depends on whether that time falls in the
         * next year.
         */
        public static String getUntilText(TimerController timer) {
            String withUntilText;
            if(TimerNotifier.getBooleanRes(R.string.pref_key_show_completion_time,false)){
                String untilText=App.Companion.getContext().getString(R.string.format_on);
                long endTime=timer.getDisplayBase();
                String formattedTime=ParrotUtils.Companion.formatRelativeDate(endTime,ParrotUtils.Companion.isNextYear(endTime));
                String endText=formattedTime+" "+ParrotUtils.Companion.formatTime(endTime);
                withUntilText=" "+untilText+" "+endText;
            } else{
                withUntilText="";
            }
            return withUntilText;
        }

    }
}
