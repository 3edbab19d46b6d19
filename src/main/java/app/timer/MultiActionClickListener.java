/*
 * Dialog button handler whose action depends on kind: kind 0 applies a settings map to the sign-in
 * activity, and every other kind renames a timer from an edit field.
 */
package app.timer;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwnerKt;

import com.selnozo.galsalia.EmailPasswordAuthActivity;
import com.selnozo.galsalia.GalsaLiaMainActivity;
import com.selnozo.galsalia.TimerNameSaver;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.HashMap;

public final class MultiActionClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final Object data;
    public final int kind;

    public MultiActionClickListener(int kind, Object target, Object data) {
        this.target = target;
        this.kind = kind;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                EmailPasswordAuthActivity host = (EmailPasswordAuthActivity) target;
                // The cast is unchecked; data must be a HashMap for kind 0 and an EditText for
                // every other kind.
                HashMap settings = (HashMap) data;
                host.applyParrotSettings(settings);
                return;
            }
            default: {
                GalsaLiaMainActivity.TimerDisplayFragment host = (GalsaLiaMainActivity.TimerDisplayFragment) target;
                final EditText editor = (EditText) data;
                // The on-screen title changes at once, before the name is saved, and only when the
                // fragment has a title view.
                if (host.titleView != null) host.titleView.setText(editor.getText().toString());
                // Saving runs in the fragment's lifecycle scope, so it is cancelled if the
                // fragment is destroyed before it finishes.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> new TimerNameSaver(host, editor).save(continuation)
                );
                return;
            }
        }
    }
}
