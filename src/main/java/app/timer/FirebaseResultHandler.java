/*
 * Callback run when a cloud operation finishes, showing a message through the activity chosen by
 * kind: kind 0 reports a successful restore and every other kind reports a saved backup. The
 * result argument is ignored, and Unit is returned as a Kotlin function with no value expects.
 */
package app.timer;

import com.selnozo.galsalia.FirebaseAuthActivity;
import com.selnozo.galsalia.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FirebaseResultHandler implements Function1<Object, Object> {
    public final FirebaseAuthActivity activity;
    public final int kind;

    public FirebaseResultHandler(FirebaseAuthActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object result) {
        switch (kind) {
            case 0 -> {
                activity.showErrorMessage(R.string.restored_successfully);
                return Unit.INSTANCE;
            }
            default -> {
                activity.showErrorMessage(R.string.backup_saved);
                return Unit.INSTANCE;
            }
        }
    }
}
