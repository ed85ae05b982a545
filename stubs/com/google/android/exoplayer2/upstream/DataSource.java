// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.upstream.DataSource and its Factory:
// a source of bytes a media source reads its file through.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /** Opens the data at the uri and returns its length in bytes, or -1 if unknown. */
    long open(Uri uri) throws IOException;

    /** Reads up to length bytes into buffer at offset; returns the count read, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
