package app.timer;

/**
 * Reads viewModel.repository.source on each invoke, not at construction.
 */
public final class LifecycleOwnerLambda implements H5.a_2 {
    public final TimerViewModel viewModel;

    public LifecycleOwnerLambda(TimerViewModel timerViewModel) {
        this.viewModel = timerViewModel;
    }

    @Override
    public final Object invoke() {
        return androidx.lifecycle.U_2.a(this.viewModel.repository.source);
    }
}
