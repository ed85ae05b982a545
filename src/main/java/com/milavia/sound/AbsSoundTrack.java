/*
 * Plays one bundled asset, daimokuslow.mp3, through a lazily built ExoPlayer that loops it without
 * end. A three-value state guards play, pause, resume and stop, and a call made in the wrong state
 * only logs a warning. The player is created on the first play or mute. Real playback starts in
 * onPlayerStateChanged once the player reports in. The faster flag is stored and applied only
 * while the player is ready and playing.
 */
package com.milavia.sound;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.milavia.utilities.Utils;

import ru.noties.debug.Debug;

class AbsSoundTrack implements SoundTrack, Player.EventListener {

    /**
     * Speed multipliers for applySpeed: 1.5 plays the track half again as fast as normal, keeping
     * the current pitch.
     */
    private static final float PLAYBACK_NORMAL = 1f;
    private static final float PLAYBACK_FASTER = 1.5f;

    private final Context context;

    private State state;
    private SimpleExoPlayer mediaPlayer;
    private boolean isMuted;
    private boolean isFaster;
    /**
     * Set by the first onPlayerStateChanged callback; until then play only records PLAYING and
     * lets that callback start the player.
     */
    private boolean isPrepared;
    /**
     * Set by stop so that the next play rewinds to the start instead of continuing; play and
     * release clear it.
     */
    private boolean isStopped;

    AbsSoundTrack(@NonNull Context context) {
        this.state = State.NOT_PLAYING;
        this.context = context;
        this.isFaster = false;
    }

    @NonNull
    @Override
    public SoundTrack.State state() {
        return state;
    }

    @Override
    public void play() {
        if (State.NOT_PLAYING == state) {
            state = State.PLAYING;

            // On the first play the player is only built and prepared here; because state is
            // already PLAYING, the first state callback calls start and applySpeed.
            if (mediaPlayer == null) {
                mediaPlayer = initialize();
            } else {
                if (isPrepared) {

                    // stop only paused the player, so seeking to 0 makes play after stop restart
                    // the track, whereas resume after pause keeps the position.
                    if (isStopped) {
                        mediaPlayer.seekTo(0);
                        isStopped = false;
                    }

                    start(mediaPlayer);
                    applySpeed();
                }
            }

        } else {
            Debug.w("Calling `play` with unexpected state: %s", state);
        }
    }

    @Override
    public void pause() {
        if (State.PLAYING == state) {
            state = State.PAUSED;
            // Pausing keeps the player and its position; resume turns playWhenReady back on.
            mediaPlayer.setPlayWhenReady(false);

        } else {
            Debug.w("Calling `pause` with unexpected state: %s", state);
        }
    }

    @Override
    public void resume() {
        if (State.PAUSED == state) {
            state = State.PLAYING;
            mediaPlayer.setPlayWhenReady(true);
            // Re-applied because goFaster may have changed while paused, when applySpeed had no
            // effect.
            applySpeed();

        } else {
            Debug.w("Calling `resume` with unexpected state: %s", state);
        }
    }

    @Override
    public void stop() {
        if (State.PLAYING == state || State.PAUSED == state) {
            state = State.NOT_PLAYING;
            // The player is kept alive and only paused; isStopped makes the next play seek to 0.
            isStopped = true;
            mediaPlayer.setPlayWhenReady(false);

        } else {
            Debug.w("Calling `stop` with unexpected state: %s", state);
        }
    }

    @Override
    public void release() {
        // After release the next play or mute builds a new player through initialize.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isStopped = false;
    }

    @Override
    public void mute(boolean isMuted) {
        this.isMuted = isMuted;
        final float volume = this.isMuted
                ? 0f
                : 1f;
        // Muting before the first play builds and prepares the player so the volume is already
        // set; it does not start unless state is PLAYING.
        if (mediaPlayer == null) {
            mediaPlayer = initialize();
        }
        mediaPlayer.setVolume(volume);
    }

    @Override
    public boolean isMuted() {
        return isMuted;
    }

    @Override
    public void goFaster(boolean isFaster) {
        // If the player isn't ready and playing, the flag is stored and applied once it plays.
        if (this.isFaster != isFaster) {
            this.isFaster = isFaster;
            applySpeed();
        }
    }

    @Override
    public boolean isFaster() {
        return isFaster;
    }

    @NonNull
    private SimpleExoPlayer initialize() {
        // Adaptive track selection is given a null bandwidth meter; the source is a local asset,
        // so only one track is chosen.
        final TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(null);
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        final SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        // Each data source reads from the app's assets, matching the URI built by
        // Utils.getAudioAssetUri.
        final DataSource.Factory sourceFactory = () -> new AssetDataSource(context); // see Utils::getAudioAssetUri

        final MediaSource media = new ExtractorMediaSource.Factory(sourceFactory)
                .createMediaSource(Utils.getAudioAssetUri("daimokuslow.mp3"));

        // The listener is added before prepare so the state changes caused by preparation reach
        // onPlayerStateChanged.
        player.addListener(this);
        player.prepare(media);

        return player;
    }

    private void start(@NonNull SimpleExoPlayer player) {
        // REPEAT_MODE_ONE loops the single file endlessly until paused or stopped.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.setPlayWhenReady(true);
    }

    private void applySpeed() {
        // speed can only be changed while the player is ready and playing
        if (mediaPlayer != null && mediaPlayer.getPlaybackState() == Player.STATE_READY &&  mediaPlayer.getPlayWhenReady()) {
            // For example, with isFaster true the speed is 1.5, with false it is 1.0.
            final float speed = isFaster
                    ? PLAYBACK_FASTER
                    : PLAYBACK_NORMAL;
            try {
                // The current pitch is kept, so only the tempo changes; if the player throws
                // IllegalStateException the error is logged and the speed stays as it was.
                final PlaybackParameters current = mediaPlayer.getPlaybackParameters();
                mediaPlayer.setPlaybackParameters(new PlaybackParameters(speed, current.pitch));
            } catch (IllegalStateException e) {
                Debug.e(e);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Every state callback marks the player prepared. While PLAYING, each one calls start
        // again, which re-sets looping and playWhenReady, and applies the stored speed.
        isPrepared = true;
        if (State.PLAYING == state) {
            start(mediaPlayer);
            applySpeed();
        }
    }

    @Override
    public void onPlayerError(@NonNull ExoPlaybackException error) {
        // Errors are only logged; state and flags are left unchanged.
        Debug.e(error);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
