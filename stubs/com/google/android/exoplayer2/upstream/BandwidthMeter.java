// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.upstream.BandwidthMeter, the type
// AdaptiveTrackSelection.Factory takes (the app passes null).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
