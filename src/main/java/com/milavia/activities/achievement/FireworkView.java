/*
 * Draws a firework drawable at its intrinsic size and animates it in a repeating cycle using
 * tumbleweed tweens. In each cycle a circular clip grows from the center while the view scales
 * from a quarter to full size, and then the alpha fades to zero. The ClipRadius and Alpha tween
 * types write the currentClipRadius and currentAlpha fields, and onDraw reads them on every frame.
 * play reads getWidth and getHeight, so it must be called after layout. If both are still zero,
 * the maximum radius is zero and onDraw draws nothing.
 */
package com.milavia.activities.achievement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.milavia.sgi.R;
import com.milavia.utilities.DrawableUtils;

import ru.noties.tumbleweed.Timeline;
import ru.noties.tumbleweed.Tween;
import ru.noties.tumbleweed.TweenManager;
import ru.noties.tumbleweed.TweenType;
import ru.noties.tumbleweed.android.ViewTweenManager;
import ru.noties.tumbleweed.android.types.Scale;
import ru.noties.tumbleweed.equations.Back;
import ru.noties.tumbleweed.equations.Cubic;

public class FireworkView extends View {

    /**
     * Reused for every clipped frame instead of allocating a new path per draw.
     */
    private final Path path = new Path();

    private Drawable drawable;
    /**
     * Written by the ClipRadius tween. At 0 nothing is drawn; at or above maxClipRadius the
     * drawable is drawn unclipped.
     */
    private float currentClipRadius;
    private float maxClipRadius;
    /**
     * Written by the Alpha tween, going from 1 to 0; onDraw converts it to the drawable's 0..255
     * range.
     */
    private float currentAlpha;

    public FireworkView(Context context) {
        super(context);
        init(context, null);
    }

    public FireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        drawable = ContextCompat.getDrawable(context, R.drawable.firework);
        DrawableUtils.intrinsicBounds(drawable);
    }

    public void play(float durationSeconds, float startDelaySeconds) {
        final TweenManager tweenManager = ViewTweenManager.get(R.id.tween_manager, this);
        // Kills tweens left over from an earlier play so that repeated calls do not run two
        // timelines on the same fields.
        tweenManager.killAll();

        // Resets all animated state, so every play starts from nothing drawn, full opacity and a
        // quarter-size view.
        currentClipRadius = 0F;
        maxClipRadius = maxClipRadius(getWidth(), getHeight());

        currentAlpha = 1F;

        setScale(0.25F);

        // Example: with a duration of 3 s, clip and scale run together for 1 s, then the fade
        // takes the remaining 2 s.
        final float thirdOfDuration = durationSeconds / 3F;

        // The sequence runs the parallel grow step, then the fade. repeat(-1, 0F) loops it with no
        // pause between rounds, and delay postpones the start by startDelaySeconds.
        Timeline.createSequence()
                .push(
                        Timeline.createParallel()
                                .push(Tween.to(this, new ClipRadius(), thirdOfDuration)
                                        .target(maxClipRadius)
                                        .ease(Cubic.IN)
                                )
                                .push(Tween.to(this, Scale.XY, thirdOfDuration)
                                        .target(1F, 1F)
                                        .ease(Back.OUT)
                                )
                )
                .push(
                        Tween.to(this, new Alpha(), durationSeconds - thirdOfDuration)
                                .target(0F)
                )
                .repeat(-1, 0F)
                .delay(startDelaySeconds)
                .start(tweenManager);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // No tween runs in the layout editor, so the drawable is drawn whole for preview.
        if (isInEditMode()) {
            drawable.draw(canvas);
            return;
        }

        // At the start of each cycle the radius is 0, so drawing is skipped entirely.
        if (Float.compare(0F, currentClipRadius) == 0) {
            return;
        }

        // restoreToCount in the finally block undoes the clip even if drawing throws, so the clip
        // cannot carry over to later drawing on this canvas.
        final int count = canvas.save();

        try {

            // Once the radius reaches maxClipRadius the clip is skipped, because the circle would
            // cover the whole view anyway.
            if (Float.compare(currentClipRadius, maxClipRadius) < 0) {

                path.reset();
                // The center uses integer division; for a width of 101 the center x is 50.
                path.addCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, currentClipRadius, Path.Direction.CW);
                canvas.clipPath(path);
            }

            // Rounds to the nearest integer: an alpha of 0.5 gives 0.5*255+0.5 = 128.0, so 128.
            drawable.setAlpha((int) (currentAlpha * 255F + 0.5F));
            drawable.draw(canvas);

        } finally {
            canvas.restoreToCount(count);
        }
    }

    /**
     * Ignores both measure specs and always takes the drawable's intrinsic size, whatever the
     * parent allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight()
        );
    }

    private void setScale(float value) {
        setScaleX(value);
        setScaleY(value);
    }

    /**
     * Example: a 30x40 view gives sqrt(900+1600) = 50.
     */
    private static float maxClipRadius(int width, int height) {
        // full diagonal, always enough to cover the view from its center
        return (float) Math.sqrt(width * width + height * height);
    }

    /**
     * Single-value tween accessor that lets the timeline read and write currentClipRadius.
     */
    private static class ClipRadius implements TweenType<FireworkView> {

        @Override
        public int getValuesSize() {
            return 1;
        }

        @Override
        public void getValues(@NonNull FireworkView target, @NonNull float[] values) {
            values[0] = target.currentClipRadius;
        }

        @Override
        public void setValues(@NonNull FireworkView target, @NonNull float[] values) {
            target.currentClipRadius = values[0];
        }
    }

    /**
     * Single-value tween accessor that lets the timeline read and write currentAlpha.
     */
    private static class Alpha implements TweenType<FireworkView> {

        @Override
        public int getValuesSize() {
            return 1;
        }

        @Override
        public void getValues(@NonNull FireworkView target, @NonNull float[] values) {
            values[0] = target.currentAlpha;
        }

        @Override
        public void setValues(@NonNull FireworkView target, @NonNull float[] values) {
            target.currentAlpha = values[0];
        }
    }
}
