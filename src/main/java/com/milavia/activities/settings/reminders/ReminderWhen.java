/*
 * Computes the epoch millisecond of a reminder's next firing from its weekly ReminderTime slots
 * and the current time, with seconds and milliseconds zeroed.
 */
package com.milavia.activities.settings.reminders;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.milavia.models.Reminder;

import java.util.Calendar;
import java.util.List;

import ru.noties.debug.Debug;

class ReminderWhen {

    /**
     * Lets tests supply a fixed current time in place of the system clock.
     */
    @VisibleForTesting
    interface NowProvider {
        long now();
    }

    private static class NowProviderImpl implements NowProvider {

        @Override
        public long now() {
            return System.currentTimeMillis();
        }
    }

    private final NowProvider nowProvider;
    private final Calendar calendar;

    ReminderWhen() {
        this(new NowProviderImpl());
    }

    @VisibleForTesting
    ReminderWhen(@NonNull NowProvider nowProvider) {
        this.calendar = Calendar.getInstance();
        this.nowProvider = nowProvider;
    }

    long next(@NonNull Reminder reminder) {

        // The calendar is shared and the static next moves it forward, so it is reset to now on
        // every call.
        calendar.setTimeInMillis(nowProvider.now());

        long when = -1L;

        // At least one slot is needed; an empty list throws from get(0).
        final List<ReminderTime> times = Reminder.reminderTimes(reminder);

        // With a single slot the static next alone finds its next occurrence, including a wrap
        // into next week.
        if (times.size() == 1) {
            return next(calendar, times.get(0));
        }

        final ReminderTime now = now(calendar);

        ReminderTime time;
        // Takes the first slot in list order that lies strictly later in the week than now; if
        // there is none, the first slot is used, and next pushes it into the following week.
        for (int i = 0, size = times.size(); i < size; i++) {

            time = times.get(i);

            if (now.compareTo(time) < 0) {
                when = next(calendar, time);
                break;
            }
        }

        // next week
        if (when == -1L) {
            when = next(calendar, times.get(0));
        }

        return when;
    }

    // day should match Calendar.DAY_OF_WEEK - 1
    private static ReminderTime now(@NonNull Calendar calendar) {
        return ReminderTime.of(
                calendar.get(Calendar.DAY_OF_WEEK) - 1,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)
        );
    }

    private static long next(@NonNull Calendar calendar, @NonNull ReminderTime reminderTime) {
        // Example: now Wednesday 10:30 (day 3), slot day 3 at 09:00 gives days 0, hours -1,
        // minutes -30; the total of -90 minutes is not positive, so days becomes 7 and the result
        // is next Wednesday 09:00. Calendar.add normalizes the negative hour and minute steps.
        int days = reminderTime.day() - (calendar.get(Calendar.DAY_OF_WEEK) - 1);
        int hours = reminderTime.hour() - calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = reminderTime.minute() - calendar.get(Calendar.MINUTE);

        if (days < 0 || days == 0 && hours * 60 + minutes <= 0) {
            days += 7;
        }

        Debug.i("days: %d, hours: %d, minutes: %d", days, hours, minutes);

        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        calendar.add(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }
}
