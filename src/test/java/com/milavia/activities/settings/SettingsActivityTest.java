package com.milavia.activities.settings;

import static com.milavia.activities.settings.Screens.next;
import static com.milavia.activities.settings.Screens.settings;
import static com.milavia.activities.settings.Screens.tap;
import static com.milavia.activities.settings.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.milavia.activities.router.Router;
import com.milavia.activities.settings.start.SettingsStartScreenActivity;
import com.milavia.models.Campaign;
import com.milavia.models.Chant;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void daimokuRateSavesOnlyInRangeAndShowsInSettings() {
        final SettingsActivity settings = settings();
        tap(settings, "Daimoku rate");
        final DaimokuRateActivity rate = next(settings, DaimokuRateActivity.class);
        final EditText input = rate.findViewById(R.id.chanting_rate);
        final View save = rate.findViewById(R.id.app_bar_save);
        assertEquals("55", input.getText().toString());
        for (String value : new String[] {"0", "151", "", "150", "1"}) {
            input.setText(value);
            assertEquals(value, value.equals("150") || value.equals("1"), save.isEnabled());
        }
        input.setText("60");
        save.performClick();
        assertTrue(rate.isFinishing());
        text(settings, "60 daimoku per minute");
    }

    private static Campaign campaign(Realm realm, String id, boolean timeGoal, double progress) {
        final Campaign campaign = realm.createObject(Campaign.class, id);
        campaign.realmSet$isTimeGoal(timeGoal);
        campaign.realmSet$goal(10000D);
        campaign.realmSet$progress(progress);
        campaign.realmSet$created(new Date());
        campaign.realmSet$enddate(new Date(System.currentTimeMillis() + 86400000L));
        return campaign;
    }

    private static void confirm(DaimokuCountActivity activity, int button, String message) {
        activity.findViewById(button).performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String shown(DaimokuCountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void daimokuCountChangesDayTotalAndActiveCampaign() {
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        final Chant earlier = realm.createObject(Chant.class);
        earlier.realmSet$date(new Date(Utils.today().getTime() - 86400000L));
        earlier.realmSet$count(50D);
        final Campaign campaign = campaign(realm, "count", false, 100D);
        realm.commitTransaction();

        final SettingsActivity settings = settings();
        tap(settings, "Change daimoku count");
        final DaimokuCountActivity count = next(settings, DaimokuCountActivity.class);
        assertEquals("50", shown(count, R.id.total_cumulative));
        assertEquals("0", shown(count, R.id.selected_days_count));
        assertEquals("55 daimoku", shown(count, R.id.total_daimoku_for_time));

        confirm(count, R.id.increase, "The day's count becomes 55.");
        assertEquals("55", shown(count, R.id.selected_days_count));
        assertEquals("105", shown(count, R.id.total_cumulative));
        assertEquals(155D, campaign.realmGet$progress(), 0);

        // a decrease takes at most the day's count
        ((NumberPicker) count.findViewById(R.id.number_picker_hours)).setValue(1);
        confirm(count, R.id.decrease, "The day's count becomes 0.");
        assertEquals("0", shown(count, R.id.selected_days_count));
        assertEquals("50", shown(count, R.id.total_cumulative));
        assertEquals(100D, campaign.realmGet$progress(), 0);
        assertNull(campaign.realmGet$accomplished());
    }

    @Test
    public void daimokuCountLeavesATimeCampaignAlone() {
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        final Campaign campaign = campaign(realm, "time", true, 600D);
        realm.commitTransaction();

        final DaimokuCountActivity count = Robolectric.setupActivity(DaimokuCountActivity.class);
        confirm(count, R.id.increase, "The day's count becomes 55.");
        assertEquals("55", shown(count, R.id.total_cumulative));
        assertEquals(600D, campaign.realmGet$progress(), 0);
    }

    @Test
    public void chosenStartScreenOpensOnNextStart() {
        final SettingsActivity settings = settings();
        tap(settings, "Start screen");
        final SettingsStartScreenActivity start = next(settings, SettingsStartScreenActivity.class);
        tap(start, "Study");
        final View row = (View) text(start, "Study").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.adapter_settings_start_screen_option_check).getVisibility());
        assertEquals(View.INVISIBLE, ((View) text(start, "Intro").getParent())
                .findViewById(R.id.adapter_settings_start_screen_option_check).getVisibility());

        final Router router = Robolectric.buildActivity(Router.class).setup().get();
        assertEquals("Study", ((TabLayout) router.findViewById(R.id.tabs)).getTabAt(
                ((TabLayout) router.findViewById(R.id.tabs)).getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void feedbackAndRateFireTheirIntents() {
        final SettingsActivity settings = settings();
        tap(settings, "Send feedback");
        final Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tap(settings, "Rate the app");
        assertEquals("market://details?id=com.milavia.sgi", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNoAppFeedbackWarnsAndRateFallsBackToTheWebPage() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final String page = "https://play.google.com/store/apps/details?id=com.milavia.sgi";
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);

        final SettingsActivity settings = settings();
        tap(settings, "Send feedback");
        final Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("No e-mail app is set up to send feedback.",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());

        tap(settings, "Rate the app");
        assertEquals(page, shadowOf(settings).getNextStartedActivity().getDataString());
        assertFalse(settings.isFinishing());
    }
}
