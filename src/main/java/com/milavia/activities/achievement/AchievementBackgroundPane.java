/*
 * A horizontal scroll view that paints a vertical gradient behind its single child and scrolls
 * only under program control, ignoring touch. Its two colours come from XML attributes, and a new
 * gradient is built whenever the size changes. animateProgress waits for the child to be measured,
 * then tweens the scroll offset through the ScrollX property to a position proportional to a
 * fraction. It runs the caller's callback when the tween ends.
 */
package com.milavia.activities.achievement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.milavia.sgi.R;
import com.milavia.utilities.ViewUtils;

import ru.noties.tumbleweed.Tween;
import ru.noties.tumbleweed.TweenCallback;
import ru.noties.tumbleweed.TweenType;
import ru.noties.tumbleweed.android.ViewTweenManager;

public class AchievementBackgroundPane extends HorizontalScrollView {

    private final Paint gradientPaint;
    private View child;

    /**
     * Both colours stay 0 (fully transparent) when there are no attributes or the attribute is
     * unset.
     */
    private int gradientStart;
    private int gradientEnd;

    public AchievementBackgroundPane(Context context) {
        super(context);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context, null);
    }

    public AchievementBackgroundPane(Context context, AttributeSet attrs) {
        super(context, attrs);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {

        gradientPaint.setStyle(Paint.Style.FILL);

        if (attrs != null) {
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AchievementBackgroundPane);

            try {
                gradientStart = ta.getColor(R.styleable.AchievementBackgroundPane_achievementGradientStart, 0);
                gradientEnd = ta.getColor(R.styleable.AchievementBackgroundPane_achievementGradientEnd, 0);

            } finally {
                ta.recycle();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflation fails here without a child, because animateProgress measures the first child.
        if (getChildCount() == 0) {
            throw new RuntimeException("Add a view to this pane");
        }

        child = getChildAt(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // The gradient spans the full height, from gradientEnd at the top to gradientStart at the
        // bottom.
        final LinearGradient gradient = new LinearGradient(
                0.F,
                0.F,
                0.F,
                h,
                gradientEnd,
                gradientStart,
                Shader.TileMode.MIRROR
        );

        gradientPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The children are drawn after onDraw, so they appear on top of this gradient.
        canvas.drawPaint(gradientPaint);
    }

    public void animateProgress(float percent, @NonNull Runnable onFinished) {

        ViewUtils.whenReady(child, () -> {

            final int totalWidth = child.getWidth();
            final int parentWidth = getWidth();

            // Target is the scrollable range times the fraction, rounded; with a 3000-wide child,
            // a 1000-wide pane and 0.5, it scrolls to 1000.
            final int scrollX = (int) ((totalWidth - parentWidth) * percent + .5F);

            // The duration in seconds equals the fraction, so a full level scrolls for 1 s.
            Tween.to(this, new ScrollX(), percent)
                    .target(scrollX)
                    .addCallback(TweenCallback.END, (type, baseTween) -> onFinished.run())
                    .start(ViewTweenManager.get(getId(), this));
        });
    }

    // Scrolling is driven only by animateProgress, never by the user
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Exposes the scroll offset as a one-value tween property, rounding to the nearest pixel when
     * written back.
     */
    private static class ScrollX implements TweenType<View> {

        @Override
        public void getValues(@NonNull View view, @NonNull float[] floats) {
            floats[0] = view.getScrollX();
        }

        @Override
        public void setValues(@NonNull View view, @NonNull float[] floats) {
            view.setScrollX((int) (floats[0] + .5F));
        }

        @Override
        public int getValuesSize() {
            return 1;
        }
    }
}
