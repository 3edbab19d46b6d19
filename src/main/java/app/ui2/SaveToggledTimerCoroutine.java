/*
 * Each invoke creates a fresh instance holding the same timer, runs the body at once on the
 * caller's thread and returns Unit, since the body has no suspension point.
 */
package app.ui2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.prefs.TimerPref;
import app.timer.TimerNotifier;

/**
 * Same body as SaveTimerCoroutine: writes the given timer through the timerPrefDao update;
 * ToggleRandomParrotCoroutine launches it after changing a timer.
 */
public final class SaveToggledTimerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TimerPref timer;

    public SaveToggledTimerCoroutine(TimerPref timer, Continuation completion) {
        super(2, completion);
        this.timer = timer;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SaveToggledTimerCoroutine(this.timer, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        SaveToggledTimerCoroutine coroutine = (SaveToggledTimerCoroutine) create((CoroutineScope) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // A coroutine resumed with a failure rethrows it here, before the database is touched.
        ResultKt.throwOnFailure($result);
        // The same TimerPref object that the toggle coroutine changed is written, so its new
        // isRandomParrot value and timestamp are what gets stored.
        TimerNotifier.getDatabase().timerDao().update(this.timer);
        return Unit.INSTANCE;
    }
}
