/*
 * Realm-persisted reminder that stores its chosen days and notification types as comma-separated
 * strings, plus an hour, a minute, an enabled flag and a creation date. Fluent setters return this
 * so calls can be chained, and the list getters parse the stored strings back into sorted lists.
 * Static helpers convert between a 24-hour value and a 12-hour display value with an AM or PM
 * choice. reminderTimes expands one reminder into one ReminderTime per selected day.
 */
package com.milavia.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavia.activities.settings.reminders.NotificationDay;
import com.milavia.activities.settings.reminders.NotificationType;
import com.milavia.activities.settings.reminders.ReminderTime;
import com.milavia.utilities.CollectionUtils;
import com.milavia.utilities.StringUtils;

import io.realm.RealmObject;
import io.realm.ReminderRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Model for reminders.
 */
public class Reminder extends RealmObject implements ReminderRealmProxyInterface {
    /**
     * The int id is the primary key and has a getter but no setter besides realmSet$id.
     */
    @PrimaryKey
    private int id;
    /**
     * Days and types are stored as comma-joined value strings, or as null when the list was empty.
     */
    private String notificationDays;
    private String notificationTypes;
    private int hour;
    private int minute;
    private boolean isEnabled;
    private Date created;

    public Reminder() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int id() {
        return realmGet$id();
    }

    @NonNull
    public static List<ReminderTime> reminderTimes(@NonNull Reminder reminder) {
        List<NotificationDay> notificationDays = reminder.notificationDays();

        List<ReminderTime> reminderTimes = new ArrayList<>(notificationDays.size());
        for (NotificationDay day : notificationDays) {
            reminderTimes.add(ReminderTime.of(day.ordinal(), reminder.hour(), reminder.minute()));
        }
        return reminderTimes;
    }

    @NonNull
    public List<NotificationDay> notificationDays() {
        List<NotificationDay> notificationDays;

        // Null or empty storage yields an immutable empty list and a single entry yields an
        // immutable singleton; only two or more entries give a mutable ArrayList, so callers must
        // not add to the result.
        if (TextUtils.isEmpty(realmGet$notificationDays())) {
            notificationDays = Collections.emptyList();
        } else {
            String[] arr = realmGet$notificationDays().split(",");
            int n = arr.length;
            if (n == 1) {
                notificationDays = Collections.singletonList(NotificationDay.of(arr[0]));
            } else {
                notificationDays = new ArrayList<>(n);
                int i = 0;
                while (i < n) {
                    notificationDays.add(NotificationDay.of(arr[i]));
                    i++;
                }
                // Sorted by the elements' natural order, so the result does not depend on the
                // order the days were saved in.
                Collections.sort(notificationDays);
            }
        }
        return notificationDays;

    }

    @NonNull
    public Reminder notificationDays(@NonNull List<NotificationDay> notificationDays) {
        // An empty list stores null rather than a string, which the getter reads back as no days;
        // each day is written by its value().
        realmSet$notificationDays(CollectionUtils.isEmpty(notificationDays) ? null : StringUtils.join(notificationDays, ",", notificationDay -> notificationDay != null ? notificationDay.value() : null));
        return this;
    }

    @NonNull
    public List<NotificationType> notificationTypes() {
        List<NotificationType> notificationTypes;

        if (TextUtils.isEmpty(realmGet$notificationTypes())) {
            notificationTypes = Collections.emptyList();
        } else {
            String[] arr = realmGet$notificationTypes().split(",");
            int n = arr.length;
            if (n == 1) {
                notificationTypes = Collections.singletonList(NotificationType.of(arr[0]));
            } else {
                notificationTypes = new ArrayList<>(n);
                int i = 0;
                while (i < n) {
                    notificationTypes.add(NotificationType.of(arr[i]));
                    i++;
                }
                // Same parsing rules as notificationDays: with two or more types, the stored order
                // is replaced by natural ordering.
                Collections.sort(notificationTypes);
            }
        }
        return notificationTypes;
    }

    @NonNull
    public Reminder notificationTypes(@Nullable List<NotificationType> notificationTypes) {
        realmSet$notificationTypes(CollectionUtils.isEmpty(notificationTypes) ? null : StringUtils.join(notificationTypes, ",", notificationType -> notificationType != null ? notificationType.value() : null));
        return this;
    }

    public int hour() {
        return realmGet$hour();
    }

    @NonNull
    public Reminder hour(int hour) {
        realmSet$hour(hour);
        return this;
    }

    public int minute() {
        return realmGet$minute();
    }

    @NonNull
    public Reminder minute(int minute) {
        realmSet$minute(minute);
        return this;
    }

    public boolean isEnabled() {
        return realmGet$isEnabled();
    }

    @NonNull
    public Reminder isEnabled(boolean enabled) {
        realmSet$isEnabled(enabled);
        return this;
    }

    public Date created() {
        return realmGet$created();
    }

    public Reminder created(Date created) {
        realmSet$created(created);
        return this;
    }

    /**
     * amPm true takes the AM branch: 12 becomes 0 and 1 to 11 stay as they are, so (true, 7) gives
     * 7. Otherwise 12 stays 12 and other hours add 12, so (false, 7) gives 19. Input is not
     * range-checked, so (false, 13) gives 25.
     */
    public static int actualHour(boolean amPm, int displayHour) {
        int actualHour;
        if (amPm) {
            actualHour = displayHour == 12 ? 0 : displayHour;
        } else {
            actualHour = displayHour == 12 ? 12 : displayHour + 12;
        }
        return actualHour;
    }

    /**
     * Inverse of actualHour: 0 shows as 12, 1 to 12 stay unchanged and 13 to 23 lose 12, so 19
     * shows as 7 and (true, 12) round-trips through 0 back to 12.
     */
    public static int displayHour(int actualHour) {
        int displayHour;
        if (actualHour == 0) {
            displayHour = 12;
        } else if (actualHour <= 12) {
            displayHour = actualHour;
        } else {
            displayHour = actualHour - 12;
        }
        return displayHour;
    }

    public static boolean isAm(int actualHour) {
        // Noon, hour 12, counts as PM and midnight, hour 0, as AM, matching actualHour's mapping.
        return actualHour < 12;
    }

    @Override
    public Date realmGet$created() {
        return created;
    }

    @Override
    public int realmGet$hour() {
        return hour;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isEnabled() {
        return isEnabled;
    }

    @Override
    public int realmGet$minute() {
        return minute;
    }

    @Override
    public String realmGet$notificationDays() {
        return notificationDays;
    }

    @Override
    public String realmGet$notificationTypes() {
        return notificationTypes;
    }

    @Override
    public void realmSet$created(Date created) {
        this.created = created;
    }

    @Override
    public void realmSet$hour(int hour) {
        this.hour = hour;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public void realmSet$minute(int minute) {
        this.minute = minute;
    }

    @Override
    public void realmSet$notificationDays(String notificationDays) {
        this.notificationDays = notificationDays;
    }

    @Override
    public void realmSet$notificationTypes(String notificationTypes) {
        this.notificationTypes = notificationTypes;
    }
}
