/*
 * Screen for creating a new reminder or editing a stored one, chosen by the extras from
 * createNewIntent or editIntent. onCreate sets up three NumberPickers for a 12-hour time and, when
 * editing, loads the Realm reminder by id into them and into the day and type lists. Those lists
 * change only through ReminderPickerActivity results; each result re-renders the summaries and
 * re-runs validate, which enables Save only when both lists have entries. Save and delete write
 * Realm in a transaction, then keep the ReminderScheduler alarm in step before the screen finishes
 * with a back slide.
 */
package com.milavia.activities.settings.reminders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ikovac.timepickerwithseconds.TimePicker;
import com.milavia.SGI;
import com.milavia.activities.BaseActivity;
import com.milavia.activities.settings.SettingsUtils;
import com.milavia.models.Reminder;
import com.milavia.sgi.R;
import com.milavia.utilities.CollectionUtils;
import com.milavia.utilities.StringUtils;
import com.milavia.utilities.Utils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AddEditReminderActivity extends BaseActivity {

    private static final String ARG_IS_EDIT = "arg.IsEdit";
    private static final String ARG_ID = "arg.Id";

    /**
     * Request codes that tell onActivityResult which picker answered: the day list or the
     * notification type list.
     */
    private static final int REQUEST_DAYS = 34;
    private static final int REQUEST_TYPES = 35;

    private NumberPicker numberPickerHours;
    private NumberPicker numberPickerMinutes;
    private NumberPicker numberPickerAmPm;

    private TextView repeatView;
    private View repeatClickView;
    private TextView notificationTypeView;
    private View appBarSave;

    @NonNull
    public static Intent createNewIntent(@NonNull Context context) {
        return new Intent(context, AddEditReminderActivity.class);
    }

    @NonNull
    public static Intent editIntent(@NonNull Context context, int id) {
        final Intent intent = new Intent(context, AddEditReminderActivity.class);

        intent.putExtra(ARG_IS_EDIT, true);
        intent.putExtra(ARG_ID, id);

        return intent;
    }

    /**
     * isEdit and id are set once in onCreate. id stays -1 when creating, because a new row's key
     * is only generated on save.
     */
    private boolean isEdit;
    private int id;

    private ReminderScheduler reminderScheduler = SGI.reminderScheduler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_reminder_add_edit);

        final Intent intent = getIntent();
        isEdit = intent.getBooleanExtra(ARG_IS_EDIT, false);
        id = isEdit
                ? intent.getIntExtra(ARG_ID, -1)
                : -1;

        ((TextView) findViewById(R.id.app_bar_title)).setText(isEdit
                ? R.string.settings_edit_reminder_screen_title
                : R.string.settings_add_reminder_screen_title
        );

        appBarSave = findViewById(R.id.app_bar_save);
        appBarSave.setOnClickListener(v -> saveReminder());

        numberPickerHours = findViewById(R.id.number_picker_hours);
        numberPickerMinutes = findViewById(R.id.number_picker_minutes);
        numberPickerAmPm = findViewById(R.id.number_picker_am_pm);

        repeatView = findViewById(R.id.repeat_view);
        repeatClickView = findViewById(R.id.repeat_layout);

        notificationTypeView = findViewById(R.id.notification_type_view);
        final View notificationTypeLayout = findViewById(R.id.notification_type);

        Utils.setNumberPickerStyle(numberPickerHours, 30, R.color.colorPrimary);
        numberPickerHours.setFormatter(TimePicker.TWO_DIGIT_FORMATTER);
        // Hours run 1 to 12 and minutes 0 to 59, so a new reminder starts at 01:00 with AM
        // selected.
        numberPickerHours.setMinValue(1);
        numberPickerHours.setMaxValue(12);
        numberPickerHours.setValue(1);

        Utils.setNumberPickerStyle(numberPickerMinutes, 30, R.color.colorPrimary);
        numberPickerMinutes.setFormatter(TimePicker.TWO_DIGIT_FORMATTER);
        numberPickerMinutes.setMinValue(0);
        numberPickerMinutes.setMaxValue(59);
        numberPickerMinutes.setValue(0);

        Utils.setNumberPickerStyle(numberPickerAmPm, 30, R.color.colorPrimary);
        // Index 0 shows the AM label and index 1 the PM label; saveReminder reads 0 as AM.
        numberPickerAmPm.setMinValue(0);
        numberPickerAmPm.setMaxValue(1);
        numberPickerAmPm.setValue(0);

        numberPickerAmPm.setDisplayedValues(new String[] {
                getString(R.string.am),
                getString(R.string.pm)
        });

        // One listener serves both rows: the repeat row opens the day picker, and any other
        // clicked view opens the type picker. Each list is prefilled with the current selection
        // and sent with its own request code.
        final View.OnClickListener onClickListener = v -> {

            final List<ReminderPickerItem> items;
            final int requestCode;
            final String title;
            if (v == repeatClickView) {
                requestCode = REQUEST_DAYS;
                items = notificationDays();
                title = getString(R.string.settings_reminder_repeat);
            } else {
                requestCode = REQUEST_TYPES;
                items = notificationTypes();
                title = getString(R.string.settings_reminder_notification_type);
            }

            startActivityForResult(ReminderPickerActivity.makeIntent(this,
                    title,
                    items
            ), requestCode);

            // Called right after startActivityForResult so the slide replaces the default
            // animation for this launch.
            SettingsUtils.prepareForwardTransition(this);
        };

        repeatClickView.setOnClickListener(onClickListener);
        notificationTypeLayout.setOnClickListener(onClickListener);

        if (isEdit) {
            final Realm realm = Realm.getDefaultInstance();
            final Reminder reminder = realm.where(Reminder.class).equalTo("id", id).findFirst();
            // The id no longer exists, so the Realm is released and the screen closes without
            // binding anything.
            if (reminder == null) {
                realm.close();
                finish();
                return;
            }

            final int actualHour = reminder.hour();

            // The picker stores 0 for AM, the opposite of this flag, hence am ^ 1. An AM hour
            // gives am = 1 and picker value 0; a PM hour gives am = 0 and value 1.
            final int am = Reminder.isAm(actualHour) ? 1 : 0;
            final int displayHour = Reminder.displayHour(actualHour);

            numberPickerHours.setValue(displayHour);
            numberPickerMinutes.setValue(reminder.minute());
            numberPickerAmPm.setValue(am ^ 1);

            notificationDays = reminder.notificationDays();
            notificationTypes = reminder.notificationTypes();
            // All reads from the reminder happen before close, since a managed Realm object can't
            // be read after its Realm is closed.
            realm.close();
        }

        // Runs in both modes. In create mode both lists are still null when the summaries and the
        // Save state are first computed.
        bindNotificationSettings();

        findViewById(R.id.app_bar_back).setOnClickListener(v -> finish());

        if (isEdit) {
            final View deleteView = findViewById(R.id.settings_edit_reminder_delete);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(v -> deleteReminder());
        }
    }

    private void deleteReminder() {
        final Realm realm = Realm.getDefaultInstance();
        final Reminder reminder = realm.where(Reminder.class)
                .equalTo("id", id)
                .findFirst();

        // Cancelling comes first while the reminder is still readable; after deleteFromRealm the
        // object is no longer valid.
        if (reminder != null) {
            // A deleted reminder's alarm must not fire.
            reminderScheduler.cancel(reminder);
            realm.beginTransaction();
            try {
                reminder.deleteFromRealm();
            } finally {
                realm.commitTransaction();
                realm.close();
            }
        } else {
            realm.close();
        }

        finish();
    }

    private void saveReminder() {
        // Focus is dropped from the hour and minute pickers so that a value still being typed into
        // either picker's text field is settled before getValue reads it.
        clearFocus(numberPickerHours);
        clearFocus(numberPickerMinutes);

        Reminder reminder = null;
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        if (isEdit) {
            reminder = realm.where(Reminder.class).equalTo("id", id).findFirst();
        } else {
            // A new row's primary key is the int hash code of a random UUID.
            reminder = realm.createObject(Reminder.class, UUID.randomUUID().hashCode());
        }

        if (reminder != null) {

            final int hourPickerValue = numberPickerHours.getValue();
            // The first argument is true when the AM/PM picker sits at index 0, the AM label.
            final int hour = Reminder.actualHour(numberPickerAmPm.getValue() == 0, hourPickerValue);
            final int minutes = numberPickerMinutes.getValue();

            reminder.hour(hour)
                    .minute(minutes)
                    .notificationDays(notificationDays)
                    .notificationTypes(notificationTypes);
            // Only new reminders are enabled and stamped with a creation date; an edit keeps the
            // stored enabled flag.
            if (!isEdit) {
                reminder.isEnabled(true).created(new Date());
            }

            realm.commitTransaction();

            // Any alarm already set for this reminder is cancelled before a new one is scheduled,
            // so an edit replaces the old time. A disabled reminder ends up with no alarm.
            reminderScheduler.cancel(reminder);
            if (reminder.isEnabled()) {
                reminderScheduler.schedule(reminder);
            }
        } else {
            // The edited reminder was deleted meanwhile: the transaction ends with nothing written.
            realm.commitTransaction();
        }
        realm.close();

        finish();
    }

    @SuppressWarnings("ConstantConditions")
    private void bindNotificationSettings() {
        final String days;
        // Day names are joined with commas and placed into the repeat template; an empty selection
        // shows the zero-days text instead.
        if (CollectionUtils.isEmpty(notificationDays)) {
            days = getString(R.string.reminder_repeat_zero);
        } else {
            days = getString(R.string.reminder_repeat_concat, StringUtils.join(notificationDays, ", ",
                    value -> value != null
                            ? value.displayName()
                            : null));
        }
        repeatView.setText(days);

        final String types;
        if (CollectionUtils.isEmpty(notificationTypes)) {
            types = getString(R.string.reminder_notification_type_zero);
        } else {
            // Types are shown by their short resource names, joined with commas.
            types = StringUtils.join(notificationTypes, ", ",
                    value -> value != null
                            ? value.displayShortName(getResources())
                            : null);
        }
        notificationTypeView.setText(types);

        validate();
    }

    private void validate() {
        // Save needs at least one day and at least one notification type.
        final boolean canSave = !CollectionUtils.isEmpty(notificationDays) && !CollectionUtils.isEmpty(notificationTypes);
        appBarSave.setEnabled(canSave);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFinishing()) {
            SettingsUtils.prepareBackTransition(this);
        }
    }

    @Override
    public void finish() {
        // The transition override is called right after finish so the closing animation is
        // replaced. Every exit path, including save, delete and the app-bar back button, goes
        // through here.
        super.finish();
        SettingsUtils.prepareBackTransition(this);
    }

    /**
     * Both lists hold only the checked entries from the last picker result or from the stored
     * reminder. Until one of those arrives they are null.
     */
    private List<NotificationDay> notificationDays;

    private List<NotificationType> notificationTypes;

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final List<ReminderPickerItem> items = ReminderPickerActivity.extractItems(data);
        // When extractItems yields no items, the lists stay as they are and the result goes to the
        // superclass.
        if (!CollectionUtils.isEmpty(items)) {

            if (REQUEST_DAYS == requestCode) {
                final NotificationDay[] days = NotificationDay.values();
                final List<NotificationDay> list = new ArrayList<>(days.length);
                for (ReminderPickerItem item : items) {
                    // Picker ids are the enum ordinals set by notificationDays(), so id 2 maps
                    // back to TUESDAY. Unchecked rows are dropped, and an answer with nothing
                    // checked leaves an empty list, which disables Save.
                    if (item.checked()) {
                        list.add(days[item.id()]);
                    }
                }
                notificationDays = list;
            } else if (REQUEST_TYPES == requestCode) {
                final NotificationType[] types = NotificationType.values();
                final List<NotificationType> list = new ArrayList<>(types.length);
                for (ReminderPickerItem item : items) {
                    if (item.checked()) {
                        list.add(types[item.id()]);
                    }
                }
                notificationTypes = list;
            }

            bindNotificationSettings();

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds one picker row per day in enum order. Each row uses the ordinal as its id, the day
     * name in the repeat template as its label, and is checked when the current list contains that
     * day.
     */
    @NonNull
    private List<ReminderPickerItem> notificationDays() {

        final NotificationDay[] days = NotificationDay.values();
        final List<ReminderPickerItem> items = new ArrayList<>(days.length);

        for (NotificationDay day : days) {
            final ReminderPickerItem item = new ReminderPickerItem(
                    day.ordinal(),
                    getString(R.string.reminder_repeat_concat, day.displayName()),
                    notificationDays != null
                            ? notificationDays.contains(day)
                            : false
            );
            items.add(item);
        }

        return items;
    }

    /**
     * Same as the day list, but for notification types, labelled with their full resource names.
     */
    @NonNull
    private List<ReminderPickerItem> notificationTypes() {

        final NotificationType[] types = NotificationType.values();
        final List<ReminderPickerItem> items = new ArrayList<>(types.length);

        for (NotificationType type : types) {
            final ReminderPickerItem item = new ReminderPickerItem(
                    type.ordinal(),
                    type.displayName(getResources()),
                    notificationTypes != null
                            ? notificationTypes.contains(type)
                            : false
            );
            items.add(item);
        }

        return items;
    }

    private static void clearFocus(@NonNull View v) {
        final View focus = v.findFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }
}
