/*
 * Declares the seven callbacks a timer listener implements, one per timer event.
 */
package app.timer;

public interface TimerCallbacks {
    void onFinish();

    void onTimerPause();

    void onReset();

    void onTimerResume();

    void onRestart();

    void onTimerStart();

    void onUpdate();
}
