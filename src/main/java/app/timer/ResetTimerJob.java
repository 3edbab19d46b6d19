package app.timer;

import app.prefs.ParrotPrefDao;
import app.prefs.ParrotPref;

import com.selnozo.galsalia.App;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Sets the enabled date of the parrot named by item to 0 and leaves the timer candidate lists
 * untouched.
 */
public final class ResetTimerJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParrotPreset item;

    public ResetTimerJob(ParrotPreset timerResourceInfo, Continuation continuation) {
        super(2, continuation);
        this.item = timerResourceInfo;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetTimerJob(this.item, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetTimerJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Lazy startupConfig = App.startupConfig;
        ParrotPrefDao parrotDao = TimerNotifier.getDatabase().parrotDao();
        ParrotPreset resourceInfo = this.item;
        // Works on the row findOrCreate returns for the name.
        ParrotPref parrotPref = parrotDao.findOrCreate(resourceInfo.getName());
        // 0 here, where StartTimerJob stores the current time.
        parrotPref.enabledDate = 0L;
        TimerNotifier.getDatabase().parrotDao().update(parrotPref);
        return Unit.INSTANCE;
    }
}
