/*
 * Coroutine body that makes sure each stored timer's random-parrot candidate list holds every
 * registered parrot that is not valid but has a tag. It first filters the registry, then for each
 * timer appends the names it lacks and removes duplicates, and finally writes all timers back in
 * one updateAll call.
 */
package app.timer;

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

public final class SyncTimerListsJob extends SuspendLambda implements Function2<Object, Object, Object> {

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SyncTimerListsJob(2, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SyncTimerListsJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ArrayList parrots = ParrotRegistry.parrots;
        ArrayList eligible = new ArrayList();
        for (Object next : parrots) {
            ParrotPreset parrot = (ParrotPreset) next;
            // A parrot qualifies only when isValid is false and hasTag is true; every other
            // combination is skipped.
            if (!parrot.isValid() && parrot.hasTag()) {
                eligible.add(next);
            }
        }
        ArrayList<TimerPref> all = TimerNotifier.getDatabase().timerDao().getAll();
        for (TimerPref timerPref : all) {
            ArrayList candidates = new ArrayList();
            candidates.addAll(timerPref.randomParrotCandidates);
            ArrayList missing = new ArrayList();
            for (Object next2 : eligible) {
                if (!timerPref.randomParrotCandidates.contains(((ParrotPreset) next2).getName())) {
                    missing.add(next2);
                }
            }
            // Presizes the name list to the size of missing, falling back to 10 only for an
            // iterable whose size is unknown.
            ArrayList missingNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(missing, 10));
            for (Object item : missing) {
                missingNames.add(((ParrotPreset) item).getName());
            }
            candidates.addAll(missingNames);
            // toSet keeps first-seen order, so [A, B, A] plus missing [C] becomes [A, B, A, C] and
            // then [A, B, C]; duplicates that were already stored collapse too.
            timerPref.randomParrotCandidates = CollectionsKt.toList(CollectionsKt.toSet(candidates));
        }
        TimerDao timerDao = TimerNotifier.getDatabase().timerDao();
        timerDao.updateAll(all.toArray(new TimerPref[0]));
        return Unit.INSTANCE;
    }

    public SyncTimerListsJob(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
