/*
 * Plays a short bell from R.raw.bell through a SoundPool limited to one stream. Loading is
 * asynchronous: soundId stays 0 until onLoadComplete, so play does nothing before then. Each play
 * stops the previous stream first, so bells never overlap.
 */
package com.milavia.sound;

import android.content.Context;
import android.media.SoundPool;
import android.support.annotation.NonNull;

import com.milavia.sgi.R;

class BellSoundImpl extends BellSound implements SoundPool.OnLoadCompleteListener {

    private SoundPool soundPool;
    private int soundId;
    private int streamId;

    BellSoundImpl(@NonNull Context context) {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .build();
        soundPool.setOnLoadCompleteListener(this);
        soundPool.load(context, R.raw.bell, 1);
    }

    @Override
    public void play() {
        if (soundId != 0) {
            if (streamId != 0) {
                soundPool.stop(streamId);
            }

            // Full left and right volume, priority 1, loop 0 so it plays once, at normal rate 1.
            streamId = soundPool.play(soundId, 1, 1, 1, 0, 1f);
        }
    }

    @Override
    public void release() {
        if (soundPool != null) {
            if (soundId != 0) {
                soundPool.unload(soundId);
            }
            soundPool.release();
            // Nulling the pool makes a second release do nothing.
            soundPool = null;
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Storing the id enables play; the status value is not consulted.
        this.soundId = sampleId;
    }
}
