/*
 * Drives the reminder screens end to end under Robolectric and checks the alarm each change leaves
 * behind. Reminders are added, listed, switched, edited and deleted through the UI, and each step
 * is checked against Realm and the shadow AlarmManager. The other two tests cover deleting from
 * the edit screen and rescheduling after boot. assertAlarm expects exactly one scheduled alarm, so
 * each check assumes every earlier alarm was cancelled or replaced.
 */
package com.milavia.activities.settings.reminders;

import static com.milavia.activities.settings.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.milavia.SGI;
import com.milavia.activities.settings.SettingsActivity;
import com.milavia.models.Reminder;
import com.milavia.sgi.R;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class RemindersActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AlarmManager; its list of scheduled alarms is what every alarm
     * assertion reads.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /**
     * Opens one picker row of the editor and replays the for-result round trip by hand. It clicks
     * the row, takes the intent the editor started, builds the picker from that intent and taps
     * each named option. It then presses the picker's back button and feeds the picker's result
     * code and intent back to the editor.
     */
    private static void pick(AddEditReminderActivity editor, int row, String... names) {
        editor.findViewById(row).performClick();
        final ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        final ReminderPickerActivity picker = Robolectric.buildActivity(ReminderPickerActivity.class, request.intent).setup().get();
        for (String name : names) {
            tap(picker, name);
        }
        picker.findViewById(R.id.app_bar_back).performClick();
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void assertAlarm(Reminder reminder, int hour, int minute, Integer... weekdays) {
        assertEquals(1, alarms.getScheduledAlarms().size());
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        final Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReminderService.class.getName(), service.getComponent().getClassName());
        assertEquals("milavia://reminder/" + reminder.id(), service.getDataString());
        final Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.getTriggerAtMs());
        assertTrue(Arrays.asList(weekdays).contains(when.get(Calendar.DAY_OF_WEEK)));
        assertEquals(hour, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, when.get(Calendar.MINUTE));
        final long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The trigger must lie in the future and at most one week away: 7 × 86,400,000 ms =
        // 604,800,000 ms.
        assertTrue(ahead > 0 && ahead <= 7 * 86400000L);
    }

    @Test
    public void addListSwitchEditAndDeleteAReminder() {
        final SettingsActivity settings = settings();
        tap(settings, "Reminders");
        final ActivityController<RemindersActivity> controller =
                Robolectric.buildActivity(RemindersActivity.class, intent(settings, RemindersActivity.class)).setup();
        final RemindersActivity list = controller.get();
        // A fresh install shows the empty-state view before any reminder exists.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_reminders).getVisibility());

        list.findViewById(R.id.add_reminder).performClick();
        final AddEditReminderActivity add = next(list, AddEditReminderActivity.class);
        final View save = add.findViewById(R.id.app_bar_save);
        // Save is disabled on a fresh editor.
        assertFalse(save.isEnabled());
        ((NumberPicker) add.findViewById(R.id.number_picker_hours)).setValue(7);
        ((NumberPicker) add.findViewById(R.id.number_picker_minutes)).setValue(30);
        pick(add, R.id.repeat_layout, "Every Monday", "Every Wednesday");
        pick(add, R.id.notification_type, "Time to chant", "New Nichiren quote");
        save.performClick();

        // findFirst is enough because this test stores only one reminder.
        final Reminder reminder = Realm.getDefaultInstance().where(Reminder.class).findFirst();
        assertAlarm(reminder, 7, 30, Calendar.MONDAY, Calendar.WEDNESDAY);

        // The list is paused and resumed before its rows are checked for the saved reminder.
        controller.pause().resume();
        assertEquals(View.GONE, list.findViewById(R.id.empty_reminders).getVisibility());
        text(list, "7:30");
        text(list, "Mon, Wed");
        text(list, "Chant, Nichiren quote");

        final Switch switcher = list.findViewById(R.id.switcher);
        // Switching off marks the reminder disabled and cancels its alarm; switching on again sets
        // the same Monday/Wednesday 7:30 alarm.
        switcher.performClick();
        assertFalse(reminder.isEnabled());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        switcher.performClick();
        assertAlarm(reminder, 7, 30, Calendar.MONDAY, Calendar.WEDNESDAY);

        final ListView listView = list.findViewById(R.id.listview);
        // The row id passed is the reminder's id, and the click opens the editor for that
        // reminder.
        listView.performItemClick(listView.getChildAt(0), 0, reminder.id());
        final AddEditReminderActivity edit = next(list, AddEditReminderActivity.class);
        ((NumberPicker) edit.findViewById(R.id.number_picker_am_pm)).setValue(1);
        edit.findViewById(R.id.app_bar_save).performClick();
        assertAlarm(reminder, 19, 30, Calendar.MONDAY, Calendar.WEDNESDAY);

        controller.pause().resume();
        text(list, "PM");
        // the row's delete button, uncovered by a swipe to the left
        final ViewGroup row = (ViewGroup) listView.getChildAt(0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // The delete runs only after the main looper is drained; the row, the alarm and the
        // non-empty state are all checked after that.
        ShadowLooper.idleMainLooper();
        assertEquals(0, Realm.getDefaultInstance().where(Reminder.class).findAll().size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_reminders).getVisibility());
    }

    @Test
    public void deletingOnTheEditScreenCancelsTheAlarm() {
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Stores reminder 9 straight in Realm, bypassing the editor, so the test starts from a
        // known alarm.
        final Reminder reminder = realm.createObject(Reminder.class, 9).hour(6).minute(0).isEnabled(true)
                .notificationDays(Arrays.asList(NotificationDay.SUNDAY))
                .notificationTypes(Arrays.asList(NotificationType.CHANT_REMINDER));
        realm.commitTransaction();
        SGI.reminderScheduler().schedule(reminder);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // editIntent with id 9 opens the editor on the stored reminder; its delete button must
        // remove both the Realm row and the alarm.
        Robolectric.buildActivity(AddEditReminderActivity.class, AddEditReminderActivity.editIntent(context, 9)).setup().get()
                .findViewById(R.id.settings_edit_reminder_delete).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, realm.where(Reminder.class).findAll().size());
    }

    @Test
    public void bootSetsTheEnabledRemindersAgain() {
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Reminder 7 is enabled for Friday 21:05; reminder 8 below is disabled.
        final Reminder enabled = realm.createObject(Reminder.class, 7).hour(21).minute(5).isEnabled(true)
                .notificationDays(Arrays.asList(NotificationDay.FRIDAY))
                .notificationTypes(Arrays.asList(NotificationType.CHANT_REMINDER));
        realm.createObject(Reminder.class, 8).hour(6).minute(0).isEnabled(false)
                .notificationDays(Arrays.asList(NotificationDay.MONDAY))
                .notificationTypes(Arrays.asList(NotificationType.CHANT_REMINDER));
        realm.commitTransaction();

        // The boot broadcast is delivered when the main looper idles. assertAlarm's count of one
        // shows that the disabled reminder gets no alarm.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertAlarm(enabled, 21, 5, Calendar.FRIDAY);
    }
}
