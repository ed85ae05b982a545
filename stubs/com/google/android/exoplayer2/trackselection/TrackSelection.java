// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.trackselection.TrackSelection and its
// Factory, as handed to DefaultTrackSelector. A single audio file is played as it is, so nothing
// is selected.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
