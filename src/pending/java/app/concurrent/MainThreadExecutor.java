/*
 * Kind 0 hands each task to the four-thread pool of ArchTaskExecutor's delegate; any other kind
 * runs it at once on the calling thread.
 */
package app.concurrent;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

    public final int kind;

    public MainThreadExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable runnable) {
        switch (kind) {
            case 0:
                ArchTaskExecutor.getInstance().delegate.executor.execute(runnable);
                break;
            default:
                runnable.run();
                break;
        }
    }
}
