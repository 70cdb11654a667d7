package com.galvono.baby.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's threads: a cached pool for background work, the main thread for anything that
 * touches views, and one scheduler thread for delayed background work.
 */
public final class AppExecutors {

    private static final ExecutorService CACHED = Executors.newCachedThreadPool(factory("app-io-"));
    private static final ScheduledExecutorService SCHEDULED =
            Executors.newSingleThreadScheduledExecutor(factory("app-delay-"));
    private static volatile Handler mainHandler;

    private AppExecutors() {
    }

    /** Runs the task on a background thread of the cached pool. */
    public static void executeCached(Runnable task) {
        CACHED.execute(task);
    }

    /** Posts the task to the main thread (it runs after the current main-thread work). */
    public static void postToMainThread(Runnable task) {
        mainHandler().post(task);
    }

    /** Runs the task on the main thread after the delay. */
    public static void postToMainThreadDelayed(Runnable task, long delayMillis) {
        mainHandler().postDelayed(task, delayMillis);
    }

    /** Runs the task on a background thread after the delay. */
    public static void scheduleMillis(Runnable task, long delayMillis) {
        SCHEDULED.schedule(() -> CACHED.execute(task), delayMillis, TimeUnit.MILLISECONDS);
    }

    private static Handler mainHandler() {
        if (mainHandler == null) {
            synchronized (AppExecutors.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    private static ThreadFactory factory(String prefix) {
        AtomicInteger n = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, prefix + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }
}
