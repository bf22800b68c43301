/*
 * start reports the full count at once and schedules run one second later on the main looper. Each
 * run lowers the value by one, then either reports a tick and reschedules itself, or finishes when
 * the value reaches 0.
 */
package com.lanvotec.util;

import android.os.Handler;
import android.os.Looper;

// Counts whole seconds down to 0 on the UI thread.
public class Countdown implements Runnable {
    public interface Listener {
        void onCountdownStart(Countdown countdown);

        void onCountdownTick(Countdown countdown, int value);

        void onCountdownFinish(Countdown countdown);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int seconds;
    private int value;
    private boolean running;
    private Listener listener;

    public Countdown(int seconds) {
        this.seconds = seconds;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // Removing any pending run first makes a restart begin a fresh count, instead of leaving
        // two schedules running.
        handler.removeCallbacks(this);
        running = true;
        value = seconds;
        if (listener != null) listener.onCountdownStart(this);
        if (listener != null) listener.onCountdownTick(this, value);
        handler.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        // With seconds 3 the listener sees ticks 3, 2 and 1, then finish; with seconds 0 or less,
        // the first run finishes.
        value--;
        if (value > 0) {
            if (listener != null) listener.onCountdownTick(this, value);
            handler.postDelayed(this, 1000);
        } else {
            running = false;
            if (listener != null) listener.onCountdownFinish(this);
        }
    }
}
