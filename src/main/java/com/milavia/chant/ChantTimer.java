/*
 * Produces fixed-rate ticks on one background thread and reports both total running time and the
 * time since the previous tick, leaving paused periods out. The state machine is NOT_RUNNING →
 * RUNNING ⇄ PAUSED → NOT_RUNNING, and each command checks the state, throwing ChantTimerException
 * otherwise. destroy shuts the thread down for good. Commands and ticks share the instance lock,
 * so the listener runs while the lock is held, and a command from another thread waits for any
 * tick in progress.
 */
package com.milavia.chant;

import android.support.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

abstract class ChantTimer {

    @NonNull
    static ChantTimer create(final long tickInterval, @NonNull TickListener tickListener) {
        return new Impl(tickInterval, tickListener);
    }

    abstract void start();
    abstract void pause();
    abstract void resume();
    abstract void stop();
    abstract void destroy();

    @NonNull
    abstract State state();

    enum State {
        RUNNING,
        PAUSED,
        NOT_RUNNING
    }

    interface TickListener {
        void onTick(long millis, long deltaMillis);
    }

    private static class Impl extends ChantTimer {

        private final long tickInterval;
        private final ScheduledExecutorService executorService;
        private final TickListener tickListener;

        /**
         * Running milliseconds since start, excluding pauses; passed to the listener as millis.
         * start resets it.
         */
        private long elapsed;
        /**
         * Wall time of the last tick. start sets it, and resume shifts it, so that the next diff
         * covers only running time.
         */
        private long lastTick;
        /**
         * Running time between the last tick and the pause. resume uses it to shift lastTick and
         * to shorten the first delay.
         */
        private long pausedTickDiff;
        private ScheduledFuture<?> scheduledFuture;

        private State state;

        Impl(long tickInterval, @NonNull TickListener tickListener) {
            this.executorService = Executors.newScheduledThreadPool(1);
            this.state = State.NOT_RUNNING;
            this.tickInterval = tickInterval;
            this.tickListener = tickListener;
        }

        @NonNull
        @Override
        synchronized State state() {
            return state;
        }

        @Override
        synchronized void start() {
            assertState("start", State.NOT_RUNNING, state);

            lastTick = now();
            elapsed = 0;

            state = State.RUNNING;
            // An initial delay of 0 fires the first tick at once, with a delta near 0.
            scheduledFuture = executorService.scheduleAtFixedRate(tickRunnable, 0, tickInterval, TimeUnit.MILLISECONDS);
        }

        @Override
        synchronized void pause() {
            assertState("pause", State.RUNNING, state);

            unschedule();

            state = State.PAUSED;
            pausedTickDiff = now() - lastTick; // very rough. (to take into account random thread sleep)
        }

        @Override
        synchronized void resume() {
            assertState("resume", State.PAUSED, state);

            // Moving lastTick on by the pause keeps the paused wall time out of elapsed, and the
            // running time between the last tick and the pause in.
            lastTick = now() - pausedTickDiff;
            // Example: with a 40 ms interval and a pause 15 ms after a tick, the first tick after
            // resume comes in 25 ms, and its diff is 25 + 15 = 40, which keeps the rhythm.
            final long pausedScheduleDiff = tickInterval - pausedTickDiff;
            pausedTickDiff = 0;

            state = State.RUNNING;
            scheduledFuture = executorService.scheduleAtFixedRate(tickRunnable, pausedScheduleDiff, tickInterval, TimeUnit.MILLISECONDS);
        }

        @Override
        synchronized void stop() {
            // Accepts only RUNNING or PAUSED. elapsed is not reset here but on the next start.
            if (State.RUNNING != state && State.PAUSED != state) {
                throw new ChantTimerException(String.format(
                        "Illegal command received for a ChantTimer: %s. ChantTimer must be %s or %s but instead it is: %s",
                        "stop",
                        State.RUNNING,
                        State.PAUSED,
                        state
                ));
            }

            unschedule();

            state = State.NOT_RUNNING;
        }

        @Override
        synchronized void destroy() {
            // Works in any state. After shutdown this instance cannot tick again.
            unschedule();
            executorService.shutdown();
        }

        private synchronized void onTick(final long millis, final long delta) {
            tickListener.onTick(millis, delta);
        }


        @NonNull
        private final Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (Impl.this) {
                    final long now = now();
                    // The first tick after start gets a diff near 0, because start has just set
                    // lastTick.
                    final long diff = now - lastTick;

                    elapsed += diff;
                    lastTick = now;

                    onTick(elapsed, diff);
                }
            }
        };

        private synchronized void unschedule() {
            if (scheduledFuture != null) {
                // Cancelling the periodic future also stops every later run of the tick task.
                scheduledFuture.cancel(true);
                scheduledFuture = null;
            }
        }

        private static long now() {
            return System.currentTimeMillis();
        }

        private static void assertState(@NonNull String action, @NonNull State required, @NonNull State actual) {
            if (required != actual) {
                throw new ChantTimerException(String.format(
                        "Illegal command received for a ChantTimer: %s, expected chantState: %s, actual chantState: %s",
                        action,
                        required,
                        actual
                ));
            }
        }
    }
}
