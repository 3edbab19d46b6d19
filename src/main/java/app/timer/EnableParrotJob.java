/*
 * Coroutine body that marks one parrot as enabled and offers it to every timer's random pick. It
 * finds or creates the parrot's row, stamps enabledDate with the current time and saves it. It
 * then loads all timers, appends the parrot's type to each candidate list that lacks it, and
 * writes them back in one updateAll call.
 */
package app.timer;

import app.prefs.ParrotPrefDao;
import app.prefs.ParrotPref;
import app.prefs.TimerDao;
import app.prefs.TimerPref;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class EnableParrotJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParrotPreset item;

    /**
     * Arity 2 matches the scope and continuation pair that invoke receives.
     */
    public EnableParrotJob(ParrotPreset parrot, Continuation continuation) {
        super(2, continuation);
        this.item = parrot;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new EnableParrotJob(this.item, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((EnableParrotJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure carried in the resumed result before any database work starts.
        ResultKt.throwOnFailure(result);
        ParrotPrefDao parrotDao = TimerNotifier.getDatabase().parrotDao();
        ParrotPref parrotPref = parrotDao.findOrCreate(item.getName());
        parrotPref.enabledDate = System.currentTimeMillis();
        TimerNotifier.getDatabase().parrotDao().update(parrotPref);
        ArrayList<TimerPref> all = TimerNotifier.getDatabase().timerDao().getAll();
        for (TimerPref timerPref : all) {
            // The stored list is copied into a new mutable list, so the timer's value is replaced
            // rather than changed in place.
            List<String> candidates = CollectionsKt.toMutableList(timerPref.randomParrotCandidates);
            // Appends the type (the parrot's name, as findOrCreate looked it up) unless it is there.
            if (!candidates.contains(parrotPref.type)) {
                candidates.add(parrotPref.type);
            }
            timerPref.randomParrotCandidates = candidates;
        }
        TimerDao timerDao = TimerNotifier.getDatabase().timerDao();
        // An empty timer list still reaches updateAll, as a zero-length array.
        timerDao.updateAll(all.toArray(new TimerPref[0]));
        return Unit.INSTANCE;
    }
}
