// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.SimpleExoPlayer, with the members the
// app calls. Sound output is a device, so the player keeps what a device would play: whether to
// play when ready, the playback state, the position (which advances with SystemClock times the
// speed while playing and ready), the volume, the repeat mode and the playback parameters.
// prepare() opens the media through its data source on the player's looper, which gives the
// duration; without repeat the player ends at the duration, with repeat it starts over. Listeners
// are told of each change on the looper the player was made on (the main looper if none).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

public class SimpleExoPlayer implements Player {

    private final Handler handler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endCheck = this::checkEnded;

    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private float volume = 1f;
    private long durationMs = -1;
    // the position at anchorRealtimeMs, from which it advances while playing
    private long positionMs;
    private long anchorRealtimeMs;
    private int preparation;
    private boolean released;

    SimpleExoPlayer() {
        final Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        settle();
        final int current = ++preparation;
        durationMs = -1;
        positionMs = 0;
        setState(STATE_BUFFERING);
        notifyListeners(listener -> listener.onLoadingChanged(true));
        handler.post(() -> {
            if (released || current != preparation) {
                return;
            }
            final long duration;
            try {
                duration = mediaSource.prepareSource();
            } catch (IOException e) {
                final ExoPlaybackException error = new ExoPlaybackException(e);
                notifyListeners(listener -> listener.onLoadingChanged(false));
                notifyListeners(listener -> listener.onPlayerError(error));
                setState(STATE_IDLE);
                return;
            }
            durationMs = duration;
            final Timeline timeline = new Timeline(duration);
            notifyListeners(listener -> listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED));
            notifyListeners(listener -> listener.onTracksChanged(TrackGroupArray.EMPTY, TrackSelectionArray.EMPTY));
            notifyListeners(listener -> listener.onLoadingChanged(false));
            setState(STATE_READY);
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            settle();
            this.playWhenReady = playWhenReady;
            final int state = playbackState;
            notifyListeners(listener -> listener.onPlayerStateChanged(playWhenReady, state));
            scheduleEndCheck();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            settle();
            this.repeatMode = repeatMode;
            notifyListeners(listener -> listener.onRepeatModeChanged(repeatMode));
            scheduleEndCheck();
        }
    }

    public void seekTo(long positionMs) {
        settle();
        this.positionMs = Math.max(0, durationMs >= 0 ? Math.min(positionMs, durationMs) : positionMs);
        notifyListeners(listener -> listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
        notifyListeners(Player.EventListener::onSeekProcessed);
        if (playbackState == STATE_ENDED && this.positionMs < durationMs) {
            setState(STATE_READY);
        }
        scheduleEndCheck();
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (isAdvancing()) {
            position += (long) ((SystemClock.elapsedRealtime() - anchorRealtimeMs) * playbackParameters.speed);
        }
        if (durationMs >= 0 && position >= durationMs) {
            position = repeatMode == REPEAT_MODE_OFF || durationMs == 0 ? durationMs : position % durationMs;
        }
        return position;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        final PlaybackParameters parameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        settle();
        this.playbackParameters = parameters;
        notifyListeners(listener -> listener.onPlaybackParametersChanged(parameters));
        scheduleEndCheck();
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        playWhenReady = false;
        playbackState = STATE_IDLE;
    }

    private boolean isAdvancing() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /** Fixes the position reached so far as the new point to advance from. */
    private void settle() {
        positionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (playbackState != state) {
            settle();
            playbackState = state;
            final boolean play = playWhenReady;
            notifyListeners(listener -> listener.onPlayerStateChanged(play, state));
            scheduleEndCheck();
        }
    }

    /** Without repeat, checks for the end when the position should reach the duration. */
    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (isAdvancing() && repeatMode == REPEAT_MODE_OFF && durationMs >= 0) {
            final long remainingMs = durationMs - getCurrentPosition();
            handler.postDelayed(endCheck, Math.max(0, (long) Math.ceil(remainingMs / playbackParameters.speed)));
        }
    }

    private void checkEnded() {
        if (isAdvancing() && repeatMode == REPEAT_MODE_OFF && getCurrentPosition() >= durationMs) {
            setState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }

    private void notifyListeners(Consumer<Player.EventListener> call) {
        handler.post(() -> {
            if (!released) {
                for (Player.EventListener listener : listeners) {
                    call.accept(listener);
                }
            }
        });
    }
}
