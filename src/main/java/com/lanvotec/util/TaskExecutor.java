package com.lanvotec.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs background jobs one after another, so jobs that rewrite the same file never overlap.
public class TaskExecutor {
    private static TaskExecutor instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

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
