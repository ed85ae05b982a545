// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout): a layout whose top view slides
// sideways to show the view beneath it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The first child is the bottom view, the last child the surface over it. Dragging the surface to
 * the left moves it by the finger, at most by the bottom view's width; let go past half of it, it
 * stays open, else it closes.
 */
public class SwipeLayout extends FrameLayout {

    private final int touchSlop;

    private float downX;
    private float downY;
    private float startOffset;
    private boolean swiping;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /**
     * Follows the gesture; true once it is a sideways swipe of the surface.
     */
    private boolean track(MotionEvent event) {
        if (getChildCount() < 2) {
            return false;
        }
        final View surface = getChildAt(getChildCount() - 1);
        final int openWidth = getChildAt(0).getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = surface.getTranslationX();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = event.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (swiping) {
                    surface.setTranslationX(Math.max(-openWidth, Math.min(0, startOffset + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    surface.setTranslationX(surface.getTranslationX() <= -openWidth / 2F ? -openWidth : 0);
                    swiping = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return swiping;
    }
}
