/*
 * LiveData observer whose kind sets what it reacts to. Kind 0 takes touch events and collapses the
 * fragment's panel. Kind 1 takes timer time updates and redraws the timer display and its bottom
 * margin. Any other kind, on any change, registers the fragment as a listener on every timer and
 * starts a kind-1 observer on each timer's time data.
 */
package app.timer;

import android.view.MotionEvent;

import androidx.lifecycle.Observer;

import com.selnozo.galsalia.GalsaLiaMainActivity;

import java.util.ArrayList;

public final class MainObserver implements Observer {
    public final int kind;
    public final GalsaLiaMainActivity.TimerDisplayFragment host;

    public MainObserver(GalsaLiaMainActivity.TimerDisplayFragment timerDisplayFragment, int kind) {
        this.kind = kind;
        this.host = timerDisplayFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                // The panel collapses on the first touch, not on moves or release.
                if (((MotionEvent) value).getAction() == MotionEvent.ACTION_DOWN) {
                    host.collapsePanel();
                    return;
                }
                return;
            case 1:
                host.refreshTimerUi();
                host.updateBottomMargin();
                return;
            default:
                ArrayList<TimerController> allTimers = TimerNotifier.getAllTimers();
                for (TimerController timer : allTimers) {
                    timer.addListener("MainActivity", host);
                }
                for (TimerController timer : allTimers) {
                    // Tying each observer to the view's lifecycle owner lets LiveData drop it when
                    // the fragment's view is destroyed.
                    timer.timeLiveData.observe(host.getViewLifecycleOwner(), new MainObserver(host, 1));
                }
                return;
        }
    }
}
