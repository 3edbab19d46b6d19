/*
 * Shows an editor dialog for the remaining time of a timer that is not running. It inflates the
 * dialog layout and checks that the default-time button and all three pickers exist. It then fills
 * the pickers from the remaining milliseconds and links keyboard focus between the text fields
 * inside them. Separate listener objects, each given this object, the dialog or the fields, handle
 * the buttons, the Done key, focus change and dismissal. If any required view is missing, the call
 * throws an exception that names it.
 */
package com.selnozo.galsalia;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.widget.AppCompatButton;

import app.timer.DefaultTimeClickListener;
import app.timer.DoneActionListener;
import app.timer.FocusChangeListener;
import app.timer.SaveOnDismissListener;
import app.timer.SetFlagClickListener;
import app.timer.TimerNotifier;

import androidx.viewbinding.ViewBindings;

/**
 * Click handler that opens a dialog with hour, minute and second pickers filled from the timer's
 * current time. It does nothing while the timer runs (a paused timer counts as running).
 */
public final class TimeEditClickListener implements View.OnClickListener {
    public boolean pending;
    public final GalsaLiaView timerView;
    public final Context context;

    public TimeEditClickListener(GalsaLiaView timerView, Context context) {
        this.timerView = timerView;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        if (timerView.timerManager.isRunning()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with no parent, so the returned view is the layout's own root, which is later
        // cast to LinearLayout for the dialog.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_time_edit, null, false);

        // id of the view being looked up, reported if it is missing from the layout
        int missingId = R.id.defaultTimeButton;
        // Each nested lookup first stores its id in missingId, so leaving the nest early keeps the
        // id of the first view that was not found.
        AppCompatButton defaultButton = ViewBindings.findChildViewById(root, R.id.defaultTimeButton);
        if (defaultButton != null) {
            missingId = R.id.hourGridView;
            NumberPicker hourPicker = ViewBindings.findChildViewById(root, R.id.hourGridView);
            if (hourPicker != null) {
                missingId = R.id.minGridView;
                NumberPicker minutePicker = ViewBindings.findChildViewById(root, R.id.minGridView);
                if (minutePicker != null) {
                    missingId = R.id.secondGridView;
                    NumberPicker secondPicker = ViewBindings.findChildViewById(root, R.id.secondGridView);
                    if (secondPicker != null) {
                        builder.setView((LinearLayout) root);
                        long remainingTimeInMillis = timerView.timerManager.getRemainingMillis();

                        // Integer division splits the milliseconds; for 3,725,000 ms this gives 1
                        // hour, and the lines below give 62 % 60 = 2 minutes and 3,725 % 60 = 5
                        // seconds.
                        int hrs = (int) (remainingTimeInMillis / DateUtils.HOUR_IN_MILLIS);

                        hourPicker.setMinValue(0);
                        // The hour range is normally 0 to 99, and a larger value raises the
                        // maximum to twice the hours, e.g. 150 gives 300, so the current value
                        // lies within the range.
                        if (hrs > 99) {
                            hourPicker.setMaxValue(Math.max(99, hrs * 2));
                        } else {
                            hourPicker.setMaxValue(99);
                        }
                        hourPicker.setValue(hrs);

                        minutePicker.setMaxValue(59);
                        minutePicker.setMinValue(0);
                        minutePicker.setValue((int) (remainingTimeInMillis / DateUtils.MINUTE_IN_MILLIS % 60));

                        secondPicker.setMaxValue(59);
                        secondPicker.setMinValue(0);
                        secondPicker.setValue((int) (remainingTimeInMillis / DateUtils.SECOND_IN_MILLIS % 60));

                        // Both buttons use the same listener class; the second argument tells them
                        // apart, 0 for done and 1 for cancel.
                        builder.setPositiveButton(R.string.dialog_done, new SetFlagClickListener(this, 0));
                        builder.setNegativeButton(android.R.string.cancel, new SetFlagClickListener(this, 1));
                        // Focus and keyboard settings are applied to the text field inside each
                        // picker, not to the picker itself.
                        EditText hrEt = GalsaLiaView.findEditText(hourPicker);
                        EditText minuteEt = GalsaLiaView.findEditText(minutePicker);
                        EditText secondEt = GalsaLiaView.findEditText(secondPicker);

                        // Ids are assigned before any setNextFocus call, because those calls read
                        // getId() from the neighbouring fields.
                        secondEt.setId(R.id.SecondEditText);
                        minuteEt.setId(R.id.MinuteEditText);
                        hrEt.setId(R.id.HourEditText);

                        // The seconds field comes last in the chain: its keyboard action is Done,
                        // and left moves back to minutes.
                        secondEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                        secondEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        secondEt.setSelectAllOnFocus(true);
                        secondEt.setNextFocusLeftId(minuteEt.getId());

                        minuteEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                        minuteEt.setNextFocusRightId(secondEt.getId());
                        minuteEt.setNextFocusForwardId(secondEt.getId());
                        minuteEt.setNextFocusLeftId(hrEt.getId());
                        minuteEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        minuteEt.setSelectAllOnFocus(true);



                        // Hours is the first field, so it points only right and forward, to
                        // minutes, and has no left neighbour.
                        hrEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                        hrEt.setNextFocusRightId(minuteEt.getId());
                        hrEt.setNextFocusForwardId(minuteEt.getId());
                        hrEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        hrEt.setSelectAllOnFocus(true);

                        InputMethodManager imm = (InputMethodManager) TimerNotifier.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(minuteEt, InputMethodManager.SHOW_IMPLICIT);
                        // The dialog is created before the listeners below because the
                        // default-button, Done-key and focus listeners each take it as an
                        // argument.
                        AlertDialog dialog = builder.create();
                        defaultButton.setOnClickListener(new DefaultTimeClickListener(this, hourPicker, minutePicker, secondPicker, hrEt, minuteEt, secondEt, dialog));
                        secondEt.setOnEditorActionListener(new DoneActionListener(this, dialog));
                        dialog.setOnDismissListener(new SaveOnDismissListener(this, hrEt, minuteEt, secondEt));
                        minuteEt.setOnFocusChangeListener(new FocusChangeListener(dialog, 0));
                        dialog.show();
                        return;
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of missingId goes into the
        // exception message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
