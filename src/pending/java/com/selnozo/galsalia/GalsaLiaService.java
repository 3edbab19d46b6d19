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

import c0.q_2;
import c0.x_2;

import com.google.android.gms.internal.ads.ue;

import j8.e_2;

import java.util.ArrayList;
import java.util.Date;

import util.NotificationData;
import util.TimeFormatter;

public final class GalsaLiaService extends Service {
    public static long serviceStartTime;
    public static int notificationState;
    public static long createdTime;
    public static long foregroundTime;
    public static long destroyedTime;
    public static q_2 notificationBuilder;
    public static long notificationBaseTime;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        e_2.a().b("onGalsaLiaServiceCreate");
        new IntentFilter().addAction("com.selnozo.galsalia.ACTION_REFRESH_REMOTEVIEW");
        createdTime = System.currentTimeMillis();
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        e_2.a().b("onDestroy parrot timer service");
        new x_2(App.Companion.getContext()).b.cancel(null, 1191919);
        destroyedTime = System.currentTimeMillis();
        // Resetting to 0 makes the next buildNotification take a fresh timestamp, so a restarted
        // service does not show the old start time.
        notificationBaseTime = 0L;
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        serviceStartTime = System.currentTimeMillis();
        notificationState = 0;
        Notification notification = NotificationHelper.buildNotification(NotificationHelper.getNotificationData());
        notificationState = 6;
        foregroundTime = System.currentTimeMillis();
        // The same ID 1191919 is used by onDestroy to cancel and by updateNotification to replace,
        // so all three must stay in step.
        startForeground(1191919, notification);
        super.onStartCommand(intent, flags, startId);
        // 1 is START_STICKY, so the system may recreate the service after killing it, and
        // onStartCommand can then run with a null intent.
        return 1;
    }

    public static final class NotificationHelper {

        public static Notification buildNotification(NotificationData data) {
            String title, text;
            long offset;
            boolean running;
            running = data.running;
            title = data.title;
            text = data.text;
            offset = data.remainingMillis;
            // The base time is taken only once per service lifetime, so later updates keep the
            // same "when" and the shown time does not jump.
            if (notificationBaseTime == 0) {
                notificationBaseTime = new Date().getTime();
            }
            // One static builder is reused for every update, so each call must set every field it
            // relies on, or older values carry over.
            if (notificationBuilder == null) {
                q_2 builder=new q_2(App.Companion.getContext(),"channel_timer_state");
                builder.d(8,true);
                notificationBuilder = builder;
            }
            notificationState = 4;
            q_2 builder=notificationBuilder;
            builder.c(title);
            CharSequence contentText=q_2.b(text);
            builder.f=contentText;
            Notification baseNotification=builder.v;
            baseNotification.icon=R.drawable.ic_notification_icon;
            baseNotification.when=notificationBaseTime;
            String str;
            // Custom content views are set only on API 30 and above; older devices get just the
            // title and text set above.
            if(Build.VERSION.SDK_INT>=30){
                // A negative offset (getNotificationData uses -1) or a stopped timer gets a static
                // layout with no chronometer.
                if(offset<0||!running){
                    str=App.Companion.getContext().getPackageName();
                    RemoteViews remoteView=new RemoteViews(str,R.layout.normal_notif_content);
                    remoteView.setTextViewText(R.id.state,title);
                    remoteView.setTextViewText(R.id.message,text);
                    builder.q=remoteView;
                    builder.r=remoteView;
                } else{
                    long remaining=offset;
                    str=App.Companion.getContext().getPackageName();
                    long delay=500;
                    long now=SystemClock.elapsedRealtime();
                    // The chronometer base is on the elapsedRealtime clock, not wall time; with
                    // now 1,000,000 and remaining 65,000, base becomes 1,065,500.
                    long end=now+remaining;
                    // The extra 500 ms moves the chronometer's end point half a second past the
                    // timer's real end.
                    long base=delay+end;
                    RemoteViews textview=new RemoteViews(str,R.layout.chronometer_notif_content);
                    ue.i(textview);
                    textview.setChronometer(R.id.chronometer,base,null,running);
                    textview.setTextViewText(R.id.state,title);
                    builder.q=textview;
                    builder.r=textview;
                }
            }
            builder.t=1;
            Intent intent1=new Intent(App.Companion.getContext(),GalsaLiaMainActivity.class);
            notificationState=5;
            // The request code comes from the wall clock truncated to int, so it can be negative
            // and differs between builds.
            int currentMillis=(int)System.currentTimeMillis();
            // FLAG_CANCEL_CURRENT | FLAG_IMMUTABLE
            PendingIntent pendingIntent=PendingIntent.getActivity(App.Companion.getContext(),currentMillis,intent1,335544320);
            builder.g=pendingIntent;
            Notification notification=builder.a();
            return notification;
        }

        public static NotificationData getNotificationData() {
            String timerText;
            TimerManager timer;
            ArrayList result=TimerManager.Companion.getAllTimerManagers();
            ArrayList list=new ArrayList();
            // Only active timers count; inactive ones never affect the title or count.
            for(Object obj:result){
                if(((TimerManager)obj).isActive()){
                    list.add(obj);
                }
            }
            // With no active timer, the generic running text is shown with an empty body and no
            // countdown.
            if(list.isEmpty()){
                String runningTimer=App.Companion.getContext().getString(R.string.timer_is_running);
                return new NotificationData(runningTimer, "", -1L, false);
            }
            if(list.size()!=1){
                ArrayList list2=new ArrayList();
                for(Object obj_1:list){
                    if(((TimerManager)obj_1).paused){
                        list2.add(obj_1);
                    }
                }
                // Every active timer being paused gives a "n timers paused" title and no running
                // countdown.
                if(list2.size()==list.size()){
                    notificationState=2;
                    timer=TimerManager.Companion.getClosestTimerManager(true);
                    if(timer!=null){
                        timerText=timer.getRemainingTimeText().toString();
                        String pausedText=App.Companion.getContext().getString(R.string.n_timers_paused,String.valueOf(list.size()));
                        return new NotificationData(pausedText, timerText, -1L, false);
                    }
                    return new NotificationData("", "", -1L, false);
                }
                // At least one timer is running here, so the countdown is shown.
                timer=TimerManager.Companion.getClosestTimerManager(false);
                notificationState=3;
                if(timer!=null){
                    timerText=timer.getRemainingTimeText().toString();
                    String title=App.Companion.getContext().getString(R.string.n_timers,String.valueOf(list.size()))+getUntilText(timer);
                    long e=timer.getRemainingMillis();
                    return new NotificationData(title, timerText, e, true);
                }
                String n_timers=App.Companion.getContext().getString(R.string.n_timers,String.valueOf(list.size()));
                String nullTime=TimerManager.Companion.getTimeText(0L).toString();
                return new NotificationData(n_timers, nullTime, -1L, false);
            }
            timer=TimerManager.Companion.getClosestTimerManager(true);
            if(timer==null){
                return new NotificationData("", "", -1L, false);
            }
            timerText=timer.getRemainingTimeText().toString();
            notificationState=1;
            boolean timerPaused=timer.paused;
            if(timerPaused){
                String paused=App.Companion.getContext().getString(R.string.paused);
                long e=timer.getRemainingMillis();
                return new NotificationData(paused, timerText, e, false);
            }
            String result2=App.Companion.getContext().getString(R.string.timer_is_running)+getUntilText(timer);
            long e=timer.getRemainingMillis();
            return new NotificationData(result2, timerText, e, true);
        }

        public static void updateNotification() {
            NotificationData data=getNotificationData();
            new x_2(App.Companion.getContext()).b(1191919,buildNotification(data));
        }

        /**
         * Returns "" when the preference is off; otherwise the text starts with a space so it can
         * be appended straight to a title.
         */
        public static String getUntilText(TimerManager timer) {
            String withUntilText;
            if(Prefs.getBoolean(R.string.pref_key_show_timer_end_time,false)){
                String untilText=App.Companion.getContext().getString(R.string.until);
                long endTime=timer.endTime;
                String formattedTime=TimeFormatter.Companion.format(TimeFormatter.Companion.getDateFormat(endTime),endTime);
                String formattedTime2=formattedTime+" "+TimeFormatter.Companion.formatTime(endTime);
                withUntilText=" "+untilText+" "+formattedTime2;
            } else{
                withUntilText="";
            }
            return withUntilText;
        }

    }
}
