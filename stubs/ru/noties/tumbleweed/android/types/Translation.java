// Stand-in for ru.noties.tumbleweed.android.types.Translation (the tumbleweed tweening library): a
// view's translation along x.
package ru.noties.tumbleweed.android.types;

import android.view.View;

import ru.noties.tumbleweed.TweenType;

public final class Translation {

    public static final TweenType<View> X = new ViewFloatType(View::getTranslationX, View::setTranslationX);

    private Translation() {
    }
}
