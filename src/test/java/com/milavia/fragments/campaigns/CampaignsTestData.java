/*
 * Test helpers shared by the achievements tests. Every write goes through write(), which opens the
 * default Realm, runs the change in one transaction and closes it. Campaign dates are given as
 * whole days relative to Utils.today(). The view helpers collect texts, read dialog messages,
 * press dialog buttons and reach the list's swipe callback. inNewYork swaps the default time zone
 * and Utils' day format together and puts both back afterwards.
 */
package com.milavia.fragments.campaigns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.activities.achievement.Achievements;
import com.milavia.models.Campaign;
import com.milavia.models.Goal;
import com.milavia.utilities.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Consumer;

import io.realm.Realm;

import static org.robolectric.Shadows.shadowOf;

/**
 * Campaigns and goals stored as the app's forms store them, and helpers the achievements tests share.
 */
public final class CampaignsTestData {

    /**
     * Moves by calendar days rather than fixed milliseconds, so a day across a daylight-saving
     * change still lands on a midnight in the default time zone.
     */
    public static Date day(int fromToday) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(Utils.today());
        calendar.add(Calendar.DATE, fromToday);
        return calendar.getTime();
    }

    public static Campaign campaign(String name, double goal, double progress, int createdDay, int endDay, boolean timeGoal) {
        // A one-element array lets the lambda hand the created object out to the caller.
        final Campaign[] campaign = new Campaign[1];
        write(realm -> {
            campaign[0] = realm.createObject(Campaign.class, UUID.randomUUID().toString());
            campaign[0].realmSet$name(name);
            campaign[0].realmSet$goal(goal);
            campaign[0].realmSet$progress(progress);
            campaign[0].realmSet$created(day(createdDay));
            campaign[0].realmSet$enddate(day(endDay));
            campaign[0].realmSet$isTimeGoal(timeGoal);
        });
        return campaign[0];
    }

    /**
     * Counts chanting as the chant screen does: reaching the goal caps the progress and stamps the
     * campaign accomplished.
     */
    public static void chant(Campaign campaign, double amount) {
        write(realm -> {
            // Adds the amount but never goes past the goal. With goal 200, progress 190 and amount
            // 50, progress becomes 200 and the campaign is stamped accomplished.
            campaign.realmSet$progress(Math.min(campaign.realmGet$goal(), campaign.realmGet$progress() + amount));
            if (campaign.realmGet$progress() >= campaign.realmGet$goal()) {
                campaign.realmSet$accomplished(new Date());
            }
        });
    }

    public static Goal goal(String name, int orderPosition, Date dueDate) {
        final Goal[] goal = new Goal[1];
        write(realm -> {
            // Each goal gets a random UUID key; created is stamped with the current time.
            goal[0] = realm.createObject(Goal.class, UUID.randomUUID().toString());
            goal[0].setName(name);
            goal[0].setOrderPosition(orderPosition);
            goal[0].setDueDate(dueDate);
            goal[0].setCreated(new Date());
        });
        return goal[0];
    }

    /**
     * Runs a check in New York's time zone, whose clocks spring forward an hour in March, set as the
     * default and as the zone of the day format Utils keeps from its start; both are restored after.
     */
    public static void inNewYork(Runnable check) throws Exception {
        // Reads the private static DATE_FORMAT by reflection so its zone can be switched along
        // with the default.
        final Field field = Utils.class.getDeclaredField("DATE_FORMAT");
        field.setAccessible(true);
        final DateFormat days = (DateFormat) field.get(null);
        final TimeZone zone = TimeZone.getDefault();
        // Both zones are saved before the switch so the finally block restores them even when the
        // check throws.
        final TimeZone daysZone = days.getTimeZone();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        days.setTimeZone(TimeZone.getDefault());
        try {
            check.run();
        } finally {
            TimeZone.setDefault(zone);
            days.setTimeZone(daysZone);
        }
    }

    /**
     * Each call is one committed transaction on its own Realm instance.
     */
    public static void write(Consumer<Realm> change) {
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        change.accept(realm);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Starts the achievements screen with the intent the chant screen uses, past its first-run tooltip.
     */
    public static ActivityController<Achievements> achievements(Activity from) {
        // commit() writes synchronously, so the tooltip flag is off before the activity reads it.
        from.getSharedPreferences("com.milavia.sgi", 0).edit().putBoolean("show_tooltip", false).commit();
        final ActivityController<Achievements> controller =
                Robolectric.buildActivity(Achievements.class, new Intent(from, Achievements.class)).setup();
        // Drains the main looper so work posted during setup, such as milestone checks, has run
        // before the caller asserts.
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth first and joins the text of every TextView, each followed by a
     * newline. A view that is neither a TextView nor a ViewGroup contributes an empty string.
     */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            builder.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return builder.toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String dialogMessage() {
        // Reads the message of the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses the positive button on the latest dialog, whether it is the framework AlertDialog or
     * the support one, then drains the looper so the confirmation takes effect.
     */
    public static void confirm() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE)).performClick();
        idle();
    }

    /**
     * Returns the private callback of the first ItemTouchHelper attached to the list as an item
     * decoration. It throws AssertionError when none is attached.
     */
    public static ItemTouchHelper.Callback touchCallback(RecyclerView list) throws Exception {
        final Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper");
    }
}
