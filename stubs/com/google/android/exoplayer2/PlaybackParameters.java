// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.PlaybackParameters: a speed and a
// pitch, both of which must be above zero.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    static final PlaybackParameters DEFAULT = new PlaybackParameters(1f, 1f);

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        if (!(speed > 0f) || !(pitch > 0f)) {
            throw new IllegalArgumentException("speed and pitch must be above zero: " + speed + ", " + pitch);
        }
        this.speed = speed;
        this.pitch = pitch;
    }
}
