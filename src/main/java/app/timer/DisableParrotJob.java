/*
 * Clears a parrot's enabled date as a coroutine body: invoke builds a fresh copy through create
 * and runs invokeSuspend, which reads the parrot's preference row by name, sets its date to 0 and
 * writes the row back, with no suspension in between.
 */
package app.timer;

import app.prefs.ParrotPrefDao;
import app.prefs.ParrotPref;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DisableParrotJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParrotPreset item;

    public DisableParrotJob(ParrotPreset parrot, Continuation continuation) {
        super(2, continuation);
        this.item = parrot;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each call yields a new job bound to the given continuation, carrying over the same
        // parrot.
        return new DisableParrotJob(this.item, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DisableParrotJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure passed in as the resume result before any database work.
        ResultKt.throwOnFailure(result);
        ParrotPrefDao parrotDao = TimerNotifier.getDatabase().parrotDao();
        // The row is keyed by the parrot's name, not by a timer.
        ParrotPref parrotPref = parrotDao.findOrCreate(item.getName());
        // 0 here, where EnableParrotJob stores the current time.
        parrotPref.enabledDate = 0L;
        TimerNotifier.getDatabase().parrotDao().update(parrotPref);
        return Unit.INSTANCE;
    }
}
