/*
 * Re-schedules enabled reminders when a broadcast arrives: it queries the default Realm for
 * reminders whose isEnabled field is true and hands each one to the shared ReminderScheduler from
 * SGI.
 */
package com.milavia.activities.settings.reminders;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milavia.SGI;
import com.milavia.models.Reminder;

import io.realm.Realm;
import io.realm.RealmResults;

public class RemindersBootReceiver extends BroadcastReceiver {

    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {
        final Realm realm = Realm.getDefaultInstance();
        final RealmResults<Reminder> reminders = realm.where(Reminder.class)
                .equalTo("isEnabled", true)
                .findAll();

        // Nothing is scheduled when no reminder is enabled. The Realm is closed only after the
        // loop because Realm results cannot be read once their Realm is closed.
        if (reminders != null && reminders.size() > 0) {
            final ReminderScheduler scheduler = SGI.reminderScheduler();
            for (Reminder reminder : reminders) {
                scheduler.schedule(reminder);
            }
        }
        realm.close();
    }
}
