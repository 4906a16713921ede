package com.telbenex.main.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for slow work, and a way back to the main thread.
 */
public class Worker {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void postWorker(Runnable runnable) {
        worker.execute(runnable);
    }

    public static void postMain(Runnable runnable) {
        main.post(runnable);
    }
}
