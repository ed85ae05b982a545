/*
 * Feeds StatsReducerImpl partial updates and checks the item list it hands to its callback. Each
 * begin()…apply() call merges new fields into what earlier calls set. The list it hands back leads
 * with one info item and holds more items only once there is data for them.
 */
package com.milavia.activities.stats;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class StatsReducerImplTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<StatsItem> items = new ArrayList<>();
    /**
     * The callback replaces the captured list on every apply, so items always holds the latest
     * render only.
     */
    private final StatsReducer reducer = new StatsReducerImpl(context, list -> {
        items.clear();
        items.addAll(list);
    });

    /**
     * The info item is always first in the rendered list.
     */
    private StatsItem.InfoItem info() {
        return (StatsItem.InfoItem) items.get(0);
    }

    @Test
    public void selectionNeedsAPeriodAndADateAndKeepsTheRest() {
        reducer.begin().infoTotal(1200).infoRate(55).apply();
        // A period without a date yet yields the generic "Selected" header and "-" as the value,
        // and only the info item.
        reducer.begin().infoSelected(StatPeriod.FIVE_YEARS, 300).apply();
        assertEquals(1, items.size());
        assertEquals("Selected", info().selectedHeader);
        assertEquals("-", info().selectedValue);

        // Adding only a date completes the selection made earlier. Total and rate survive from the
        // first apply, and the five-year period labels the header "Selected year" and shows the
        // date as its year, "2018".
        reducer.begin().date(new Date(118, 2, 5)).apply();
        assertEquals("1200", info().total);
        assertEquals("55", info().currentRate);
        assertEquals("Selected year", info().selectedHeader);
        assertEquals("300", info().selectedValue);
        assertEquals("2018", ((StatsItem.DailyCountItem) items.get(2)).date);

        // A null period clears the selection, and an empty goals list leaves the info item alone.
        reducer.begin().infoSelected(null, 0).achievedGoals(new ArrayList<>()).apply();
        assertEquals(1, items.size());
    }
}
