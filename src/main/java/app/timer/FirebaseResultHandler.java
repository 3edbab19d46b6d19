package app.timer;

import com.selnozo.galsalia.FirebaseAuthActivity;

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
    public final Object invoke(Object o) {
        // The argument is cast to Void, so only null is accepted.
        Void unused = (Void) o;
        switch (kind) {
            case 0 -> {
                // The kind only decides which error message is shown.
                activity.showErrorMessage(2131886491);
                return Unit.INSTANCE;
            }
            default -> {
                activity.showErrorMessage(2131886492);
                return Unit.INSTANCE;
            }
        }
    }
}
