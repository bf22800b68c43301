package com.lanvotec.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

// Runs background jobs one after another, so jobs that rewrite the same file never overlap.
public class TaskExecutor {
    // The SDK's worker threads are daemons, so they never keep the process alive by themselves.
    public static final ThreadFactory DAEMON = job -> {
        Thread thread = new Thread(job, "lanvotec-worker");
        thread.setDaemon(true);
        return thread;
    };
    private static TaskExecutor instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(DAEMON);

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable job) {
        executor.execute(job);
    }
}
