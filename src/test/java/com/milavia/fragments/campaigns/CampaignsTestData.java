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
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import io.realm.Realm;

import static org.robolectric.Shadows.shadowOf;

/**
 * Campaigns and goals written as the app's forms write them, and small helpers the tests of the
 * achievements screens share.
 */
public final class CampaignsTestData {

    private CampaignsTestData() {
    }

    public static Date day(int fromToday) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(Utils.today());
        calendar.add(Calendar.DATE, fromToday);
        return calendar.getTime();
    }

    public static Campaign campaign(String name, double goal, double progress, int createdDay, int endDay, boolean timeGoal) {
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        final Campaign campaign = realm.createObject(Campaign.class, UUID.randomUUID().toString());
        campaign.realmSet$name(name);
        campaign.realmSet$goal(goal);
        campaign.realmSet$progress(progress);
        campaign.realmSet$created(day(createdDay));
        campaign.realmSet$enddate(day(endDay));
        campaign.realmSet$isTimeGoal(timeGoal);
        realm.commitTransaction();
        realm.close();
        return campaign;
    }

    /**
     * Counts chanting into a campaign as the chant screen does: reaching the goal caps the
     * progress and stamps the campaign accomplished.
     */
    public static void chant(Campaign campaign, double amount) {
        write(() -> {
            campaign.realmSet$progress(campaign.realmGet$progress() + amount);
            if (campaign.realmGet$progress() >= campaign.realmGet$goal()) {
                campaign.realmSet$progress(campaign.realmGet$goal());
                campaign.realmSet$accomplished(new Date());
            }
        });
    }

    public static Goal goal(String name, int orderPosition, Date dueDate) {
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        final Goal goal = realm.createObject(Goal.class, UUID.randomUUID().toString());
        goal.setName(name);
        goal.setOrderPosition(orderPosition);
        goal.setDueDate(dueDate);
        goal.setCreated(new Date());
        realm.commitTransaction();
        realm.close();
        return goal;
    }

    public static void write(Runnable change) {
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        change.run();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Starts the achievements screen with the intent the chant screen uses, past its first-run
     * tooltip.
     */
    public static ActivityController<Achievements> achievements(Activity from) {
        from.getSharedPreferences("com.milavia.sgi", 0).edit().putBoolean("show_tooltip", false).commit();
        final ActivityController<Achievements> controller =
                Robolectric.buildActivity(Achievements.class, new Intent(from, Achievements.class)).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts of every TextView under the view, one per line.
     */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        final StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    public static String dialogMessage() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The callback the list's ItemTouchHelper gives swipes and drags to.
     */
    public static ItemTouchHelper.Callback touchCallback(RecyclerView recyclerView) throws Exception {
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            if (recyclerView.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                final Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                return (ItemTouchHelper.Callback) field.get(recyclerView.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper");
    }
}
