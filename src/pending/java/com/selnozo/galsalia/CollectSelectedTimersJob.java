package com.selnozo.galsalia;

import coroutines.CoroutineLauncher;
import coroutines.CoroutineScope;

import androidx.lifecycle.LifecycleOwnerKt;

import app.prefs.TimerPref;
import app.timer.TimerController;
import app.timer.TimerNotifier;

import lambdas.SuspendLambda;

import util.PaddingUtils;

import functions.Function2;

import lang.AppState;
import lang.Unit;

import continuation.Continuation;

import intrinsics.CoroutineSingletons;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gathers firing timers, shows their names when there are several, then always launches the
 * click-lock coroutine.
 */
public final class CollectSelectedTimersJob extends SuspendLambda implements Function2 {
    public final GalsaLiaMainActivity.TimerDisplayFragment activity;

    public CollectSelectedTimersJob(GalsaLiaMainActivity.TimerDisplayFragment activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CollectSelectedTimersJob(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CollectSelectedTimersJob job = (CollectSelectedTimersJob) this.create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        PaddingUtils.throwOnFailure(result);
        HashMap cache = TimerController.cache;
        ArrayList allTimers = TimerNotifier.getAllTimers();
        ArrayList firingTimers = new ArrayList<>();
        for (Object timer : allTimers) {
            // Only timers currently firing are collected.
            if (((TimerController) timer).firing) {
                firingTimers.add(timer);
            }
        }

        GalsaLiaMainActivity.TimerDisplayFragment fragment = this.activity;
        // The names dialog appears only for two or more firing timers.
        if (firingTimers.size() > 1) {
            AppState appState = App.startupConfig;
            ArrayList prefs = TimerNotifier.getDatabase().timerPrefDao().getAll();
            ArrayList matchedPrefs = new ArrayList<>();
            // Keeps prefs whose uid matches a firing timer's id, in pref-list order. Cost is prefs
            // times firing timers.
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
            // Launched in the fragment's lifecycle scope, so it ends with the fragment's
            // lifecycle.
            CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(fragment), null, new ShowParrotNamesDialogJob(fragment, firingTimers, matchedPrefs, null), 3);
        }

        // Runs even when no timer is firing, with an empty list.
        CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(fragment), null, new ClickLockCoroutine(firingTimers, fragment, null), 3);
        return Unit.INSTANCE;
    }
}
