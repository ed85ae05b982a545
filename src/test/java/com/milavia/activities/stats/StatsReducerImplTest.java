package com.milavia.activities.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.milavia.models.Goal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsReducerImplTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<StatsItem> items = new ArrayList<>();
    private final StatsReducer reducer = new StatsReducerImpl(context, list -> {
        items.clear();
        items.addAll(list);
    });

    private static Date date(int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    private static Goal goal(String id, String name, Date accomplished) {
        final Goal goal = new Goal();
        goal.realmSet$id(id);
        goal.realmSet$name(name);
        goal.realmSet$accomplished(accomplished);
        return goal;
    }

    private StatsItem.InfoItem info() {
        return (StatsItem.InfoItem) items.get(0);
    }

    @Test
    public void infoKeepsTotalAndRateAcrossSelections() {
        reducer.begin().infoTotal(1200).infoRate(55).apply();
        assertEquals(1, items.size());
        assertEquals("1200", info().total);
        assertEquals("55", info().currentRate);
        assertEquals(context.getString(com.milavia.sgi.R.string.selected_items_count), info().selectedHeader);
        assertEquals("-", info().selectedValue);

        // a selected period with no date counts as no selection
        reducer.begin().infoSelected(StatPeriod.ONE_WEEK, 300).apply();
        assertEquals(1, items.size());
        assertEquals("-", info().selectedValue);
        assertEquals("1200", info().total);
    }

    @Test
    public void selectionAddsDailyCountFormattedByPeriod() {
        final Date date = date(2018, Calendar.MARCH, 5);
        final String[][] expected = {
                {"FIVE_YEARS", "selected_years_count", "2018"},
                {"SIX_MONTHS", "selected_months_count", "March, 2018"},
                {"ONE_MONTH", "selected_days_count", "March 05, 2018"},
        };
        for (String[] row : expected) {
            reducer.begin().infoSelected(StatPeriod.valueOf(row[0]), 330).date(date).apply();
            final int header = context.getResources().getIdentifier(row[1], "string", context.getPackageName());
            assertEquals(context.getString(header), info().selectedHeader);
            assertEquals("330", info().selectedValue);
            assertEquals(context.getString(com.milavia.sgi.R.string.daily_count), ((StatsItem.HeaderItem) items.get(1)).text);
            final StatsItem.DailyCountItem daily = (StatsItem.DailyCountItem) items.get(2);
            assertEquals(row[2], daily.date);
            assertEquals("330", daily.value);
        }
    }

    @Test
    public void achievedGoalsGetAHeaderAndTheirDates() {
        reducer.begin().achievedGoals(Arrays.asList(
                goal("a", "Read", date(2018, Calendar.MARCH, 5)),
                goal("b", "Visit", date(2017, Calendar.DECEMBER, 24)))).apply();
        assertEquals(4, items.size());
        assertEquals(context.getString(com.milavia.sgi.R.string.goals_achieved), ((StatsItem.HeaderItem) items.get(1)).text);
        final StatsItem.GoalItem first = (StatsItem.GoalItem) items.get(2);
        assertEquals("Read", first.name);
        assertEquals(context.getString(com.milavia.sgi.R.string.stats_goal_achieved, "03/05/18"), first.achieved);
        assertEquals(context.getString(com.milavia.sgi.R.string.stats_goal_achieved, "12/24/17"), ((StatsItem.GoalItem) items.get(3)).achieved);

        reducer.begin().achievedGoals(new ArrayList<>()).apply();
        assertEquals(1, items.size());
    }

    @Test
    public void anOpAppliesOnce() {
        final StatsReducer.Op op = reducer.begin().infoTotal(1);
        op.apply();
        try {
            op.apply();
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(items.size() == 1);
        }
    }
}
