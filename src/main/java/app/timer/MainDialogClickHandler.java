package app.timer;

import android.content.DialogInterface;

import com.selnozo.galsalia.GalsaLiaMainActivity;

/**
 * Kind 0 finishes the activity. Any other kind saves the app title as the default string, then
 * refreshes the fragment.
 */
public final class MainDialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final GalsaLiaMainActivity activity;

    public MainDialogClickHandler(GalsaLiaMainActivity galsaLiaMainActivity, int kind) {
        this.kind = kind;
        this.activity = galsaLiaMainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                boolean active = GalsaLiaMainActivity.isActive;
                this.activity.finish();
                return;
            default:
                boolean activeOnReset = GalsaLiaMainActivity.isActive;
                // Order: save first, then update the action buttons, then refresh the timer UI.
                TimerNotifier.saveDefaultString(ResourceStrings.appTitle);
                this.activity.getMainFragment().updateActionButtons();
                this.activity.getMainFragment().refreshTimerUi();
                return;
        }
    }
}
