/*
 * Converts an HTML string to styled text, using compact mode on Android N and later and the
 * single-argument call on older versions.
 */
package com.milavia.utilities;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;

public abstract class HtmlUtils {

    /**
     * The SDK check runs once, when the class loads, and is reused on every call.
     */
    private static final boolean IS_N = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    @NonNull
    public static CharSequence fromHtml(@NonNull String html) {
        if (IS_N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        }
        //noinspection deprecation
        return Html.fromHtml(html);
    }

    private HtmlUtils() {
    }
}
