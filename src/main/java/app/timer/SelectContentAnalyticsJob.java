/*
 * Coroutine body that logs an analytics select_content event for a ringing timer, naming the
 * parrot it uses. It reads the timer's row by id; with no row nothing is logged, yet Unit is still
 * returned.
 */
package app.timer;

import android.os.Bundle;

import app.prefs.TimerPref;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class SelectContentAnalyticsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TimerController timer;

    public SelectContentAnalyticsJob(TimerController timerController, Continuation continuation) {
        super(2, continuation);
        this.timer = timerController;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // create copies the timer into a new instance bound to the given continuation, and invoke
        // runs that instance with Unit.
        return new SelectContentAnalyticsJob(this.timer, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SelectContentAnalyticsJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure carried in the resumed result before the lookup.
        ResultKt.throwOnFailure(result);
        TimerPref timerPref = TimerNotifier.getDatabase().timerDao().findById(this.timer.timerId);
        if (timerPref != null) {
            Bundle bundle = new Bundle();
            // Timers set to pick a parrot at random report "random" as the item id instead of the
            // stored parrotType.
            bundle.putString("item_id", timerPref.isRandomParrot ? "random" : timerPref.parrotType);
            bundle.putString("content_type", "timer_ringing");
            FirebaseAnalytics.getInstance(TimerNotifier.getAppContext()).logEvent("select_content", bundle);
        }
        return Unit.INSTANCE;
    }
}
