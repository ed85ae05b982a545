/*
 * Elapsed time is taken from SystemClock.elapsedRealtime, which wall clock changes do not move and
 * which keeps counting in deep sleep. Every method is synchronized, so the fields are read and
 * written together.
 */
package com.milavia.utilities;

import android.os.SystemClock;

/**
 * Measures elapsed milliseconds across pauses: start continues after pause, reset goes back to zero.
 */
public class StopWatch {

    private long elapsedBeforeStart;
    private long startedAt;
    private boolean running;

    public synchronized void start() {
        if (!running) {
            startedAt = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    public synchronized void pause() {
        if (running) {
            // The finished run is folded into the total. For example, start at 1000 and pause at
            // 1500 gives 500; start again at 3000 and read at 3200 gives 700.
            elapsedBeforeStart += SystemClock.elapsedRealtime() - startedAt;
            running = false;
        }
    }

    public synchronized void reset() {
        elapsedBeforeStart = 0L;
        // startedAt is left as it is because start overwrites it before it is read again.
        running = false;
    }

    public synchronized long getElapsedTime() {
        return running
                ? elapsedBeforeStart + SystemClock.elapsedRealtime() - startedAt
                : elapsedBeforeStart;
    }

    public synchronized boolean isRunning() {
        return running;
    }
}
