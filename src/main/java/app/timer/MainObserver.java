package app.timer;

import android.view.MotionEvent;

import androidx.lifecycle.Observer;

import com.selnozo.galsalia.GalsaLiaMainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Kind picks the payload type: 0 takes a MotionEvent, 1 a Long, any other kind a Collection.
 */
public final class MainObserver implements Observer {
    public final int kind;
    public final GalsaLiaMainActivity.TimerDisplayFragment host;

    public MainObserver(GalsaLiaMainActivity.TimerDisplayFragment timerDisplayFragment, int kind) {
        this.kind = kind;
        this.host = timerDisplayFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int kind = this.kind;
        GalsaLiaMainActivity.TimerDisplayFragment timerDisplayFragment = this.host;
        switch (kind) {
            case 0:
                // Action 0 is MotionEvent.ACTION_DOWN, so the panel collapses on the first touch,
                // not on moves or release.
                if (((MotionEvent) obj).getAction() == 0) {
                    timerDisplayFragment.collapsePanel();
                    return;
                }
                return;
            case 1:
                Long time = (Long) obj;
                // Any time value triggers a full refresh of the timer UI and bottom margin.
                timerDisplayFragment.refreshTimerUi();
                timerDisplayFragment.updateBottomMargin();
                return;
            default:
                Collection collection = (Collection) obj;
                HashMap timerMap = TimerController.cache;
                // The timers come from TimerNotifier, not from the changed collection.
                ArrayList<TimerController> allTimers = TimerNotifier.getAllTimers();
                for (TimerController timer : allTimers) {
                    long timerId = timer.timerId;
                    timer.addListener("MainActivity", timerDisplayFragment);
                }
                for (TimerController timer : allTimers) {
                    // Each change adds another kind-1 observer per timer.
                    timer.timeLiveData.observe(timerDisplayFragment.getViewLifecycleOwner(), new MainObserver(timerDisplayFragment, 1));
                }
                return;
        }
    }
}
