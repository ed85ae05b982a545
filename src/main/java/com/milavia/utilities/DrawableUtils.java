/*
 * Sizes a drawable to its own dimensions so it can be drawn or set on a view.
 */
package com.milavia.utilities;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public abstract class DrawableUtils {

    @NonNull
    public static Drawable intrinsicBounds(@NonNull Drawable drawable) {
        // Drawables with no intrinsic size report -1, which yields empty bounds here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    private DrawableUtils() {
    }
}
