/*
 * Checks how ReminderWhen picks a reminder's next firing time from a fixed clock, using weekly
 * slots made of chosen weekdays at one hour and minute. Each case builds the expected instant with
 * the same calendar helper and compares exact milliseconds.
 */
package com.milavia.activities.settings.reminders;

import static org.junit.Assert.assertEquals;

import com.milavia.models.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderWhenTest {

    // Wednesday 2026-12-16 10:30:45
    private static long at(int dayOfMonth, int hour, int minute, int second) {
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, dayOfMonth, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds an unsaved Reminder and hands ReminderWhen a clock lambda that always returns now, so
     * the result depends only on the arguments.
     */
    private static long next(long now, int hour, int minute, NotificationDay... days) {
        final Reminder reminder = new Reminder().hour(hour).minute(minute).notificationDays(Arrays.asList(days));
        return new ReminderWhen(() -> now).next(reminder);
    }

    @Test
    public void takesFirstSlotAfterTheCurrentMinuteOfTheWeek() {
        final long now = at(16, 10, 30, 45);
        // a later slot on the same day
        assertEquals(at(16, 11, 0, 0), next(now, 11, 0, NotificationDay.MONDAY, NotificationDay.WEDNESDAY));
        // the current minute counts as passed: Friday is next
        assertEquals(at(18, 10, 30, 0), next(now, 10, 30, NotificationDay.WEDNESDAY, NotificationDay.FRIDAY));
        // every slot passed this week: the first one next week
        assertEquals(at(21, 9, 0, 0), next(now, 9, 0, NotificationDay.MONDAY, NotificationDay.WEDNESDAY));
    }

    @Test
    public void singleSlotIsItsNextWeekday() {
        final long now = at(16, 10, 30, 45);
        // One minute past the current minute on the same Wednesday is still ahead, so it fires
        // today at 10:31.
        assertEquals(at(16, 10, 31, 0), next(now, 10, 31, NotificationDay.WEDNESDAY));
        // The current minute on a Wednesday-only reminder has passed, so the answer is the
        // following Wednesday, the 23rd, seven days on.
        assertEquals(at(23, 10, 30, 0), next(now, 10, 30, NotificationDay.WEDNESDAY));
        // Sunday the 20th is the first Sunday after Wednesday the 16th, four days ahead.
        assertEquals(at(20, 7, 5, 0), next(now, 7, 5, NotificationDay.SUNDAY));
    }
}
