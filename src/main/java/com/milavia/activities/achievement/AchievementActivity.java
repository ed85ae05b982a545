/*
 * Shows the achievement screen for the campaign progress level passed in the launching intent.
 * onCreate turns the stored ordinal back into a level and finishes at once when it is missing or
 * out of range. Otherwise it first scrolls the background pane in proportion to the level. Only
 * when that scroll ends does the dialog scale and fade in while its percent counter runs. When the
 * reveal ends, the close button fades in and clouds start drifting, and at full progress a fanfare
 * and fireworks follow. The fanfare's MediaPlayer is the one piece of state kept across callbacks,
 * and onStop releases it.
 */
package com.milavia.activities.achievement;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.activities.BaseActivity;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;
import com.milavia.utilities.ViewUtils;

import ru.noties.tumbleweed.Timeline;
import ru.noties.tumbleweed.Tween;
import ru.noties.tumbleweed.TweenCallback;
import ru.noties.tumbleweed.android.ViewTweenManager;
import ru.noties.tumbleweed.android.types.Alpha;
import ru.noties.tumbleweed.android.types.Scale;
import ru.noties.tumbleweed.android.types.Translation;
import ru.noties.tumbleweed.equations.Back;
import ru.noties.tumbleweed.equations.Linear;

public class AchievementActivity extends BaseActivity {

    private static final String ARG_PROGRESS = "arg.Progress";
    private static final String ARG_CAMPAIGN_NAME = "arg.CampaignName";

    private MediaPlayer mediaPlayer;

    @NonNull
    public static Intent makeIntent(@NonNull Context context, @NonNull AchievementProgress progress, @NonNull String campaignName) {
        final Intent intent = new Intent(context, AchievementActivity.class);
        intent.putExtra(ARG_PROGRESS, progress.ordinal());
        intent.putExtra(ARG_CAMPAIGN_NAME, campaignName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AchievementProgress progress = progress();
        final String name =  getIntent().getStringExtra(ARG_CAMPAIGN_NAME);

        // Finishing before setContentView means no view is looked up for an invalid intent.
        if (progress == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_achievement);

        final AchievementBackgroundPane pane = findViewById(R.id.achievement_pane);
        final AchievementDialogView dialog = findViewById(R.id.achievement_dialog);
        final View close = findViewById(R.id.app_bar_close);

        dialog.setProgress(progress, name);
        // The dialog starts invisible and collapsed so the reveal timeline below grows it from 0
        // to full scale.
        dialog.setAlpha(0.F);
        dialog.setScaleX(0.F);
        dialog.setScaleY(0.F);

            pane.animateProgress(progress.percent(), () -> {

                // One manager, keyed by the dialog's id, drives both the reveal timeline and the
                // percent counter tween.
                final ViewTweenManager manager = ViewTweenManager.get(dialog.getId(), dialog);


                Timeline.createParallel()
                        .push(Tween.to(dialog, Scale.XY, .4F)
                                .target(1.F, 1.F)
                                .ease(Back.OUT))
                        .push(Tween.to(dialog, Alpha.VIEW, .4F)
                                .target(1.F))
                        .addCallback(TweenCallback.END, (type, baseTween) -> {

                            // Sharing is enabled only here, after the reveal, so the screenshot
                            // shows the finished dialog.
                            dialog.onReady();
                            close.animate()
                                    .alpha(1.f)
                                    .setDuration(250L)
                                    .start();

                            launchClouds();

                                if(AchievementProgress.PROGRESS_100 == progress)
                                {
                                    playSound();
                                    launchFireworks();
                                }
                        })
                        .start(manager);

                final float percent = progress.percent();

                // The counter lasts twice the fraction in seconds and counts from the dialog's
                // current value to the fraction; for 0.75 it runs 1.5 s up to 75%.
                Tween.to(dialog, dialog.percentTweenType(), percent * 2.F)
                        .target(percent)
                        .start(manager);
            });

        dialog.setOnShareListener(() -> {

            Utils.share(this, Utils.takeScreenshot(this));
        });

        close.setOnClickListener(v -> finish());
    }

    @Nullable
    private AchievementProgress progress() {

        // A missing extra yields -1, which fails the range check and returns null.
        final int index = getIntent().getIntExtra(ARG_PROGRESS, -1);
        final AchievementProgress[] all = AchievementProgress.values();

        final AchievementProgress progress;
        if (index > -1 && index < all.length) {
            progress = all[index];
        } else {
            progress = null;
        }

        return progress;
    }

    private void launchClouds()
    {
        final ViewGroup clouds = findViewById(R.id.achievement_clouds);

        // The container's size and its children's widths are read only inside this callback.
        ViewUtils.whenReady(clouds, () -> {

            clouds.setAlpha(1.f);

            final int width = clouds.getWidth();
            final int height = clouds.getHeight();

            final ViewTweenManager manager = ViewTweenManager.get(clouds.getId(), clouds);
            // Vertical offsets as fractions of the container height, reused in a cycle; a fourth
            // cloud (i = 3) gets .75 again.
            final float[] positions = new float[] { .75F, .175F, .475F };
            final int count = clouds.getChildCount();

            // Each cloud starts past the right edge, after the clouds before it; with width 1000
            // and 200-wide clouds the start offsets are 1000, 1200 and 1400.
            float totalTransX = width;
            float totalDelay = 0.F;

            // Clouds start off-screen to the right, one after another, and drift left endlessly
            for (int i = 0; i < count; i++) {

                View v = clouds.getChildAt(i);
                v.setTranslationX(totalTransX);
                v.setTranslationY((float) height * positions[i % positions.length]);

                // Every cloud moves to minus its own width in 5 s and repeats forever with no
                // pause, and each starts one second after the previous one.
                Tween.to(v, Translation.X, 5.F)
                        .target(-v.getWidth())
                        .repeat(-1, 0.F)
                        .delay(totalDelay)
                        .ease(Linear.INOUT)
                        .start(manager);

                totalTransX += v.getWidth();
                totalDelay += 1.F;
            }
        });
    }

    private void playSound()
    {
        // The player is kept in a field so onStop can stop and release it.
        mediaPlayer = MediaPlayer.create(this, R.raw.fanfare);
        mediaPlayer.start();
    }

    private void launchFireworks()
    {
        final ViewGroup fireworks = findViewById(R.id.achievement_fireworks);
        fireworks.setVisibility(View.VISIBLE);

        final int count = fireworks.getChildCount();

        float totalDelay = 0.F;

        for (int i = 0; i < count; i ++) {

            // Each child is cast, so the fireworks container must hold only FireworkView children.
            FireworkView firework = (FireworkView) fireworks.getChildAt(i);
            // Start delays step by one second per child: 0, 1, 2, and so on.
            firework.play(2.5F, totalDelay);

            totalDelay += 1.F;
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        // Setting the field to null after release keeps a later onStop from touching a released
        // player.
        if (mediaPlayer != null) {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
