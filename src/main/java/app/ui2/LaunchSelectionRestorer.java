package app.ui2;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Starts SelectionRestorer through launch rather than running it in this body.
 */
public final class LaunchSelectionRestorer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParrotGridFragment fragment;

    public LaunchSelectionRestorer(ParrotGridFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LaunchSelectionRestorer(this.fragment, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Unlike the save coroutines, invoke returns whatever invokeSuspend returns, here the
        // Job from launch.
        return ((LaunchSelectionRestorer) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        ParrotGridFragment target = this.fragment;
        // Starts the selection restore in the scope tied to the owner.
        return BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(target), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new SelectionRestorer(target));
    }
}
