package app.timer;

public abstract class LazyHolder {
    /**
     * Static field, so one value is shared by every user of LazyHolder.
     */
    public static final kotlin.Lazy lazyValue = kotlin.LazyKt.lazy(new LazyProvider(3));
}
