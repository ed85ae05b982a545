/*
 * Declares playback controls that each act on a MusicService.MusicPlayer passed in by the caller
 * rather than on held state; the interface is marked deprecated.
 */
package com.milavia.listeners;

import android.content.Context;

import com.milavia.services.MusicService;

@Deprecated
public interface MusicPlayerInterface {
    void play(MusicService.MusicPlayer musicPlayer, Context context);
    void pause(MusicService.MusicPlayer musicPlayer);
    void resume(MusicService.MusicPlayer musicPlayer);
    void reset(MusicService.MusicPlayer musicPlayer);
    void addAudioFromAssets(MusicService.MusicPlayer musicPlayer, String songAssetFileName);
    boolean faster(MusicService.MusicPlayer musicPlayer, float speed);
    void mute(MusicService.MusicPlayer musicPlayer, boolean muted);
}
