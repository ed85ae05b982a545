/*
 * Renders the stats screen from chants and goals stored in Realm. It checks the totals, the rate,
 * the achieved goals, a day picked on the week chart, a month picked on the year chart, and the
 * share chooser. Chart taps are raw touch events at x positions on the 480 dp wide screen set by
 * the qualifier.
 */
package com.milavia.activities.stats;

import static com.milavia.activities.settings.Screens.layout;
import static com.milavia.activities.settings.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.milavia.FileProviderRoots;
import com.milavia.activities.settings.SettingsPreferences;
import com.milavia.models.Chant;
import com.milavia.models.Goal;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatsActivityTest {

    /**
     * Stores a Chant dated a whole number of days before Utils.today(), subtracting 86,400,000 ms
     * per day, with the given count.
     */
    private static void chant(Realm realm, int daysAgo, double count) {
        final Chant chant = realm.createObject(Chant.class);
        chant.realmSet$date(new Date(Utils.today().getTime() - daysAgo * 86400000L));
        chant.realmSet$count(count);
    }

    /**
     * Sends a down and an up event with the same timestamps at (x, 50) on the chart view, which
     * reads as a tap on whatever sits at x.
     */
    private static void tapChart(StatsActivity stats, float x) {
        final View chart = stats.findViewById(R.id.chart);
        final long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
    }

    @Test
    public void showsTotalsPeriodsDailyCountsAndAchievedGoals() {
        final Context context = RuntimeEnvironment.getApplication();
        // Sets the daimoku rate that the screen shows as "60".
        SettingsPreferences.create(context).daimokuRate(60);
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // 110 today and 220 forty days ago give the total "330"; only today's chant falls in the
        // current week.
        chant(realm, 0, 110);
        chant(realm, 40, 220);
        final Goal goal = realm.createObject(Goal.class, "g");
        goal.realmSet$name("Read the Gosho");
        // The deprecated Date constructor counts years from 1900 and months from 0, so (118, 2, 5)
        // is 5 March 2018, shown as "Achieved 03/05/18".
        goal.realmSet$accomplished(new Date(118, 2, 5));
        // A goal with no accomplished date; it does not take part in the checks below.
        realm.createObject(Goal.class, "open").realmSet$name("Visit a friend");
        realm.commitTransaction();

        // as Achievements opens it
        final StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, StatsActivity.makeIntent(context)).setup().get();
        layout(stats);
        text(stats, "330");
        text(stats, "60");
        text(stats, "Read the Gosho");
        text(stats, "Achieved 03/05/18");
        // The week period is selected when the screen opens.
        assertTrue(stats.findViewById(R.id.w).isActivated());

        // the week holds one day: its point sits in the middle
        tapChart(stats, 240);
        text(stats, "Selected day");
        text(stats, new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(Utils.today()));
        text(stats, "110");

        stats.findViewById(R.id.y).performClick();
        assertTrue(stats.findViewById(R.id.y).isActivated());
        // Switching to the year view shows "-" in the selected value before any point is tapped.
        text(stats, "-");
        // the last of the twelve months is this one, at the right end
        tapChart(stats, 480 - 44);
        text(stats, "Selected month");
        text(stats, new SimpleDateFormat("MMMM, yyyy", Locale.US).format(Utils.today()));

        FileProviderRoots.forget();
        stats.findViewById(R.id.share).performClick();
        final Intent chooser = shadowOf(stats).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Uri screenshot = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The first 26 characters are the content scheme plus the com.milavia.sgi authority and
        // its slash.
        assertEquals("content://com.milavia.sgi/", screenshot.toString().substring(0, 26));
    }
}
