// Stand-in for ru.noties.tumbleweed.android.types.Elevation (the tumbleweed tweening library): a
// view's elevation.
package ru.noties.tumbleweed.android.types;

import android.view.View;

import ru.noties.tumbleweed.TweenType;

public final class Elevation {

    public static final TweenType<View> I = new ViewFloatType(View::getElevation, View::setElevation);

    private Elevation() {
    }
}
