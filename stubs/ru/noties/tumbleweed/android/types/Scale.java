// Stand-in for ru.noties.tumbleweed.android.types.Scale (the tumbleweed tweening library): a
// view's scale, x and y.
package ru.noties.tumbleweed.android.types;

import android.view.View;

import ru.noties.tumbleweed.TweenType;

/**
 * Tweens a view's scale as two values, x at index 0 and y at 1.
 */
public final class Scale {

    public static final TweenType<View> XY = new TweenType<View>() {

        @Override
        public int getValuesSize() {
            return 2;
        }

        @Override
        public void getValues(View view, float[] values) {
            values[0] = view.getScaleX();
            values[1] = view.getScaleY();
        }

        @Override
        public void setValues(View view, float[] values) {
            view.setScaleX(values[0]);
            view.setScaleY(values[1]);
        }
    };

    private Scale() {
    }
}
