// Stand-in for ru.noties.tumbleweed.android.utils.ViewUtils (the tumbleweed tweening library):
// runs an action on a view once it has been laid out (at once if it already is).
package ru.noties.tumbleweed.android.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static <V extends View> void whenReady(V view, Action<V> action) {
        if (view.isLaidOut()) {
            action.apply(view);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.isLaidOut()) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    action.apply(view);
                }
            }
        });
    }

    public interface Action<V extends View> {
        void apply(V view);
    }
}
