/*
 * Immutable weekly slot of day, hour and minute, ordered chronologically within a week.
 * ReminderWhen compares it with the current time, where day is Calendar.DAY_OF_WEEK minus one, so
 * Sunday is 0.
 */
package com.milavia.activities.settings.reminders;

import android.support.annotation.NonNull;

public class ReminderTime implements Comparable<ReminderTime> {

    @NonNull
    public static ReminderTime of(int day, int hour, int minute) {
        return new ReminderTime(day, hour, minute);
    }

    private final int day;
    private final int hour;
    private final int minute;

    ReminderTime(int day, int hour, int minute) {
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public int day() {
        return day;
    }

    public int hour() {
        return hour;
    }

    public int minute() {
        return minute;
    }

    @Override
    public String toString() {
        return "ReminderTime{" +
                "day=" + day +
                ", hour=" + hour +
                ", minute=" + minute +
                '}';
    }

    @Override
    public int compareTo(@NonNull ReminderTime o) {
        // Compares day first, then hour, then minute; e.g. (1, 23, 59) sorts before (2, 0, 0). No
        // ranges are checked.
        int day = Integer.compare(this.day, o.day);
        if (day == 0) {
            int hour = Integer.compare(this.hour, o.hour);
            if (hour == 0) {
                return Integer.compare(this.minute, o.minute);
            }
            return hour;
        }
        return day;
    }
}
