/*
 * Owns a fixed pool of four worker threads made by PoolThreadFactory, which MainThreadExecutor
 * kind 0 reaches through ArchTaskExecutor. createHandler builds a Handler for a given looper,
 * choosing how by API level.
 */
package app.concurrent;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import compat.HandlerApi28;
import tasks.BaseTaskExecutor;
import threads.PoolThreadFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DefaultTaskExecutor extends BaseTaskExecutor {

    public final ExecutorService executor = Executors.newFixedThreadPool(4, new PoolThreadFactory(1));
    public volatile Handler handler;
    public final Object lock = new Object();

    public static Handler createHandler(Looper looper) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            return HandlerApi28.createAsync(looper);
        }
        // Older platforms: reach the hidden async Handler constructor by reflection.
        try {
            return (Handler) Handler.class.getDeclaredConstructor(new Class[]{Looper.class, Handler.Callback.class, Boolean.TYPE}).newInstance(new Object[]{looper, null, Boolean.TRUE});
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException ignored) {
        } catch (InvocationTargetException e) {
            return new Handler(looper);
        }
        // Reached when the constructor is missing, inaccessible or not instantiable; as in the
        // InvocationTargetException branch, the result is an ordinary Handler on the same looper.
        return new Handler(looper);
    }
}
