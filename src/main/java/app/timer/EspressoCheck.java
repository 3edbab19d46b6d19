package app.timer;

public abstract class EspressoCheck {
    /**
     * Static field, so one value is shared by every user of EspressoCheck.
     */
    public static final kotlin.Lazy espressoPresent = kotlin.LazyKt.lazy(new LazyProvider(3));
}
