package app.timer;

import app.prefs.TimerDao;
import app.prefs.TimerPref;

import com.selnozo.galsalia.App;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adds each eligible parrot that is missing from a timer's random-candidate list to that list,
 * then saves all timers in one batch.
 */
public final class SyncTimerListsJob extends SuspendLambda implements Function2<Object, Object, Object> {

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SyncTimerListsJob(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SyncTimerListsJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ArrayList parrots = ParrotRegistry.parrots;
        ArrayList eligible = new ArrayList();
        for (Object next : parrots) {
            ParrotPreset timerResourceInfo = (ParrotPreset) next;
            // A parrot is eligible only when isValid() is false and hasTag() is true.
            if (!timerResourceInfo.isValid() && timerResourceInfo.hasTag()) {
                eligible.add(next);
            }
        }
        Lazy startupConfig = App.startupConfig;
        ArrayList<TimerPref> all = TimerNotifier.getDatabase().timerDao().getAll();
        for (TimerPref timerPref : all) {
            timerPref.getClass();
            ArrayList candidates = new ArrayList();
            candidates.addAll(timerPref.randomParrotCandidates);
            ArrayList missing = new ArrayList();
            for (Object next2 : eligible) {
                // Membership is checked by name. For example, candidates [a] with eligible [a, b]
                // gives missing [b], so the result holds a and b.
                if (!timerPref.randomParrotCandidates.contains(((ParrotPreset) next2).getName())) {
                    missing.add(next2);
                }
            }
            ArrayList missingNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(missing, 10));
            for (Object item : missing) {
                missingNames.add(((ParrotPreset) item).getName());
            }
            candidates.addAll(missingNames);
            timerPref.randomParrotCandidates = CollectionsKt.toList(CollectionsKt.toSet(candidates));
        }
        Lazy startupConfigAfter = App.startupConfig;
        TimerDao timerDao = TimerNotifier.getDatabase().timerDao();
        TimerPref[] timerPrefArr = (TimerPref[]) all.toArray(new TimerPref[0]);
        // One updateAll call writes every row. An empty table passes an empty array.
        timerDao.updateAll((TimerPref[]) Arrays.copyOf(timerPrefArr, timerPrefArr.length));
        return Unit.INSTANCE;
    }

    public SyncTimerListsJob(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
