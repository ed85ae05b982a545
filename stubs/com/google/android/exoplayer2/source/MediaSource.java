// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.MediaSource: media a player
// prepares.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /** Opens and reads the media; returns its duration in milliseconds. */
    long prepareSource() throws IOException;
}
