package com.selnozo.galsalia;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Listener that ignores the completed task.
 */
public final class NoOpCallback implements OnCompleteListener {

    /**
     * Does nothing, whatever the task's outcome.
     */
    @Override
    public final void onComplete(Task task) {
    }
}
