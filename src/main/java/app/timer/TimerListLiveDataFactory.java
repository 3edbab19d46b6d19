package app.timer;

/**
 * Reads the repository's timer list flow on each invoke, not at construction.
 */
public final class TimerListLiveDataFactory implements kotlin.jvm.functions.Function0<Object> {
    public final TimerViewModel viewModel;

    public TimerListLiveDataFactory(TimerViewModel timerViewModel) {
        this.viewModel = timerViewModel;
    }

    @Override
    public final Object invoke() {
        return androidx.lifecycle.FlowLiveDataConversions.asLiveData(this.viewModel.getRepository().getTimerPrefFlow());
    }
}
