/*
 * Abstract bell sound; create always returns the SoundPool-based BellSoundImpl for the given
 * context.
 */
package com.milavia.sound;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class BellSound {

    @NonNull
    public static BellSound create(@NonNull Context context) {
        return new BellSoundImpl(context);
    }

    public abstract void play();

    public abstract void release();

}
