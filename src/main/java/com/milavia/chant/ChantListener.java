package com.milavia.chant;

import android.support.annotation.NonNull;

/**
 * Change callbacks from a ChantController, received through registerListener.
 */
public interface ChantListener {

    void onTimeChanged(@NonNull ChantType type, int elapsed, int remaining);

    void onStateChanged(@NonNull ChantState chantState);

    void onDaimokuChanged(int daimokuCount, int diff);

    void onChantSpeedChanged(@NonNull ChantSpeed chantSpeed);

    void onSoundEnabledChanged(boolean enabled);
}
