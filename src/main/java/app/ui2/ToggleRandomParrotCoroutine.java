/*
 * Splits the work on one timer across two coroutines: the lookup and the change run in this body,
 * while the write is launched separately. This body therefore returns before the update finishes.
 * The body never suspends, and each invoke runs it synchronously on a fresh instance from create.
 */
package app.ui2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.prefs.TimerPref;
import app.timer.TimerNotifier;

/**
 * Flips isRandomParrot on the stored timer with fragment.timerId and records when it changed.
 */
public final class ToggleRandomParrotCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParrotGridFragment fragment;

    public ToggleRandomParrotCoroutine(ParrotGridFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ToggleRandomParrotCoroutine(this.fragment, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ToggleRandomParrotCoroutine coroutine = (ToggleRandomParrotCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        // The id is read when the body runs, not when the coroutine is created.
        TimerPref timer = TimerNotifier.getDatabase().timerDao().findById(this.fragment.getTimerId());
        // With no stored timer for that id, nothing is changed or saved.
        if (timer != null) {
            timer.isRandomParrot = !timer.isRandomParrot;
            // For example, a timer with isRandomParrot false becomes true and gets the current
            // wall-clock milliseconds.
            timer.lastRamdomChangedDate = System.currentTimeMillis();
            // Saves the changed timer in another coroutine.
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveToggledTimerCoroutine(timer, null));
        }
        return Unit.INSTANCE;
    }
}
