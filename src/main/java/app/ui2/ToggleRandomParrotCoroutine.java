package app.ui2;

import com.selnozo.galsalia.App;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.prefs.TimerPref;
import app.timer.TimerNotifier;

/**
 * Flips isRandomParrot on the stored timer with viewModel.timerId and records when it changed.
 */
public final class ToggleRandomParrotCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParrotGridFragment viewModel;

    public ToggleRandomParrotCoroutine(ParrotGridFragment viewModel, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ToggleRandomParrotCoroutine(this.viewModel, completion);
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
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        Object companion = App.companion;
        TimerPref timer2 = TimerNotifier.getDatabase().timerDao().findById(this.viewModel.getTimerId());
        // No timer with that id: nothing changes and nothing is saved.
        if (timer2 != null) {
            timer2.isRandomParrot = !timer2.isRandomParrot;
            // Epoch milliseconds of the last flip, set together with the flag; the save below is
            // launched and not awaited.
            timer2.lastRamdomChangedDate = System.currentTimeMillis();
            // Saves the changed timer in another coroutine.
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveToggledTimerCoroutine(timer2, null));
        }
        return Unit.INSTANCE;
    }
}
