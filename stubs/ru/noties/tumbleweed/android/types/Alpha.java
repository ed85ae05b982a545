// Stand-in for ru.noties.tumbleweed.android.types.Alpha (the tumbleweed tweening library): a
// view's alpha.
package ru.noties.tumbleweed.android.types;

import android.view.View;

import ru.noties.tumbleweed.TweenType;

public final class Alpha {

    public static final TweenType<View> VIEW = new ViewFloatType(View::getAlpha, View::setAlpha);

    private Alpha() {
    }
}
