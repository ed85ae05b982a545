package com.milavia.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.milavia.listeners.MusicPlayerInterface;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import ru.noties.debug.Debug;

/**
 * Bound service holding up to two independent ExoPlayer instances, selected by MusicPlayer. A
 * player is built lazily by play() and released by reset() or when the service is destroyed.
 * Calling any per-player method with a null MusicPlayer throws NullPointerException at the switch.
 */
@Deprecated
public class MusicService extends Service implements MusicPlayerInterface, Player.EventListener{

    private static String TAG = "com.milavia.services.MusicService";

    /** Player states tracked by this service **/
    private static final int STATE_IDLE = 1;
    /**
     * These states record what the caller asked for, not ExoPlayer's own playback state. pause()
     * and resume() set them even when no player exists yet.
     */
    private static final int STATE_PAUSED = 2;
    private static final int STATE_PLAYING = 3;

    /**
     * Each constant selects its own file name, player instance and state field. The two never
     * share any of them.
     */
    public enum MusicPlayer {
        @Deprecated FIRST,
        THIRD
    }

    /** FIRST MEDIA PLAYER VARS **/
    @Nullable private SimpleExoPlayer mediaPlayer1;
    /**
     * Read by faster() and onPlayerStateChanged(), so it must stay in step with pause(), resume(),
     * play() and reset().
     */
    public int player1State = STATE_IDLE;
    private String songAssetFileNameFirst;

    /** THIRD MEDIA PLAYER VARS **/
    @Nullable private SimpleExoPlayer mediaPlayer3;
    public int player3State = STATE_IDLE;
    private String songAssetFileNameThird;

    /** SERVICE VARS **/
    private LocalBinder m_binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        reset(MusicPlayer.FIRST);
        reset(MusicPlayer.THIRD);
        super.onDestroy();
    }

    /**
     * Builds a new, prepared player on every call. The caller must store it and later release it
     * through reset(). This service is registered as the listener on every player it builds, so
     * one callback serves both.
     */
    @NonNull
    private SimpleExoPlayer initialize(final String assetFileName) {
        // 1. Create a default TrackSelector
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(null);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = () -> new AssetDataSource(MusicService.this);

        // This is the MediaSource representing the media to be played.
        ExtractorMediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Utils.getAudioAssetUri(assetFileName));

        // Add a listener to receive events from the player
        player.addListener(this);

        // 3. Prepare the player with the source.
        player.prepare(audioSource);

        return player;
    }

    /**
     * Only stores the file name. An existing player keeps its old source, so a new file plays only
     * after reset() and then play().
     */
    @Override
    public void addAudioFromAssets(MusicPlayer player, String songAssetFileName) {
        switch (player) {
            case FIRST:
                songAssetFileNameFirst = songAssetFileName;
                break;
            case THIRD:
                songAssetFileNameThird = songAssetFileName;
                break;
        }
    }

    /**
     * Releases the player and clears the field so the next play() builds a fresh player from the
     * stored file name. Calling it twice is harmless.
     */
    @Override
    public void reset(MusicPlayer player) {
        switch (player) {
            case FIRST:
                player1State = STATE_IDLE;
                if (mediaPlayer1 != null) {
                    mediaPlayer1.release();
                    mediaPlayer1 = null;
                }
                break;
            case THIRD:
                player3State = STATE_IDLE;
                if (mediaPlayer3 != null) {
                    mediaPlayer3.release();
                    mediaPlayer3 = null;
                }
                break;
        }
    }

    @Override
    public void pause(MusicPlayer player) {
        switch (player) {
            case FIRST:
                player1State = STATE_PAUSED;
                if (mediaPlayer1 != null) {
                    mediaPlayer1.setPlayWhenReady(false);
                }
                break;
            case THIRD:
                player3State = STATE_PAUSED;
                if (mediaPlayer3 != null) {
                    mediaPlayer3.setPlayWhenReady(false);
                }
                break;
        }
    }

    /**
     * Volume is either 0 or 1, with no level in between. Nothing is remembered, so muting before
     * play() has no effect on the player play() later builds.
     */
    @Override
    public void mute(MusicPlayer player, boolean muted) {
        switch(player) {
            case FIRST:
                if (mediaPlayer1 == null) break;
                if(muted) {
                    mediaPlayer1.setVolume(0);
                }
                else {
                    mediaPlayer1.setVolume(1);
                }
                break;
            case THIRD:
                if (mediaPlayer3 == null) break;
                if(muted) {
                    mediaPlayer3.setVolume(0);
                }
                else {
                    mediaPlayer3.setVolume(1);
                }
                break;
        }
    }

    /**
     * Unlike play(), this never creates a player. With no player it only marks the state as
     * playing.
     */
    @Override
    public void resume(MusicPlayer player) {
        switch(player) {
            case FIRST:
                player1State = STATE_PLAYING;
                if (mediaPlayer1 != null) {
                    mediaPlayer1.setPlayWhenReady(true);
                }
                break;
            case THIRD:
                player3State = STATE_PLAYING;
                if (mediaPlayer3 != null) {
                    mediaPlayer3.setPlayWhenReady(true);
                }
                break;
        }
    }

    /**
     * Changes speed only while a player exists and is marked playing, keeping the current pitch.
     * For example, speed 1.5 gives 1.5x playback at unchanged pitch. Returns true only when the
     * change was applied. A value the player rejects shows a toast and returns false.
     */
    @Override
    public boolean faster(MusicPlayer player, float speed) {
        switch(player) {
            case FIRST:
                try {
                    if (mediaPlayer1 != null && player1State == STATE_PLAYING) {
                        PlaybackParameters newPlaybackParams = new PlaybackParameters(speed, mediaPlayer1.getPlaybackParameters().pitch);
                        mediaPlayer1.setPlaybackParameters(newPlaybackParams);
                        return true;
                    }
                }
                catch(Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_media_speed), Toast.LENGTH_SHORT).show();
                } break;
            case THIRD:
                try {
                    if (mediaPlayer3 != null && player3State == STATE_PLAYING) {
                        PlaybackParameters newPlaybackParams = new PlaybackParameters(speed, mediaPlayer3.getPlaybackParameters().pitch);
                        mediaPlayer3.setPlaybackParameters(newPlaybackParams);
                        return true;
                    }
                }
                catch(Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_media_speed), Toast.LENGTH_SHORT).show();
                } break;
        }
        return false;
    }

    /**
     * Needs a file name from addAudioFromAssets() first. Otherwise it only logs, and neither the
     * state nor the player changes.
     */
    @Override
    public void play(MusicPlayer player, Context context) {
        switch (player) {
            case FIRST:
                if (songAssetFileNameFirst != null) {
                    // An existing player is reused, so playback continues from its current
                    // position rather than restarting.
                    if(mediaPlayer1 == null) { mediaPlayer1 = initialize(songAssetFileNameFirst); }
                    mediaPlayer1.setPlayWhenReady(true);
                    player1State = STATE_PLAYING;
                }
                else {
                    Log.e(TAG, getString(R.string.error_media_player_null));
                }
                break;
            case THIRD:
                if (songAssetFileNameThird != null) {
                    if(mediaPlayer3 == null) { mediaPlayer3 = initialize(songAssetFileNameThird); }
                    mediaPlayer3.setPlayWhenReady(true);
                    player3State = STATE_PLAYING;
                }
                else {
                    Log.e(TAG, getString(R.string.error_media_player_null));
                }
                break;
        }
    }

    // Returns the communication channel to the service.
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return m_binder;
    }

    /**
     * This is called on the main thread when the loading or buffering state of the player changes.
     *
     * @param isLoading Whether the player is currently loading.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {}

    /**
     * This is called on the main thread when the state of the player has changed.
     *
     * @param playWhenReady Whether the player will begin playing when it has buffered the right
     *                      number of bytes of media data.
     * @param playbackState One of the {@code PlaybackState} constants.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Either player's state change re-applies playWhenReady to every player this service marks
        // as playing, not just the one that changed.
        if (STATE_PLAYING == player1State && mediaPlayer1 != null) {
            mediaPlayer1.setPlayWhenReady(true);
        }
        if (STATE_PLAYING == player3State && mediaPlayer3 != null) {
            mediaPlayer3.setPlayWhenReady(true);
        }
    }

    /**
     * This is called on the main thread when the playback speed of the player has changed with the
     * current playback parameters.
     *
     * @param playbackParameters The playback parameters being used.
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * This is called on the main thread when a position discontinuity occurs.
     *
     * @param reason An integer that describes the reason this has happened.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    /**
     * This is called on the main thread when the mode used for playing media loaded as a single
     * window is changed.
     *
     * @param repeatMode An integer that describes the new mode.
     */
    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    /**
     * Called on the main thread after shuffle mode is enabled or disabled.
     *
     * @param shuffleModeEnabled Whether shuffling mode is enabled.
     */
    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * This is called on the main thread when the {@link ExoPlaybackException exception} for this
     * player changes.
     *
     * @param e The corresponding exception.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Debug.e(e);
    }

    /**
     * Called when the timeline has been refreshed.
     * <p>
     * Note that the current window or period index may change as a result of a timeline change. If
     * playback can't continue smoothly because of this timeline change, a separate {@link
     * #onPositionDiscontinuity(int)} callback will be invoked.
     *
     * @param timeline The latest timeline. Never null, but may be empty.
     * @param manifest The latest manifest. May be null.
     * @param reason   An integer specifying the reason for the timeline change.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Called when the available or selected tracks change.
     *
     * @param trackGroups     The available tracks. Never null, but may be of length zero.
     * @param trackSelections The track selections for each renderer. Never null and always of
     *                        length
     *                        {@code #getRendererCount()}, but may contain null elements.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Called when a seek operation completes.
     */
    @Override
    public void onSeekProcessed() {

    }

    /**
     * Returns 0 when no player exists, which cannot be told apart from a player sitting at the
     * start.
     */
    public long getCurrentPosition(MusicPlayer player) {
        switch (player) {
            case FIRST:
                return mediaPlayer1 != null ? mediaPlayer1.getCurrentPosition() : 0;
            case THIRD:
                return mediaPlayer3 != null ? mediaPlayer3.getCurrentPosition() : 0;
        }
        return 0;
    }

    /**
     * Does nothing without a player. The position is not kept for a player built later.
     */
    public void seekTo(MusicPlayer player, long positionMs) {
        switch (player) {
            case FIRST:
                if (mediaPlayer1 != null) {
                    mediaPlayer1.seekTo(positionMs);
                }
                break;
            case THIRD:
                if (mediaPlayer3 != null) {
                    mediaPlayer3.seekTo(positionMs);
                }
                break;
        }
    }
}
