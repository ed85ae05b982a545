/*
 * Draws an optional drawable pinned to the bottom edge, stretched to the view's width at the
 * drawable's own height. It measures itself at least as wide as the drawable, so a horizontal
 * scroll container has the full width of art to pan across.
 */
package com.milavia.activities.achievement;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.milavia.sgi.R;

public class AchievementBackgroundView extends View {

    private Drawable pane;

    public AchievementBackgroundView(Context context) {
        super(context);
        init(context, null);
    }

    public AchievementBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {

        if (attrs != null) {
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AchievementBackgroundView);

            try {
                final int id = ta.getResourceId(R.styleable.AchievementBackgroundView_achievementPane, 0);
                if (id != 0) {
                    // pane stays null without this attribute; the view then draws nothing and
                    // takes the width it is given.
                    pane = ContextCompat.getDrawable(context, id);
                }
            } finally {
                ta.recycle();
            }
        }

        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        if (pane == null) {
            return;
        }

        final int paneHeight = pane.getIntrinsicHeight();
        // The drawable fills the width and keeps its intrinsic height; with h = 800 and an
        // intrinsic height of 300, it spans 500 to 800.
        pane.setBounds(0 , h - paneHeight, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bounds are empty until the first size change has placed the drawable.
        if (pane == null || pane.getBounds().isEmpty()) {
            return;
        }
        pane.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width is forced EXACTLY to the larger of the offered size and the drawable's width;
        // for example, 1080 offered and 3000 intrinsic gives 3000.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int result = Math.max(width, pane == null ? 0 : pane.getIntrinsicWidth());
        final int newSpec = MeasureSpec.makeMeasureSpec(result, MeasureSpec.EXACTLY);

        super.onMeasure(newSpec, heightMeasureSpec);
    }
}
