// Stand-in for ru.noties.tumbleweed.android.ViewTweenManager (the tumbleweed tweening library): a
// TweenManager kept on a view under a tag key (which must be an app resource id), driven on the
// main thread a frame (16 ms) at a time by the SystemClock while it has tweens, invalidating the
// view each frame. When the view leaves its window the manager kills its tweens and drops itself.
package ru.noties.tumbleweed.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import ru.noties.tumbleweed.TweenManager;

public class ViewTweenManager extends TweenManager {

    private static final long FRAME_MS = 16;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::onFrame;

    private long lastFrameMs;
    private boolean running;

    private ViewTweenManager(int key, View view) {
        this.view = view;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                killAll();
                v.removeOnAttachStateChangeListener(this);
                if (v.getTag(key) == ViewTweenManager.this) {
                    v.setTag(key, null);
                }
            }
        });
    }

    public static ViewTweenManager get(int key, View view) {
        final Object tag = view.getTag(key);
        if (tag instanceof ViewTweenManager) {
            return (ViewTweenManager) tag;
        }
        final ViewTweenManager manager = new ViewTweenManager(key, view);
        view.setTag(key, manager);
        return manager;
    }

    @Override
    protected void onTweenAdded() {
        if (!running) {
            running = true;
            lastFrameMs = SystemClock.uptimeMillis();
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    @Override
    public void killAll() {
        super.killAll();
        handler.removeCallbacks(frame);
        running = false;
    }

    private void onFrame() {
        final long now = SystemClock.uptimeMillis();
        update((now - lastFrameMs) / 1000F);
        lastFrameMs = now;
        view.invalidate();
        if (isEmpty()) {
            running = false;
        } else {
            handler.postDelayed(frame, FRAME_MS);
        }
    }
}
