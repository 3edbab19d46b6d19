package app.timer;

public abstract class LazyHolder {
    /**
     * Static field, so one value is shared by every user of LazyHolder.
     */
    public static final u5.g lazyValue = c5.u_2.t(new LazyProvider(3));
}
