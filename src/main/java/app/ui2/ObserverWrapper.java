/*
 * Adapts a Kotlin Function1 to a lifecycle Observer, passing each changed value to the wrapped
 * function. The kind number only picks a cast: ResultHandler for 0, ParrotListHandler for 1, none
 * otherwise. A listener of the wrong type for its kind throws ClassCastException on first use.
 * Equality and hashing both come from the listener, so two wrappers around the same function
 * compare equal and can be matched against each other.
 */
package app.ui2;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import app.timer.ParrotListHandler;
import app.timer.ResultHandler;

public final class ObserverWrapper implements Observer {

    public final int kind;
    public final Function1 listener;

    public ObserverWrapper(Function1 listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onChanged(Object value) {
        // The switch only casts the listener for kinds 0 and 1; all three branches pass value on
        // unchanged.
        switch (kind) {
            case 0:
                ((ResultHandler) listener).invoke(value);
                break;
            case 1:
                ((ParrotListHandler) listener).invoke(value);
                break;
            default:
                listener.invoke(value);
                break;
        }
    }

    /**
     * Returns the same listener object; the cast only checks its type against the kind.
     */
    public final Function1 getListener() {
        Function1 result;
        switch (kind) {
            case 0:
                result = (ResultHandler) this.listener;
                break;
            case 1:
                result = (ParrotListHandler) this.listener;
                break;
            default:
                result = this.listener;
                break;
        }
        return result;
    }

    @Override
    public final boolean equals(java.lang.Object other) {
        boolean equal;
        switch (kind) {
            case 0:
                if (!(other instanceof Observer) || !(other instanceof ObserverWrapper)) {
                    equal = false;
                } else {
                    // Only the listeners are compared, so two wrappers with different kinds but
                    // equal listeners are equal.
                    equal = ((ResultHandler) this.listener).equals(((ObserverWrapper) other).getListener());
                }
                break;
            case 1:
                if (!(other instanceof Observer) || !(other instanceof ObserverWrapper)) {
                    equal = false;
                } else {
                    equal = ((ParrotListHandler) this.listener).equals(((ObserverWrapper) other).getListener());
                }
                break;
            default:
                if (!(other instanceof Observer) || !(other instanceof ObserverWrapper)) {
                    equal = false;
                } else {
                    equal = this.listener.equals(((ObserverWrapper) other).getListener());
                }
                break;

        }
        return equal;
    }

    @Override
    public final int hashCode() {
        int result;
        switch (this.kind) {
            case 0:
                // Hashing the same listener that equals compares keeps equal wrappers on equal
                // hashes.
                result = ((ResultHandler) this.listener).hashCode();
                break;
            case 1:
                result = ((ParrotListHandler) this.listener).hashCode();
                break;
            default:
                result = this.listener.hashCode();
                break;
        }
        return result;
    }
}
