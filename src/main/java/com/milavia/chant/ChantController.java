/*
 * Operations a bound client can perform on the running chant session: read its type, state and
 * speed, set the speed, start a stopwatch or a timed run, pause, resume or stop it, toggle sound,
 * and register a ChantListener.
 */
package com.milavia.chant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavia.utilities.Subscription;

public interface ChantController {

    @Nullable
    ChantType chantType();

    @NonNull
    ChantState chantState();

    @Nullable
    ChantSpeed chantSpeed();

    void chantSpeed(@NonNull ChantSpeed chantSpeed);

    void startStopWatch();

    void stop(boolean reset);

    void startTimer(int durationInSeconds);

    void pause();

    void resume();

    @NonNull
    Subscription registerListener(@NonNull ChantListener listener);

    boolean isSoundEnabled();

    void soundEnabled(boolean soundEnabled);
}
