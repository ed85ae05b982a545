/*
 * Helpers for the settings tests. settings opens SettingsActivity from the Router menu. next and
 * intent check the class of the last started intent and build an activity from it. text and tap
 * find a TextView by its exact text in the laid-out decor view, then click it or its nearest
 * clickable ancestor. Each lookup idles the main looper first.
 */
package com.milavia.activities.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.activities.router.Router;
import com.milavia.sgi.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test support: opens the screens the way the app does and finds and taps views by their text. The
 * tests using it run on a 480 x 1200 screen.
 */
public final class Screens {

    /**
     * A Router is set up with no extras and its settings menu item clicked; the started intent
     * must be for SettingsActivity.
     */
    public static SettingsActivity settings() {
        final Router router = Robolectric.buildActivity(Router.class).setup().get();
        shadowOf(router).clickMenuItem(R.id.menu_settings);
        return next(router, SettingsActivity.class);
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, intent(from, type)).setup().get();
    }

    public static Intent intent(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once.
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static View layout(Activity activity) {
        // Idling runs posted layout work, so views added after setup are in the tree.
        ShadowLooper.idleMainLooper();
        return activity.getWindow().getDecorView();
    }

    public static TextView text(Activity activity, String text) {
        final TextView view = find(layout(activity), text);
        assertNotNull("no view shows " + text, view);
        return view;
    }

    public static void tap(Activity activity, String text) {
        View view = text(activity, text);
        // The text view itself may have no listener, so the click goes to the first ancestor that
        // has one. Some ancestor must have one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static TextView find(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence matches a plain String with
        // the same text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Searches depth-first in child order and returns the first match, so a duplicated text
        // resolves to its earliest view in the tree.
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Screens() {
    }
}
