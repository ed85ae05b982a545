/*
 * Runs ChantModel against stored Chant and Campaign rows and checks where each count lands. Counts
 * go through appendDaimokus and appendSeconds. Each test drains the main looper after appending,
 * so the stored values are read once the model has handled the counts. The lifecycle is prepare(),
 * then appends, then release().
 */
package com.milavia.chant;

import android.os.Looper;

import com.milavia.models.Campaign;
import com.milavia.models.Chant;
import com.milavia.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The counting and capping rules: daimoku go into today's Chant row and the first active count
 * campaign, seconds into the first active time campaign, each capped at its goal.
 */
@RunWith(RobolectricTestRunner.class)
public class ChantModelTest {

    /**
     * One day in milliseconds, used as the offset for campaign end dates and yesterday's Chant.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final Realm realm = Realm.getDefaultInstance();

    @Test
    public void daimokuGoIntoTodaysRowAndTheActiveCountCampaignUpToItsGoal() {
        realm.beginTransaction();
        final Chant yesterday = realm.createObject(Chant.class);
        // Yesterday's row holds 7 and must stay 7: only today's row grows.
        yesterday.realmSet$date(new Date(Utils.today().getTime() - DAY));
        yesterday.realmSet$count(7.0);
        // Campaigns that must not be counted: one that ended yesterday, one already accomplished,
        // and a time campaign. The count campaign, ending today at 95 of 100, is the one that must
        // be.
        final Campaign ended = campaign(false, 100, 0, -DAY);
        final Campaign done = campaign(false, 100, 100, DAY);
        done.realmSet$accomplished(new Date());
        final Campaign time = campaign(true, 600, 0, DAY);
        final Campaign count = campaign(false, 100, 95, 0);
        realm.commitTransaction();

        final ChantModel model = ChantModel.create();
        // These 4 are appended before prepare and do not reach today's row, which ends up with 3.
        model.appendDaimokus(4);
        model.prepare();
        model.appendDaimokus(3);
        idle();

        // Nothing before prepare; today's row is created on the first count.
        final Chant today = realm.where(Chant.class).equalTo("date", Utils.today()).findFirst();
        assertEquals(3, today.getCount());
        assertEquals(7, yesterday.getCount());
        // 95 + 3 = 98, still below the goal of 100, so there is no accomplished date yet.
        assertEquals(98.0, count.realmGet$progress(), 0);
        assertNull(count.realmGet$accomplished());

        // The day goes to 3 + 10 = 13, while the campaign would reach 108 and is capped at 100 and
        // stamped accomplished.
        model.appendDaimokus(10);
        idle();
        assertEquals(13, today.getCount());
        assertEquals(100.0, count.realmGet$progress(), 0);
        assertNotNull(count.realmGet$accomplished());

        // An accomplished campaign takes no more; the day still counts.
        model.appendDaimokus(5);
        // After release the 50 are not counted: today becomes 13 + 5 = 18.
        model.release();
        model.appendDaimokus(50);
        idle();
        assertEquals(18, today.getCount());
        assertEquals(100.0, count.realmGet$progress(), 0);
        assertEquals(0.0, ended.realmGet$progress(), 0);
        assertEquals(100.0, done.realmGet$progress(), 0);
        assertEquals(0.0, time.realmGet$progress(), 0);
    }

    @Test
    public void secondsGoIntoTheActiveTimeCampaignOnly() {
        realm.beginTransaction();
        final Campaign count = campaign(false, 100, 0, DAY);
        final Campaign time = campaign(true, 60, 0, DAY);
        realm.commitTransaction();

        final ChantModel model = ChantModel.create();
        model.prepare();
        // 50 seconds reach the time campaign only, below its goal of 60.
        model.appendSeconds(50);
        idle();
        assertEquals(50.0, time.realmGet$progress(), 0);
        assertNull(time.realmGet$accomplished());

        // 50 + 20 = 70 is capped at 60 and stamps the campaign accomplished; the count campaign
        // and the Chant table stay untouched.
        model.appendSeconds(20);
        idle();
        assertEquals(60.0, time.realmGet$progress(), 0);
        assertNotNull(time.realmGet$accomplished());
        assertEquals(0.0, count.realmGet$progress(), 0);
        assertEquals(0, realm.where(Chant.class).findAll().size());
    }

    /**
     * End dates are Utils.today() plus an offset in milliseconds, so 0 means the campaign ends
     * today.
     */
    private Campaign campaign(boolean timeGoal, double goal, double progress, long endFromToday) {
        final Campaign campaign = realm.createObject(Campaign.class, UUID.randomUUID().toString());
        campaign.realmSet$isTimeGoal(timeGoal);
        campaign.realmSet$goal(goal);
        campaign.realmSet$progress(progress);
        campaign.realmSet$enddate(new Date(Utils.today().getTime() + endFromToday));
        return campaign;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
