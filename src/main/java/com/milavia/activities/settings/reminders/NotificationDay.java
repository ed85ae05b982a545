/*
 * Days of the week, Sunday first. Each has a lower-case name as its stored value and fixed English
 * full and short labels, and of() turns a stored value back into a constant.
 */
package com.milavia.activities.settings.reminders;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public enum NotificationDay {

    SUNDAY("Sunday", "Sun"),
    MONDAY("Monday", "Mon"),
    TUESDAY("Tuesday", "Tue"),
    WEDNESDAY("Wednesday", "Wed"),
    THURSDAY("Thursday", "Thu"),
    FRIDAY("Friday", "Fri"),
    SATURDAY("Saturday", "Sat"),;

    /**
     * values() returns a new array on each call, so one copy is kept for lookups.
     */
    private static final NotificationDay[] CACHE = values();

    private final String value;
    private final String displayName;
    private final String displayShortName;

    NotificationDay(@NonNull String displayName, @NonNull String displayShortName) {
        this.value = this.name().toLowerCase();
        this.displayName = displayName;
        this.displayShortName = displayShortName;
    }

    @NonNull
    public String value() {
        return value;
    }

    @NonNull
    public String displayName() {
        return displayName;
    }

    @NonNull
    public String displayShortName() {
        return displayShortName;
    }

    /**
     * Exact, case-sensitive match on value: "monday" gives MONDAY, but "Monday" gives null, as do
     * null and empty input.
     */
    @Nullable
    public static NotificationDay of(@Nullable String stringValue) {
        if (!TextUtils.isEmpty(stringValue)) {
            for (NotificationDay v : CACHE) {
                if (stringValue.equals(v.value)) {
                    return v;
                }
            }
        }
        return null;
    }
}
