// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.trackselection.TrackSelectionArray:
// the selections handed to onTracksChanged. A single audio file needs none.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    public static final TrackSelectionArray EMPTY = new TrackSelectionArray();

    private TrackSelectionArray() {
    }
}
