/*
 * Kinds of reminder notification. Each has a lower-case name as its stored value and two string
 * resources, full and short, resolved through a Resources argument when asked. of() maps a stored
 * value back to its constant, and the value also serves as the preference key in
 * FeedRemindersHistory.
 */
package com.milavia.activities.settings.reminders;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.milavia.sgi.R;

import java.util.Locale;

public enum NotificationType {

    CHANT_REMINDER(R.string.reminder_notification_type_chant, R.string.reminder_notification_type_chant_short),
    NEW_TO_MY_FRIENDS(R.string.reminder_notification_type_to_my_friends, R.string.reminder_notification_type_to_my_friends_short),
    NEW_NICHIREN_QUOTES(R.string.reminder_notification_type_nichiren, R.string.reminder_notification_type_nichiren_short),
    NEW_BUDDHISM_DAY_BY_DAY(R.string.reminder_notification_type_buddhism, R.string.reminder_notification_type_buddhism_short),
    ;

    private static final NotificationType[] CACHE = values();

    private final String value;
    @StringRes
    private final int displayName;
    @StringRes
    private final int displayShortName;

    NotificationType(@StringRes int displayName, @StringRes int displayShortName) {
        // Locale.US keeps the value fixed whatever the device locale; for example,
        // NEW_TO_MY_FRIENDS becomes "new_to_my_friends".
        this.value = this.name().toLowerCase(Locale.US);
        this.displayName = displayName;
        this.displayShortName = displayShortName;
    }

    @NonNull
    public String value() {
        return value;
    }

    @NonNull
    public String displayName(@NonNull Resources resources) {
        return resources.getString(displayName);
    }

    @NonNull
    public String displayShortName(@NonNull Resources resources) {
        return resources.getString(displayShortName);
    }

    /**
     * Returns the constant whose value equals the input exactly; null, empty or unknown strings
     * give null.
     */
    @Nullable
    public static NotificationType of(@Nullable String stringValue) {
        if (!TextUtils.isEmpty(stringValue)) {
            for (NotificationType v : CACHE) {
                if (stringValue.equals(v.value)) {
                    return v;
                }
            }
        }
        return null;
    }
}
