/*
 * Playback contract for a sound track, with a three-value state and controls for muting and faster
 * playback.
 */
package com.milavia.sound;

import android.support.annotation.NonNull;

public interface SoundTrack {

    enum State {
        PLAYING,
        PAUSED,
        NOT_PLAYING
    }

    @NonNull
    State state();

    void play();

    void pause();

    void resume();

    void stop();

    void release();

    void mute(boolean isMuted);

    boolean isMuted();

    void goFaster(boolean isFaster);

    boolean isFaster();
}
