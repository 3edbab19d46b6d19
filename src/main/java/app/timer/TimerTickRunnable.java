package app.timer;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Loops until the timer is stopped or its remaining time reaches zero, then clears started either
 * way.
 */
public final class TimerTickRunnable implements Runnable {
    public boolean firstRun;
    public long lastSecond;
    public final TimerController timer;

    public TimerTickRunnable(TimerController timerController) {
        this.timer = timerController;
        this.firstRun = true;
    }

    @Override
    public final void run() {
        while (!this.timer.stopped) {
            long remainingMillis = this.timer.getRemainingMillis();
            long previousSecond = this.lastSecond;
            long currentSecond = remainingMillis / 1000;
            if (previousSecond != currentSecond) {
                this.lastSecond = currentSecond;
                // The notification is shown only on the first whole-second change, not on every
                // tick. It is built on the main thread, in turn with the other refreshes, so that a
                // notification built from an older state can't replace a newer one.
                if (this.firstRun) {
                    TimerNotifier.runOnMainThread(TimerNotifier::showTimerNotification);
                }
                this.firstRun = false;
            }
            if (remainingMillis <= 0) {
                // At zero, control passes to StartFiringLauncher and the loop ends.
                try {
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> new StartFiringLauncher(this.timer).invoke(cont));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            // For example, 3450 ms left sleeps 460 ms and wakes near 2990 ms, in second 2.
            try {
                // Wake shortly after the next whole second.
                Thread.sleep((this.timer.getRemainingMillis() % 1000) + 10);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop keeps running.
                e.printStackTrace();
            }
        }
        this.timer.started = false;
    }
}
