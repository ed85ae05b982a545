// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.TrackGroupArray: the tracks a
// source offers, handed to onTracksChanged. A single audio file is played as it is, so no groups
// are listed.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    private TrackGroupArray() {
    }
}
