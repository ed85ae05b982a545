package com.milavia.fragments.campaigns;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.milavia.activities.CampaignDetail;
import com.milavia.activities.achievement.AchievementActivity;
import com.milavia.activities.achievement.Achievements;
import com.milavia.models.Campaign;
import com.milavia.sgi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import io.realm.Realm;

import static com.milavia.fragments.campaigns.CampaignsTestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CampaignsFragmentTest {

    private final Activity host = Robolectric.setupActivity(Activity.class);

    @Test
    public void listsActiveAndPastCampaignsOpensOneAndDeletesAPastOneAfterConfirming() throws Exception {
        final Campaign active = campaign("Spring", 1000, 500, -5, 4, false);
        final Campaign done = campaign("Winter", 300, 300, -40, -10, false);
        write(() -> done.setAccomplished(CampaignsTestData.day(-12)));
        campaign("Autumn", 2000, 700, -90, -60, false);
        write(() -> { active.realmSet$viewed50(true); active.realmSet$viewed25(true); });

        final Achievements achievements = achievements(host).get();
        final RecyclerView list = achievements.findViewById(R.id.recycler_view);
        final String rows = texts(list);
        assertTrue(rows, rows.startsWith("Spring\n"));
        assertTrue(rows, rows.contains("50%\n500 of 1000 daimoku\nPast campaigns\nWinter\n"));
        assertTrue(rows, rows.contains("300 daimoku\nAutumn\nClosed "));
        assertTrue(rows, rows.contains("700 of 2000 daimoku"));

        list.getChildAt(0).performClick();
        final Intent detail = shadowOf(achievements).getNextStartedActivity();
        assertEquals(CampaignDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(active.realmGet$id(), detail.getStringExtra("arg.CampaignId"));

        // only past rows swipe; cancelling brings the row back, confirming deletes it
        final ItemTouchHelper.Callback swipe = touchCallback(list);
        assertEquals(0, swipe.getMovementFlags(list, list.getChildViewHolder(list.getChildAt(0))));
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(2)), ItemTouchHelper.LEFT);
        assertEquals(3, list.getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(4, list.getAdapter().getItemCount());
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(2)), ItemTouchHelper.LEFT);
        assertTrue(dialogMessage().contains("Winter"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(texts(list).contains("Winter"));
        assertEquals(2, Realm.getDefaultInstance().where(Campaign.class).findAll().size());
    }

    @Test
    public void withoutCampaignsShowsTheEmptyStateAndTheSlider() {
        final Achievements achievements = achievements(host).get();
        assertEquals(View.VISIBLE, achievements.findViewById(R.id.empty_campaign).getVisibility());
        final View slider = achievements.findViewById(R.id.goals_empty_view_pager);
        assertEquals(View.VISIBLE, ((View) slider.getParent()).getVisibility());
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) slider;
        achievements.findViewById(R.id.goals_empty_view_pager_previous).performClick();
        assertEquals(2, pager.getCurrentItem());
        achievements.findViewById(R.id.goals_empty_view_pager_next).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void eachMilestoneOpensTheAchievementScreenOnce() {
        final Campaign campaign = campaign("Spring", 200, 0, 0, 10, false);
        final ActivityController<Achievements> controller = achievements(host);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        for (int step = 0; step < 4; step++) {
            chant(campaign, 50);
            controller.pause().resume();
            final Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(AchievementActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(step, intent.getIntExtra("arg.Progress", -1));
            assertEquals("Spring", intent.getStringExtra("arg.CampaignName"));
            controller.pause().resume();
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
            if (step == 3) {
                // the full campaign's screen counts up to 100 % and adds the fanfare and fireworks
                ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
                final AchievementActivity screen = Robolectric.buildActivity(AchievementActivity.class, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                assertEquals("100%", ((TextView) screen.findViewById(R.id.view_achievement_dialog_percent)).getText().toString());
                assertEquals(View.VISIBLE, screen.findViewById(R.id.achievement_fireworks).getVisibility());
            }
        }
    }

    @Test
    public void aJumpShowsOnlyTheHighestMilestoneAndRoundsToTheNearestPercent() {
        final Campaign campaign = campaign("Spring", 200, 0, 0, 10, false);
        final ActivityController<Achievements> controller = achievements(host);
        chant(campaign, 149); // 74.5 % rounds to 75
        controller.pause().resume();
        assertEquals(2, shadowOf(controller.get()).getNextStartedActivity().getIntExtra("arg.Progress", -1));
        assertTrue(campaign.realmGet$viewed25() && campaign.realmGet$viewed50());
        chant(campaign, 2); // 75.5 %: nothing new
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void anExpiredCampaignIsMarkedViewedAndTheNewestRunningOneIsChecked() {
        final Campaign expired = campaign("Old", 100, 90, -30, -1, false);
        campaign("Older", 100, 30, -60, 5, false);
        campaign("New", 100, 60, -2, 5, false);
        final Achievements achievements = achievements(host).get();
        assertTrue(expired.realmGet$viewed());
        final Intent intent = shadowOf(achievements).getNextStartedActivity();
        assertEquals("New", intent.getStringExtra("arg.CampaignName"));
        assertEquals(1, intent.getIntExtra("arg.Progress", -1));
    }
}
