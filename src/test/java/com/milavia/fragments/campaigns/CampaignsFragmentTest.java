/*
 * Runs the achievements screen and its campaign list against campaigns stored through
 * CampaignsTestData. It covers the list's sections and text, opening a campaign, swipe-to-delete
 * behind a confirm dialog, and the first-run tooltip and empty state. It also covers the milestone
 * screens raised when campaign progress crosses 25 % steps, and drawing the background view.
 * Milestone checks use pause() and resume() on the achievements controller, after which the next
 * started activity is inspected.
 */
package com.milavia.fragments.campaigns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.milavia.activities.CampaignDetail;
import com.milavia.activities.achievement.AchievementActivity;
import com.milavia.activities.achievement.AchievementBackgroundView;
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

    /**
     * A plain host activity that serves as the Context for intents, preferences and the background
     * view.
     */
    private final Activity host = Robolectric.setupActivity(Activity.class);

    @Test
    public void listsActiveAndPastCampaignsOpensOneAndDeletesAPastOneAfterConfirming() throws Exception {
        // Spring runs from five days ago to four days ahead at 50 %; Winter was accomplished
        // before it ended; Autumn ended unfinished and shows as "Closed".
        final Campaign active = campaign("Spring", 1000, 500, -5, 4, false);
        final Campaign done = campaign("Winter", 300, 300, -40, -10, false);
        write(realm -> done.setAccomplished(day(-12)));
        campaign("Autumn", 2000, 700, -90, -60, false);
        // Marks the 25 and 50 % milestones seen, matching Spring's 50 % progress.
        write(realm -> { active.realmSet$viewed50(true); active.realmSet$viewed25(true); });

        final Achievements achievements = achievements(host).get();
        final RecyclerView list = achievements.findViewById(R.id.recycler_view);
        final String rows = texts(list);
        // (?s) lets . match line breaks. The concatenated texts must read: the active campaign,
        // then the "Past campaigns" header, then Winter and Autumn.
        assertTrue(rows.matches("(?s)Spring\nDue .*\n50%\n500 of 1000 daimoku\nPast campaigns\nWinter\nCompleted .*"
                + "\n300 daimoku\nAutumn\nClosed .*\n700 of 2000 daimoku\n"));

        list.getChildAt(0).performClick();
        final Intent detail = shadowOf(achievements).getNextStartedActivity();
        assertEquals(CampaignDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(active.realmGet$id(), detail.getStringExtra("arg.CampaignId"));

        // only past rows swipe; cancelling brings the row back, confirming deletes it
        final ItemTouchHelper.Callback swipe = touchCallback(list);
        // The active row at position 0 returns no movement flags, so it cannot be swiped.
        assertEquals(0, swipe.getMovementFlags(list, list.getChildViewHolder(list.getChildAt(0))));
        // Child 2 is Winter: 0 is Spring and 1 is the past header. The swipe takes the row out of
        // the adapter (4 → 3) until the dialog is answered.
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(2)), ItemTouchHelper.LEFT);
        assertEquals(3, list.getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().cancel();
        idle();
        // Cancelling the dialog puts the row back, making four items again.
        assertEquals(4, list.getAdapter().getItemCount());
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(2)), ItemTouchHelper.LEFT);
        assertTrue(dialogMessage().contains("Winter"));
        confirm();
        assertFalse(texts(list).contains("Winter"));
        // Confirming removes Winter from Realm, leaving Spring and Autumn.
        assertEquals(2, Realm.getDefaultInstance().where(Campaign.class).findAll().size());
    }

    @Test
    public void firstRunShowsTheTooltipUntilAddIsTappedAndWithoutCampaignsTheEmptyStateAndSlider() {
        // Built without the helper, so the tooltip preference is unset and the first-run tooltip
        // shows.
        final Achievements achievements = Robolectric.buildActivity(Achievements.class, new Intent(host, Achievements.class)).setup().get();
        idle();
        assertEquals(View.VISIBLE, achievements.findViewById(R.id.tooltip_overlay).getVisibility());
        shadowOf(achievements).clickMenuItem(R.id.menu_add);
        assertEquals(View.GONE, achievements.findViewById(R.id.tooltip_overlay).getVisibility());
        assertEquals(View.VISIBLE, achievements.findViewById(R.id.empty_campaign).getVisibility());
        final ViewPager slider = achievements.findViewById(R.id.goals_empty_view_pager);
        assertEquals(View.VISIBLE, ((View) slider.getParent()).getVisibility());
        achievements.findViewById(R.id.goals_empty_view_pager_previous).performClick();
        // With no campaigns the slider is shown; pressing previous moves it to item 2.
        assertEquals(2, slider.getCurrentItem());
    }

    @Test
    public void eachMilestoneOpensTheAchievementScreenOnce() {
        // Goal 200 starting at 0, so each +50 crosses one milestone: 25, 50, 75, then 100 %.
        final Campaign campaign = campaign("Spring", 200, 0, 0, 10, false);
        final ActivityController<Achievements> controller = achievements(host);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        Intent intent = null;
        for (int step = 0; step < 4; step++) {
            chant(campaign, 50);
            controller.pause().resume();
            intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(AchievementActivity.class.getName(), intent.getComponent().getClassName());
            // The progress extra is the milestone's index: 0 for 25 % up to 3 for 100 %.
            assertEquals(step, intent.getIntExtra("arg.Progress", -1));
            controller.pause().resume();
            // A second pause and resume starts nothing, so each milestone is shown once.
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
        }
        // the full campaign's screen counts up to 100 % and adds the fanfare and the fireworks
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        final AchievementActivity screen = Robolectric.buildActivity(AchievementActivity.class, intent).setup().get();
        // Four seconds of main-looper time let the percentage count up to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("100%", text(screen, R.id.view_achievement_dialog_percent));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.achievement_fireworks).getVisibility());
    }

    @Test
    public void onlyTheNewestRunningCampaignsHighestRoundedMilestoneIsShown() {
        // Old ended yesterday at 90 %; opening the screen marks it viewed without showing it.
        final Campaign expired = campaign("Old", 100, 90, -30, -1, false);
        // Older is still running at 60 %, but Spring was created later, so Spring's milestone is
        // the one shown.
        campaign("Older", 100, 60, -60, 5, false);
        final Campaign campaign = campaign("Spring", 200, 149, -2, 10, false); // 74.5 % rounds to 75
        final ActivityController<Achievements> controller = achievements(host);
        assertTrue(expired.realmGet$viewed());
        final Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("Spring", intent.getStringExtra("arg.CampaignName"));
        // Index 2 is the 75 % milestone, and the 25 and 50 % flags are set along with it.
        assertEquals(2, intent.getIntExtra("arg.Progress", -1));
        assertTrue(campaign.realmGet$viewed25() && campaign.realmGet$viewed50());
        // 151 of 200 is 75.5 %, still the 75 % milestone, so nothing new opens.
        chant(campaign, 2);
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void theAchievementBackgroundWithoutItsDrawableTakesItsWidthAndDrawsNothing() {
        // Created from code with no drawable; measured exactly at 300 × 200, it must keep that
        // width and draw without failing.
        final AchievementBackgroundView view = new AchievementBackgroundView(host);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
        view.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(300, view.getMeasuredWidth());
    }
}
