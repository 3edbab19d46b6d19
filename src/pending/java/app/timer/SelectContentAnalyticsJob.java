package app.timer;

import android.os.Bundle;

import app.prefs.TimerPref;

import com.selnozo.galsalia.App;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs a select_content event with content type timer_ringing for this timer's stored row.
 */
public final class SelectContentAnalyticsJob extends A5.j implements H5.p_2 {
    public final TimerController timer;

    public SelectContentAnalyticsJob(TimerController timerController, y5.c_2 continuation) {
        super(2, continuation);
        this.timer = timerController;
    }

    @Override
    public final y5.c_2 create(Object obj, y5.c_2 continuation) {
        // Each run gets a fresh instance that carries only the timer.
        return new SelectContentAnalyticsJob(this.timer, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SelectContentAnalyticsJob) create((Q5.C_2) obj, (y5.c_2) obj2)).invokeSuspend(u5.j.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        z5.a_2 suspended = z5.a_2.COROUTINE_SUSPENDED;
        d6.b_2.u(obj);
        u5.g startupConfig = App.startupConfig;
        TimerPref timerPref = TimerNotifier.getDatabase().timerDao().findByUid(this.timer.timerId);
        // If no row matches the timer id, nothing is logged.
        if (timerPref != null) {
            Bundle bundle = new Bundle();
            // Random-parrot timers report "random" in place of their parrot type.
            bundle.putString("item_id", timerPref.isRandomParrot ? "random" : timerPref.parrotType);
            bundle.putString("content_type", "timer_ringing");
            FirebaseAnalytics.getInstance(TimerNotifier.getAppContext()).a(bundle, "select_content");
        }
        return u5.j.a;
    }
}
