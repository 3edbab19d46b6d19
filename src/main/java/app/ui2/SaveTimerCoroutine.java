/*
 * Writes one TimerPref back through the database's timerDao update, inside a coroutine body that
 * never suspends. Each invoke builds a new instance through create with the same timer and runs
 * the body synchronously.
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

public final class SaveTimerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TimerPref timer;

    public SaveTimerCoroutine(TimerPref timer, Continuation completion) {
        super(2, completion);
        this.timer = timer;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SaveTimerCoroutine(this.timer, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        SaveTimerCoroutine coroutine = (SaveTimerCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The body's return value is dropped and Unit is returned; a failure given in $result or
        // thrown by update reaches the caller.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        TimerNotifier.getDatabase().timerDao().update(this.timer);
        return Unit.INSTANCE;
    }
}
