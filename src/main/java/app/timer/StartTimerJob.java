package app.timer;

import app.prefs.ParrotPrefDao;
import app.prefs.ParrotPref;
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
import java.util.Collection;
import java.util.Arrays;

/**
 * Stamps the parrot's enabled date with the current time, then appends its type to every timer's
 * random-candidate list and saves all timers in one batch.
 */
public final class StartTimerJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParrotPreset item;

    public StartTimerJob(ParrotPreset timerResourceInfo, Continuation continuation) {
        super(2, continuation);
        this.item = timerResourceInfo;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartTimerJob(this.item, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartTimerJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Lazy startupConfig = App.startupConfig;
        ParrotPrefDao parrotDao = TimerNotifier.getDatabase().parrotDao();
        ParrotPreset resourceInfo = this.item;
        ParrotPref parrotPref = parrotDao.findOrCreate(resourceInfo.getName());
        // Wall-clock epoch milliseconds.
        parrotPref.enabledDate = System.currentTimeMillis();
        TimerNotifier.getDatabase().parrotDao().update(parrotPref);
        ArrayList<TimerPref> all = TimerNotifier.getDatabase().timerDao().getAll();
        for (TimerPref timerPref : all) {
            ArrayList candidates = (ArrayList) CollectionsKt.toMutableList((Collection) timerPref.randomParrotCandidates);
            // Appends the type (the parrot's name, as findOrCreate looked it up) unless it is there.
            if (!candidates.contains(parrotPref.type)) {
                candidates.add(parrotPref.type);
            }
            timerPref.randomParrotCandidates = candidates;
        }
        Lazy startupConfigAfter = App.startupConfig;
        TimerDao timerDao = TimerNotifier.getDatabase().timerDao();
        TimerPref[] timerPrefArr = (TimerPref[]) all.toArray(new TimerPref[0]);
        // One updateAll call writes every row.
        timerDao.updateAll((TimerPref[]) Arrays.copyOf(timerPrefArr, timerPrefArr.length));
        return Unit.INSTANCE;
    }
}
