/*
 * Runnable whose kind decides its work. Kinds 0 and 1 return at once, and any other kind posts its
 * content values to the verify command endpoint, printing an IOException instead of throwing it.
 */
package app.timer;

import android.content.ContentValues;

import app.net.HttpPoster;
import app.galsalia.support.ParrotUtils;

import java.io.IOException;

public final class VerifyCommandTask implements Runnable {
    public final int kind;
    public final ContentValues values;

    public VerifyCommandTask(ContentValues contentValues, int kind) {
        this.kind = kind;
        this.values = contentValues;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            default:
                try {
                    // Keeps the IOException handler below valid for the compiler.
                    if (false) {
                        throw (IOException) null;
                    }
                    HttpPoster.post("https://timer-service.example/galsalia/api/verifycommand.php", this.values, new ParrotUtils((Object) this, 22));
                } catch (IOException e) {
                    // The failure is only printed; run returns normally and the caller gets no
                    // signal.
                    e.printStackTrace();
                }
                return;
        }
    }

    /**
     * This constructor always sets kind 2, so run takes the posting branch.
     */
    public VerifyCommandTask(ContentValues contentValues, DispatchCallback callback) {
        this.kind = 2;
        this.values = contentValues;
    }
}
