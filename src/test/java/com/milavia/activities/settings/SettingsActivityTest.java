/*
 * Robolectric tests for the settings screens on a 480 x 1200 dp screen. They cover the daimoku
 * rate limits, changing the daimoku count and its effect on campaigns, the start-screen choice,
 * and the feedback and rating links when no mail app exists. Screens are opened through the
 * Screens helpers. campaign seeds Realm with an earlier chant and a running campaign, and confirm
 * presses a count button and accepts its dialog.
 */
package com.milavia.activities.settings;

import static com.milavia.activities.settings.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.*;

import com.milavia.activities.router.Router;
import com.milavia.activities.settings.start.SettingsStartScreenActivity;
import com.milavia.models.Campaign;
import com.milavia.models.Chant;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class SettingsActivityTest {

    @Test
    public void daimokuRateSavesOnlyInRangeAndShowsInSettings() {
        final SettingsActivity settings = settings();
        tap(settings, "Daimoku rate");
        final DaimokuRateActivity rate = next(settings, DaimokuRateActivity.class);
        final EditText input = rate.findViewById(R.id.chanting_rate);
        final View save = rate.findViewById(R.id.app_bar_save);
        assertEquals("55", input.getText().toString());
        // Save is enabled for 1 and 150 and disabled for 0, 151 and an empty field, so both bounds
        // are accepted.
        for (String value : new String[] {"0", "151", "", "150", "1"}) {
            input.setText(value);
            assertEquals(value, value.equals("1") || value.equals("150"), save.isEnabled());
        }
        input.setText("60");
        save.performClick();
        assertTrue(rate.isFinishing());
        // text fails if no view shows the new rate, so this checks that the settings list shows 60
        // once the rate screen finishes.
        text(settings, "60 daimoku per minute");
    }

    private static Campaign campaign(boolean timeGoal, double progress) {
        // Writes through the default Realm that the activities read; the realmSet$ accessors set
        // the fields inside the transaction.
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        final Chant earlier = realm.createObject(Chant.class);
        // One chant of 50 dated the day before today, so the cumulative total starts at 50.
        earlier.realmSet$date(new Date(Utils.today().getTime() - 86400000L));
        earlier.realmSet$count(50D);
        final Campaign campaign = realm.createObject(Campaign.class, "c");
        campaign.realmSet$isTimeGoal(timeGoal);
        campaign.realmSet$goal(10000D);
        campaign.realmSet$progress(progress);
        campaign.realmSet$created(new Date());
        // The campaign ends a day from now, so it is still running when the count changes.
        campaign.realmSet$enddate(new Date(System.currentTimeMillis() + 86400000L));
        realm.commitTransaction();
        return campaign;
    }

    private static String confirm(DaimokuCountActivity activity, int button) {
        activity.findViewById(button).performClick();
        // The message is read before the positive button is pressed, and idling afterwards lets
        // the update show.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }

    private static String shown(DaimokuCountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void daimokuCountChangesDayTotalAndActiveCampaign() {
        final Campaign campaign = campaign(false, 100D);
        final SettingsActivity settings = settings();
        tap(settings, "Change daimoku count");
        final DaimokuCountActivity count = next(settings, DaimokuCountActivity.class);
        assertEquals("50", shown(count, R.id.total_cumulative));
        assertEquals("55 daimoku", shown(count, R.id.total_daimoku_for_time));

        // Increase adds the 55 shown for the picked time. The day goes from 0 to 55, the
        // cumulative total from 50 to 105, and the count campaign's progress from 100 to 155.
        assertEquals("The day's count becomes 55.", confirm(count, R.id.increase));
        assertEquals("55", shown(count, R.id.selected_days_count));
        assertEquals("105", shown(count, R.id.total_cumulative));
        assertEquals(155D, campaign.realmGet$progress(), 0);

        // a decrease takes at most the day's count
        ((NumberPicker) count.findViewById(R.id.number_picker_hours)).setValue(1);
        // One hour asks to remove more than the day's 55. So the day drops to 0, and the
        // cumulative total and the progress each lose only 55.
        assertEquals("The day's count becomes 0.", confirm(count, R.id.decrease));
        assertEquals("50", shown(count, R.id.total_cumulative));
        assertEquals(100D, campaign.realmGet$progress(), 0);
    }

    @Test
    public void daimokuCountLeavesATimeCampaignAlone() {
        final Campaign campaign = campaign(true, 600D);
        // A campaign measured in time gets no daimoku added, so its progress stays at 600.
        confirm(Robolectric.setupActivity(DaimokuCountActivity.class), R.id.increase);
        assertEquals(600D, campaign.realmGet$progress(), 0);
    }

    @Test
    public void chosenStartScreenOpensOnNextStart() {
        final SettingsActivity settings = settings();
        tap(settings, "Start screen");
        final SettingsStartScreenActivity start = next(settings, SettingsStartScreenActivity.class);
        tap(start, "Study");
        // Only Study shows its check mark; Intro's mark stays invisible.
        for (String name : new String[] {"Study", "Intro"}) {
            final View check = ((View) text(start, name).getParent()).findViewById(R.id.adapter_settings_start_screen_option_check);
            assertEquals(name.equals("Study") ? View.VISIBLE : View.INVISIBLE, check.getVisibility());
        }
        // A freshly built Router opens on the saved choice.
        final TabLayout tabs = Robolectric.buildActivity(Router.class).setup().get().findViewById(R.id.tabs);
        assertEquals("Study", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void withNoMailAppFeedbackWarnsAndRateFallsBackToTheWebPage() {
        // With checkActivities on, starting an activity that no app resolves fails, so only the
        // browser registered for the store page can handle a start.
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
        // The mail intent has no handler, so Send feedback shows a warning dialog.
        final Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("No e-mail app is set up to send feedback.",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        tap(settings, "Rate the app");
        // Rate the app ends with a start of the store web page, the only intent given a handler.
        assertEquals(page, shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
