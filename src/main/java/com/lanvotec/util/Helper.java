package com.lanvotec.util;

import java.util.ArrayList;

// Runs tasks and keeps them reachable until each one ends.
public class Helper {
    private final ArrayList<Task> tasks = new ArrayList<Task>();

    public void execute(Task task) {
        synchronized (tasks) {
            tasks.add(task);
        }
        task.onExecute();
    }

    void finished(Task task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }
}
