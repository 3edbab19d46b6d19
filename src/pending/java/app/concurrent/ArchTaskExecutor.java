/*
 * Holds one lazily created process-wide executor. It is built under a class lock with a second
 * null check, so concurrent first calls still create only one. isMainThread compares the calling
 * thread with the main looper's thread.
 */
package app.concurrent;

import android.os.Looper;

import tasks.BaseTaskExecutor;

public final class ArchTaskExecutor extends BaseTaskExecutor {

    public static volatile ArchTaskExecutor instance;
    public static final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor(0);
    public final DefaultTaskExecutor delegate = new DefaultTaskExecutor();

    public static ArchTaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (instance == null) {
                instance = new ArchTaskExecutor();
            }
        }
        return instance;
    }

    public final boolean isMainThread() {
        this.delegate.getClass();
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
