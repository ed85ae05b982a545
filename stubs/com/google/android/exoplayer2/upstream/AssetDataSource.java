// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.upstream.AssetDataSource: reads a
// file from the context's assets. The uri's path without its leading '/' is the asset's name, so
// assets:///audio/x.mp3 reads assets/audio/x.mp3.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class AssetDataSource implements DataSource {

    private final AssetManager assetManager;
    private InputStream inputStream;

    public AssetDataSource(Context context) {
        this.assetManager = context.getAssets();
    }

    @Override
    public long open(Uri uri) throws IOException {
        String path = uri.getPath();
        if (path == null) {
            throw new IOException("no asset path in " + uri);
        }
        // This stub strips only a leading '/', while ExoPlayer's AssetDataSource also strips a
        // leading "/android_asset/", so such a uri names a different asset here.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        inputStream = assetManager.open(path, AssetManager.ACCESS_RANDOM);
        final int available = inputStream.available();
        return available > 0 ? available : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return inputStream.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }
}
