/*
 * Handles a button press on a main-activity dialog; what it does depends on the kind passed in at
 * construction.
 */
package app.timer;

import android.content.DialogInterface;

import com.selnozo.galsalia.GalsaLiaMainActivity;

/**
 * Kind 0 finishes the activity. Any other kind saves the main screen as the default screen, then
 * refreshes the fragment.
 */
public final class MainDialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final GalsaLiaMainActivity activity;

    /**
     * kind is fixed here and decides the branch for every later click.
     */
    public MainDialogClickHandler(GalsaLiaMainActivity galsaLiaMainActivity, int kind) {
        this.kind = kind;
        this.activity = galsaLiaMainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            default:
                // The default is stored before the fragment calls, so updateActionButtons and
                // refreshTimerUi run only after the new value is saved.
                TimerNotifier.saveDefaultString(ResourceStrings.defaultShowScreenMain);
                this.activity.getMainFragment().updateActionButtons();
                this.activity.getMainFragment().refreshTimerUi();
                return;
        }
    }
}
