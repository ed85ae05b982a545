// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.ExtractorMediaSource and its
// Factory: one audio file at a uri, read through a DataSource.
//
// Its duration comes from the file, with this rule:
// - WAV ("RIFF"...."WAVE"): the size of the "data" chunk / the byte rate of the "fmt " chunk.
// - MP3 (an optional ID3v2 tag, then MPEG audio Layer III frames): taken as constant bit rate, so
//   the bytes from the first frame header to the end of the file * 8 / the bit rate (in kbit/s)
//   of that first frame = milliseconds. For example 8 kbit/s (MPEG-2) plays 1000 bytes a second.
// Anything else is not recognised and preparing fails with an IOException.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    // kbit/s by bit rate index 0..14 for Layer III
    private static final int[] MPEG1_LAYER3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_LAYER3_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private ExtractorMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public long prepareSource() throws IOException {
        final byte[] data = readAll();
        if (data.length >= 12 && tag(data, 0, "RIFF") && tag(data, 8, "WAVE")) {
            return wavDurationMs(data);
        }
        return mp3DurationMs(data);
    }

    private byte[] readAll() throws IOException {
        final DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(uri);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            dataSource.close();
        }
    }

    private long wavDurationMs(byte[] data) throws IOException {
        long byteRate = 0;
        int offset = 12;
        while (offset + 8 <= data.length) {
            final long size = littleEndian(data, offset + 4);
            if (tag(data, offset, "fmt ") && offset + 20 <= data.length) {
                byteRate = littleEndian(data, offset + 16);
            } else if (tag(data, offset, "data") && byteRate > 0) {
                final long dataSize = Math.min(size, data.length - offset - 8);
                return dataSize * 1000 / byteRate;
            }
            final long next = offset + 8 + size + (size & 1);
            if (next > data.length) {
                break;
            }
            offset = (int) next;
        }
        throw new IOException("WAV without fmt and data chunks: " + uri);
    }

    private long mp3DurationMs(byte[] data) throws IOException {
        int offset = 0;
        if (data.length >= 10 && tag(data, 0, "ID3")) {
            offset = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) {
                offset += 10;
            }
        }
        for (; offset + 4 <= data.length; offset++) {
            final int kbps = layer3Kbps(data, offset);
            if (kbps > 0) {
                return (data.length - offset) * 8L / kbps;
            }
        }
        throw new IOException("unrecognised audio format (neither WAV nor MP3): " + uri);
    }

    /** The bit rate of a Layer III frame header at offset, or 0 if there is none. */
    private static int layer3Kbps(byte[] data, int offset) {
        final int b1 = data[offset + 1] & 0xff;
        final int b2 = data[offset + 2] & 0xff;
        final int version = (b1 >> 3) & 3; // 0: MPEG-2.5, 1: reserved, 2: MPEG-2, 3: MPEG-1
        final int layer = (b1 >> 1) & 3; // 1: Layer III
        final int bitrateIndex = b2 >> 4;
        final int sampleRateIndex = (b2 >> 2) & 3;
        if ((data[offset] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || layer != 1
                || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
            return 0;
        }
        return version == 3 ? MPEG1_LAYER3_KBPS[bitrateIndex] : MPEG2_LAYER3_KBPS[bitrateIndex];
    }

    private static boolean tag(byte[] data, int offset, String tag) {
        for (int i = 0; i < tag.length(); i++) {
            if (offset + i >= data.length || data[offset + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static long littleEndian(byte[] data, int offset) {
        return (data[offset] & 0xffL) | (data[offset + 1] & 0xffL) << 8
                | (data[offset + 2] & 0xffL) << 16 | (data[offset + 3] & 0xffL) << 24;
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}
