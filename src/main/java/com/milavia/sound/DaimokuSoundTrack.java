/*
 * Public daimoku sound track whose whole behaviour comes from AbsSoundTrack; instances come only
 * from create, since the constructor is private.
 */
package com.milavia.sound;

import android.content.Context;
import android.support.annotation.NonNull;

public class DaimokuSoundTrack extends AbsSoundTrack {

    @NonNull
    public static DaimokuSoundTrack create(@NonNull Context context) {
        return new DaimokuSoundTrack(context);
    }

    private DaimokuSoundTrack(@NonNull Context context) {
        super(context);
    }
}
