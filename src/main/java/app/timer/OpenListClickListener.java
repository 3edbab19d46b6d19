/*
 * Opens a parrot list screen from one of two dialogs, picked by kind.
 */
package app.timer;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.ui2.ParrotPickerDialogFragment;

import com.selnozo.galsalia.ParrotListViewActivity;
import com.selnozo.galsalia.ui.ParrotVerticalListViewActivity;

import java.util.ArrayList;

public final class OpenListClickListener implements View.OnClickListener {
    public final long timerId;
    public final int kind;
    public final DialogFragment fragment;

    public OpenListClickListener(DialogFragment fragment, long timerId, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.timerId = timerId;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 -> {
                ParrotDialogFragment dialog = (ParrotDialogFragment) fragment;
                Intent intent = new Intent(dialog.requireContext(), ParrotListViewActivity.class);
                // A negative timer id leaves the extra out; the dialog closes once the list is
                // launched.
                if (timerId >= 0) {
                    intent.putExtra("TARGER_TIMER_ID", timerId);
                }
                dialog.startActivity(intent);
                dialog.dismiss();
            }
            default -> {
                ParrotPickerDialogFragment dialog = (ParrotPickerDialogFragment) fragment;

                Intent intent = new Intent(dialog.requireContext(), ParrotVerticalListViewActivity.class);
                intent.putExtra("TARGER_TIMER_ID", timerId);
                // The picker's current selection is copied into an ArrayList, the type this extra
                // requires, and passed as DEFAULT_SELECTION.
                intent.putStringArrayListExtra("DEFAULT_SELECTION", new ArrayList<>(dialog.getSelectedParrots()));

                // Unlike kind 0, the dialog stays open and the list screen's result comes back to
                // it under its own request code; the timer id is sent even when negative.
                dialog.startActivityForResult(intent, dialog.getRequestCode());
            }
        }
    }
}
