/*
 * Arms and cancels one exact wake-up alarm per reminder through AlarmManager. The firing time
 * comes from ReminderWhen, and the alarm starts ReminderService with the reminder's id.
 */
package com.milavia.activities.settings.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.milavia.models.Reminder;

import java.util.Date;

import ru.noties.debug.Debug;

class ReminderSchedulerImpl extends ReminderScheduler {

    private final Context context;
    private final AlarmManager alarmManager;

    private final ReminderWhen reminderWhen;

    ReminderSchedulerImpl(@NonNull Context context) {
        // Holds the application context so a long-lived scheduler does not keep a calling activity
        // alive.
        this.context = context.getApplicationContext();
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.reminderWhen = new ReminderWhen();
    }

    @Override
    public void cancel(@NonNull Reminder reminder) {
        Debug.i("reminder: %s", reminder);
        // Cancellation finds an alarm set by schedule because createPendingIntent rebuilds an
        // equal PendingIntent for the same reminder.
        alarmManager.cancel(createPendingIntent(reminder));
    }

    @Override
    public void schedule(@NonNull Reminder reminder) {

        final long when = reminderWhen(reminder);
        Debug.i("when: %s, reminder: %s", new Date(when), reminder);

        // RTC_WAKEUP uses wall-clock time and wakes the device; scheduling again with an equal
        // PendingIntent replaces the earlier alarm.
        alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                when,
                createPendingIntent(reminder)
        );
    }

    @NonNull
    private PendingIntent createPendingIntent(@NonNull Reminder reminder) {

        final int id = reminder.id();

        // The id is part of the intent's data URI, so different reminders get distinct
        // PendingIntents, while FLAG_UPDATE_CURRENT reuses the existing one for the same reminder.
        final Intent intent = ReminderService.makeIntent(context, id);

        return PendingIntent.getService(
                context,
                Math.abs(id),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private long reminderWhen(@NonNull Reminder reminder) {
        return reminderWhen.next(reminder);
    }
}
