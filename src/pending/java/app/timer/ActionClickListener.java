package app.timer;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ui2.ParrotPickerDialogFragment;
import app.ui2.ParrotViewHolder;

import com.selnozo.galsalia.InAppBillingActivity;

import textinput.ClearTextIconHandler;
import textinput.IconClickHandler;
import textinput.PasswordToggleIconHandler;

public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 -> {
                InAppBillingActivity host = (InAppBillingActivity) target;
                // Kind 0 opens the store's subscription management page.
                host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
            }
            case 1 -> {
                ClearTextIconHandler passwordLayoutHost = (ClearTextIconHandler) target;
                EditText editText = passwordLayoutHost.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        // The text is cleared in place, and the icon state is refreshed even when
                        // getText() returns null.
                        text.clear();
                    }
                    passwordLayoutHost.refreshIconState();
                }
            }
            case 2 -> ((IconClickHandler) target).handleClick();
            case 3 -> {
                PasswordToggleIconHandler passwordLayoutHost = (PasswordToggleIconHandler) target;
                TextView editText = passwordLayoutHost.editText;
                if (editText != null) {
                    // Setting a transformation method resets the cursor, so the selection end is
                    // saved first and restored afterwards. A value of -1 (no selection) is not
                    // restored.
                    int selectionEnd = editText.getSelectionEnd();
                    editText = passwordLayoutHost.editText;

                    // A password transformation is switched to plain text. Anything else,
                    // including null, is switched to password.
                    if (editText != null && (editText.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordLayoutHost.editText.setTransformationMethod(null);
                    } else {
                        passwordLayoutHost.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordLayoutHost.editText.setSelection(selectionEnd);
                    }

                    passwordLayoutHost.refreshIconState();
                }
            }
            case 4 -> {
                ParrotViewHolder host = (ParrotViewHolder) target;
                SwitchCompat selectionMark = host.getItemView().getBinding().selectionSwitch;
                // Kind 4 flips the item's selection switch.
                selectionMark.setChecked(!selectionMark.isChecked());
            }
            default -> ((ParrotPickerDialogFragment) target).i0(false, false);
        }
    }
}
