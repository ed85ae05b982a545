// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.ExoPlayerFactory: builds the player.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** The player reports to the looper of the calling thread, or the main looper without one. */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
