/*
 * Callbacks about elapsed time, state, daimoku count and rate, speed, and sound changes,
 * registered through ChantController.registerListener.
 */
package com.milavia.chant;

import android.support.annotation.NonNull;

public interface ChantListener {

    void onTimeChanged(@NonNull ChantType type, int targetSeconds, int elapsedSeconds);

    void onStateChanged(@NonNull ChantState chantState);

    void onDaimokuChanged(int daimokuCount, int daimokuRate);

    void onChantSpeedChanged(@NonNull ChantSpeed chantSpeed);

    void onSoundEnabledChanged(boolean enabled);
}
