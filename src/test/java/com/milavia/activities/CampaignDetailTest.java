/*
 * Robolectric tests of the campaign detail screen. They cover the progress and per-day texts, the
 * refresh after an edit returns, sharing an image through a FileProvider URI, ending a campaign,
 * and day counts across a clock change. Each test opens the screen for a campaign made by
 * CampaignsTestData, and changes are written to Realm directly to stand for what the edit screen
 * saves.
 */
package com.milavia.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.milavia.FileProviderRoots;
import com.milavia.models.Campaign;
import com.milavia.sgi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;

import static com.milavia.fragments.campaigns.CampaignsTestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampaignDetailTest {

    /**
     * A throwaway activity supplies the context for the intent, which carries only the campaign
     * id.
     */
    private CampaignDetail open(Campaign campaign) {
        return Robolectric.buildActivity(CampaignDetail.class,
                CampaignDetail.makeIntent(Robolectric.setupActivity(Activity.class), campaign.realmGet$id())).setup().get();
    }

    @Test
    public void showsProgressAndNeedPerDayRefreshesAfterAnEditSharesAndEnds() throws Exception {
        final Campaign campaign = campaign("Spring", 1000, 250, -5, 4, false);
        final CampaignDetail detail = open(campaign);
        assertEquals("Spring", text(detail, R.id.campaignName));
        // 250 of 1000 is 25%.
        assertEquals("25% done", text(detail, R.id.progress));
        assertEquals("250 of 1000 daimoku", text(detail, R.id.goal));
        // 750 left over 5 days, today included
        assertEquals("150 per day", text(detail, R.id.goal_needed_per_day));

        detail.findViewById(R.id.edit).performClick();
        final ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AddEditCampaign.class.getName(), edit.intent.getComponent().getClassName());
        // Changing the goal in Realm plays the part of the edit screen, whose result alone must
        // make the screen reread the campaign.
        write(realm -> campaign.realmSet$goal(500.0));
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        // 250 of 500 is 50%, and the 250 still needed over the same 5 days gives 50 per day.
        assertEquals("50% done", text(detail, R.id.progress));
        assertEquals("50 per day", text(detail, R.id.goal_needed_per_day));

        // Forgetting the cached roots makes FileProvider read them again for this test's
        // directories.
        FileProviderRoots.forget();
        detail.findViewById(R.id.share).performClick();
        final Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser, so the stream URI sits in the wrapped intent.
        final Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.milavia.sgi", image.getAuthority());

        detail.findViewById(R.id.end_campaign).performClick();
        // The end happens only after confirmation, and it sets the accomplished date and closes
        // the screen.
        confirm();
        assertNotNull(campaign.getAccomplished());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aCampaignEndingTodayNeedsAllThatIsLeftAndAnEndedOneNothingPerDay() {
        final CampaignDetail today = open(campaign("Today", 3600, 600, -9, 0, true));
        // 3600 − 600 leaves 3000 s, all due today, which is 50 minutes.
        assertEquals("50 minutes per day", text(today, R.id.goal_needed_per_day));
        final CampaignDetail ended = open(campaign("Ended", 1000, 250, -9, -1, false));
        // An ended campaign hides the per-day need but keeps its space in the layout.
        assertEquals(View.INVISIBLE, ended.findViewById(R.id.goal_needed_per_day).getVisibility());
    }

    @Test
    public void anEditThatAccomplishesTheCampaignDisablesEditing() {
        final Campaign campaign = campaign("Spring", 1000, 250, -5, 4, false);
        final CampaignDetail detail = open(campaign);
        detail.findViewById(R.id.edit).performClick();
        final ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        // Setting an accomplished date stands for an edit that completed the campaign.
        write(realm -> campaign.setAccomplished(new java.util.Date()));
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        detail.findViewById(R.id.edit).performClick();
        // Null means the second click started no edit.
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }

    @Test
    public void theDaysLeftCountTheHourThatSpringingForwardSkips() throws Exception {
        inNewYork(() -> {
            final ZoneRules rules = ZoneId.systemDefault().getRules();
            ZoneOffsetTransition change = rules.nextTransition(Instant.now());
            // An overlap is a fall-back change, so the search moves on to the next transition, a
            // spring-forward gap.
            if (change.isOverlap()) {
                change = rules.nextTransition(change.getInstant());
            }
            // due the day after the clocks next spring forward: end + 1 days left, today included
            final int end = (int) ChronoUnit.DAYS.between(LocalDate.now(), change.getDateTimeBefore().toLocalDate()) + 1;
            // The goal is 1000 times the days left, so the need is 1000 per day only if every day
            // counts. If the 23-hour day were counted short, end days would give more than 1000
            // per day.
            final CampaignDetail detail = open(campaign("Spring", 1000 * (end + 1), 0, 0, end, false));
            assertEquals("1000 per day", text(detail, R.id.goal_needed_per_day));
        });
    }
}
