/*
 * Remembers, per NotificationType, the hash of the last feed content seen, in a private
 * preferences file keyed by type.value(). changed compares against that stored hash, or against 0
 * when none is stored, and update overwrites it asynchronously through apply().
 */
package com.milavia.activities.settings.reminders;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

class FeedRemindersHistory {

    private final SharedPreferences preferences;

    FeedRemindersHistory(@NonNull Context context) {
        this.preferences = context.getSharedPreferences("rh.milavia", Context.MODE_PRIVATE);
    }

    boolean changed(@NonNull NotificationType type, @NonNull String content) {
        return preferences.getInt(type.value(), 0) != content.hashCode();
    }

    void update(@NonNull NotificationType type, @NonNull String content) {
        preferences.edit()
                .putInt(type.value(), content.hashCode())
                .apply();
    }
}
