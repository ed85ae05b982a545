/*
 * Abstract entry point for arming and cancelling a reminder's alarm; create always returns the
 * AlarmManager-based ReminderSchedulerImpl for the given context.
 */
package com.milavia.activities.settings.reminders;

import android.content.Context;
import android.support.annotation.NonNull;

import com.milavia.models.Reminder;

public abstract class ReminderScheduler {

    @NonNull
    public static ReminderScheduler create(@NonNull Context context) {
        return new ReminderSchedulerImpl(context);
    }

    public abstract void cancel(@NonNull Reminder reminder);

    public abstract void schedule(@NonNull Reminder reminder);
}
