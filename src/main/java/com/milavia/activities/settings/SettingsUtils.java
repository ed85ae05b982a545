/*
 * Static helpers for the settings screens. They launch outside apps (a feedback email and the
 * store listing), set the slide animations around screen changes, and map each StartScreen to its
 * label resource. Every launch goes through the private startActivity, which turns a missing
 * handler into a false result instead of a crash. The forward and back transitions are mirror
 * images, meant to be paired: one after starting a screen, the other after finishing it.
 */
package com.milavia.activities.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.milavia.sgi.BuildConfig;
import com.milavia.sgi.R;

public abstract class SettingsUtils {

    private static final String MIME_MAIL = "message/rfc822";

    /**
     * Returns false when no installed app accepts the message/rfc822 send intent. The recipient is
     * a build-time constant, and the subject and body come from string resources.
     */
    public static boolean sendFeedback(@NonNull Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        final Resources resources = activity.getResources();
        intent.setType(MIME_MAIL);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {BuildConfig.FEEDBACK_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.feedback_subj));
        intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.feedback_text));
        return startActivity(activity, intent);
    }

    public static void rateTheApp(@NonNull Activity activity) {
        final String pkg = activity.getPackageName();
        // The market: link is tried first. Only when no app handles it is the same package id
        // opened as a web page, and a failure there is ignored.
        if (!startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)))) {
            startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static void prepareForwardTransition(@NonNull Activity activity) {
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    public static void prepareBackTransition(@NonNull Activity activity) {
        activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @StringRes
    public static int startScreenName(@NonNull StartScreen startScreen) {
        final int startScreenName;
        switch (startScreen) {

            case TO_MY_FRIENDS: {
                startScreenName = R.string.tomyfriends_simple;
                break;
            }
            case INTRO: {
                startScreenName = R.string.tab_intro;
                break;
            }
            case CHANT_STOPWATCH: {
                startScreenName = R.string.settings_chanttstopwatch;
                break;
            }
            case CHANT_TIMER: {
                startScreenName = R.string.settings_chantttimer;
                break;
            }
            case STUDY: {
                startScreenName = R.string.tab_study;
                break;
            }
            case CONNECT: {
                startScreenName = R.string.tab_connect;
                break;
            }
            case DIGITAL_ID: {
                startScreenName = R.string.tab_digital_id;
                break;
            }
            // All seven constants are mapped, so this is reached only if StartScreen gains a
            // constant without a case here.
            default: {
                throw new IllegalStateException("Unknown type of StartScreen: " + startScreen);
            }
        }

        return startScreenName;
    }

    /**
     * Catches only ActivityNotFoundException; any other exception thrown by startActivity still
     * propagates to the caller.
     */
    private static boolean startActivity(@NonNull Activity context, @NonNull Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private SettingsUtils() {
    }
}
