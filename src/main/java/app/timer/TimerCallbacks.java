package app.timer;

/**
 * Timer state callbacks. Every implementer must provide all seven methods.
 */
public interface TimerCallbacks {
    void onFinish();

    void onPause2();

    void onReset();

    void onResume2();

    void onRestart();

    void onTimerStart();

    void onUpdate();
}
