/*
 * Coroutine body whose invoke builds a fresh instance and runs invokeSuspend at once, returning
 * Unit. The firing check reads isFiring on the controllers from TimerNotifier.getAllTimers, and
 * names come from stored TimerPref rows matched by uid. Both follow-up coroutines are launched in
 * the fragment's lifecycle scope with the default start.
 */
package com.selnozo.galsalia;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import androidx.lifecycle.LifecycleOwnerKt;

import app.prefs.TimerPref;
import app.timer.TimerController;
import app.timer.TimerNotifier;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import java.util.ArrayList;

/**
 * Gathers firing timers, shows their names when there are several, then always launches the
 * StopFiringCoroutine, which stops them and locks the stop button briefly.
 */
public final class CollectFiringTimersJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GalsaLiaMainActivity.TimerDisplayFragment fragment;

    public CollectFiringTimersJob(GalsaLiaMainActivity.TimerDisplayFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each start gets a fresh instance bound to the same fragment; the incoming value is
        // ignored.
        return new CollectFiringTimersJob(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Runs the body straight through on the new instance, since it never suspends, and returns
        // Unit rather than a suspension marker.
        CollectFiringTimersJob job = (CollectFiringTimersJob) this.create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ArrayList allTimers = TimerNotifier.getAllTimers();
        ArrayList firingTimers = new ArrayList<>();
        for (Object timer : allTimers) {
            if (((TimerController) timer).isFiring) {
                firingTimers.add(timer);
            }
        }

        // With zero or one firing timer no dialog is shown; the stop coroutine below still runs,
        // even with an empty list.
        if (firingTimers.size() > 1) {
            ArrayList prefs = TimerNotifier.getDatabase().timerDao().getAll();
            ArrayList matchedPrefs = new ArrayList<>();
            // Walks the stored prefs in DAO order and keeps each one whose uid equals a firing
            // timer's timerId. Each pref therefore appears at most once, and firing timers without
            // a pref get no label.
            for (Object item : prefs) {
                TimerPref pref = (TimerPref) item;
                Object match = null;
                for (Object timer : firingTimers) {
                    if (((TimerController) timer).timerId == pref.uid) {
                        match = timer;
                        break;
                    }
                }
                if (match != null) {
                    matchedPrefs.add(item);
                }
            }
            // Launched in the fragment's lifecycle scope, so it is cancelled if that lifecycle is
            // destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShowFiringTimersDialogJob(fragment, firingTimers, matchedPrefs, null));
        }

        // The lambda hands StopFiringCoroutine the same firingTimers list object that the dialog
        // job also holds.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new StopFiringCoroutine(firingTimers, fragment).run(continuation));
        return Unit.INSTANCE;
    }
}
