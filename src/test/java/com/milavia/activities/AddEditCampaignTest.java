/*
 * Robolectric tests of the campaign form. They cover adding a campaign from the Achievements menu,
 * reading each validation message from the dialog that save shows, and the follow-up offer after a
 * save. They also cover editing stored campaigns, reached the way a user would, through
 * CampaignDetail's edit button. Campaigns live in Realm and come from CampaignsTestData helpers,
 * and dates are checked as day offsets from today.
 */
package com.milavia.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.milavia.activities.achievement.Achievements;
import com.milavia.models.Campaign;
import com.milavia.sgi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import io.realm.Realm;

import static com.milavia.fragments.campaigns.CampaignsTestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddEditCampaignTest {

    /**
     * Serves only as a context for intents and for opening Achievements. JUnit creates a new test
     * instance per test, so each test gets its own host.
     */
    private final Activity host = Robolectric.setupActivity(Activity.class);

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Pressing add always answers with a dialog here, on a refusal as well as on success, so its
     * message tells which outcome happened.
     */
    private static String save(Activity form) {
        form.findViewById(R.id.add).performClick();
        return dialogMessage();
    }

    /**
     * The form's intent is the one CampaignDetail starts for a result, so the test edits the
     * campaign exactly as the app passes it on.
     */
    private AddEditCampaign edit(Campaign campaign) {
        final CampaignDetail detail = Robolectric.buildActivity(CampaignDetail.class,
                CampaignDetail.makeIntent(host, campaign.realmGet$id())).setup().get();
        detail.findViewById(R.id.edit).performClick();
        return Robolectric.buildActivity(AddEditCampaign.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void addsACampaignAfterRefusingAMissingNameAndAZeroGoalThenOffersAGoal() {
        final Achievements achievements = achievements(host).get();
        shadowOf(achievements).clickMenuItem(R.id.menu_campaigns_add_campaign);
        final AddEditCampaign form = Robolectric.buildActivity(AddEditCampaign.class,
                shadowOf(achievements).getNextStartedActivity()).setup().get();
        // Runs pending main-looper work so the form's defaults, among them tomorrow's end date,
        // are set before typing.
        idle();
        type(form, R.id.dcount, "1001");
        // due tomorrow: today and tomorrow are left, and the count per day is truncated
        assertEquals("500 per day", text(form, R.id.needed_number));
        type(form, R.id.drate, "55");
        // The name is checked before the count here, so "1001" alone is still refused for the
        // missing name.
        assertEquals(form.getString(R.string.error_campaign_name), save(form));
        type(form, R.id.campaign, "Spring");
        // A zero count with a valid name must be refused with the daimoku message.
        type(form, R.id.dcount, "0");
        assertEquals(form.getString(R.string.error_campaign_daimoku), save(form));
        type(form, R.id.dcount, "1000");
        assertEquals(form.getString(R.string.dialog_message_campaign_added), save(form));

        // Only one campaign is expected in Realm, so findFirst is the one just added.
        final Campaign saved = Realm.getDefaultInstance().where(Campaign.class).findFirst();
        assertEquals(1000, saved.getGoal(), 0);
        assertEquals(0, saved.getProgress(), 0);
        assertEquals(day(1), saved.getEnddate());
        assertEquals(day(0), saved.getCreated());

        // Accepting the offer must start AddEditGoalActivity and close the form.
        confirm();
        final Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(AddEditGoalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void backOnTheOfferClosesTheFormSoNoSecondCampaignIsAdded() {
        final AddEditCampaign form = Robolectric.buildActivity(AddEditCampaign.class).setup().get();
        type(form, R.id.campaign, "Spring");
        type(form, R.id.dcount, "100");
        type(form, R.id.drate, "55");
        save(form);
        // Cancelling stands in for the back key on the offer dialog; the form must finish rather
        // than stay open to be saved again.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void editingATimeCampaignKeepsItsGoal() {
        // 1800 s a day over 10 days, opened on its 6th day
        final Campaign campaign = campaign("Morning", 18000, 3000, -5, 4, true);
        final AddEditCampaign form = edit(campaign);
        // The 1800 s per day appears as H:MM:SS.
        assertEquals("0:30:00", text(form, R.id.et_chanting_time));
        // Saving without changes must keep the goal at 18000 and must not mark the campaign
        // accomplished.
        form.findViewById(R.id.add).performClick();
        assertEquals(18000, campaign.getGoal(), 0);
        assertNull(campaign.getAccomplished());
    }

    @Test
    public void openingAnEndedCampaignForEditKeepsItsEndDateAndTodayIsRefused() {
        final Campaign campaign = campaign("Old", 100, 20, -20, -3, false);
        final AddEditCampaign form = edit(campaign);
        // The end date lies three days back, so saving with it unchanged is refused for the date.
        assertEquals(form.getString(R.string.error_campaign_date), save(form));
        form.onBackPressed();
        // Leaving by back must not write the end date that the form displays.
        assertEquals(day(-3), campaign.getEnddate());
    }

    @Test
    public void editingATimeCampaignOverASpringForwardKeepsItsTimePerDay() throws Exception {
        // 20 × 1800 is 36000 s over March 1 to 20 inclusive. Because of the clock change the span
        // is one hour shorter than 20 × 24 hours, yet the form must still show 1800 s per day.
        inNewYork(() -> {
            // 1800 s a day over March 1 to 20, 2025; New York's clocks sprang forward on March 9
            final Campaign campaign = campaign("Lent", 20 * 1800, 0, 0, 0, true);
            // The fixed dates overwrite the ones that campaign derived from today.
            write(realm -> {
                campaign.realmSet$created(new GregorianCalendar(2025, Calendar.MARCH, 1).getTime());
                campaign.realmSet$enddate(new GregorianCalendar(2025, Calendar.MARCH, 20).getTime());
            });
            assertEquals("0:30:00", text(edit(campaign), R.id.et_chanting_time));
        });
    }
}
