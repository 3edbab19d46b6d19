/*
 * Dialog button handler that dispatches on kind and casts target to the type that kind expects.
 * The first two kinds open the system app details screen, one sends an entered code for server
 * verification, one opens the purchase screen, and the rest close a parrot picker dialog.
 */
package app.timer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.license.FeatureFlags;
import app.ui2.ParrotGridFragment;
import app.ui2.ParrotPickerDialogFragment;

import com.selnozo.galsalia.App;
import com.selnozo.galsalia.InAppBillingActivity;
import com.selnozo.galsalia.GalsaLiaMainActivity;

public final class MultiClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                Activity activity = (FragmentActivity) this.target;
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.selnozo.galsalia"));
                // The new-task flag lets the settings screen start as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            case 1:
                Fragment fragment = (GalsaLiaMainActivity.TimerDisplayFragment) this.target;
                Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.selnozo.galsalia"));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached to an activity.
                fragment.requireActivity().startActivity(intent2);
                return;
            case 2:
                EditText editText = (EditText) this.target;
                // Turns the Editable text into a String.
                String str = "" + editText.getText();
                DispatchCallback callback = new DispatchCallback((int) 3);
                kotlin.Lazy startupConfig = App.lazyHandler;
                TimerNotifier.getAppContext();
                // Flag 0 selects Base64 DEFAULT. Only the first 16 characters are used as the key
                // below, so the encoded text must be at least 16 characters long or substring
                // throws.
                String encodeToString = Base64.encodeToString(TimerNotifier.getEncodedBytes(), 0);
                ContentValues contentValues = new ContentValues();
                String deviceId = TimerNotifier.getAndroidId();
                // The entered text and the device's Android ID are both encrypted with that same
                // 16-byte key.
                contentValues.put("data1", FeatureFlags.encrypt(str, encodeToString.substring(0, 16).getBytes()));
                contentValues.put("data2", FeatureFlags.encrypt(deviceId, encodeToString.substring(0, 16).getBytes()));
                // The post runs on a new thread, since Android throws NetworkOnMainThreadException
                // for network calls made on the main thread.
                new Thread(new VerifyCommandTask(contentValues, callback)).start();
                return;
            case 3:
                ParrotGridFragment parrotListFragment2 = (ParrotGridFragment) this.target;
                parrotListFragment2.startActivity(new Intent(parrotListFragment2.requireActivity(), InAppBillingActivity.class));
                return;
            default:
                ParrotPickerDialogFragment parrotPickerDialogFragment = (ParrotPickerDialogFragment) this.target;
                parrotPickerDialogFragment.dismiss();
                return;
        }
    }
}
