/*
 * Shows or hides the soft keyboard through the InputMethodManager system service. Each method
 * returns quietly when that service is unavailable. The activity overload hides the keyboard only
 * when some view has focus.
 */
package com.milavia.utilities;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class InputUtils {

    /**
     * Shows soft input (keyboard) for provided {@param view}
     */
    public static void showSoftInput(@NonNull View view) {
        final Context context = view.getContext();
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Flags 0 request a plain show, with no implicit or forced mode.
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    /**
     * Hides soft input for provided view
     */
    public static void hideSoftInput(@NonNull View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            // Hiding works through the window token, so any view attached to the same window will
            // do.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides soft input for provided {@param activity}.
     */
    public static void hideSoftInput(@NonNull Activity activity) {
        // The focused view supplies the window token; with no focused view nothing is hidden.
        final View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideSoftInput(focus);
        }
    }

    private InputUtils() {
        // no instance
    }
}
