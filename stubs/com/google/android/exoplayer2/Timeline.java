// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.Timeline: the one period of a
// prepared single-file source, with its duration.
package com.google.android.exoplayer2;

public final class Timeline {

    final long durationMs;

    Timeline(long durationMs) {
        this.durationMs = durationMs;
    }
}
