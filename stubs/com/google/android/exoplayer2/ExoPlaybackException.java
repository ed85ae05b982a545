// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.ExoPlaybackException: the error a
// player reports when its source can't be opened or read.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
