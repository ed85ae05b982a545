/*
 * Robolectric tests that a fired reminder posts the notification for its type and that tapping it
 * opens the right place in Router. fire saves a Sunday 8:00 reminder in Realm and schedules it. It
 * then takes the intent from the next scheduled alarm, runs ReminderService on it, checks the
 * single notification's title and builds Router from its content intent.
 */
package com.milavia.activities.settings.reminders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;

import com.milavia.SGI;
import com.milavia.activities.router.Router;
import com.milavia.chant.ChantService;
import com.milavia.models.Reminder;
import com.milavia.sgi.R;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Arrays;

import server.StandInServerStarter;

@RunWith(RobolectricTestRunner.class)
public class ReminderServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // sets a reminder of this type, runs ReminderService as its alarm starts it, taps the notification
    private Router fire(NotificationType type, int notificationId) {
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Id -42 keys the reminder; the hour, the day and the enabled flag only need to give the
        // scheduler an alarm to set.
        final Reminder reminder = realm.createObject(Reminder.class, -42).hour(8).minute(0).isEnabled(true)
                .notificationDays(Arrays.asList(NotificationDay.SUNDAY))
                .notificationTypes(Arrays.asList(type));
        realm.commitTransaction();
        SGI.reminderScheduler().schedule(reminder);
        final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent keeps the intent the scheduler built, which is the intent the
        // service gets.
        final Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();

        // onHandleIntent is called directly, so the work runs on the test thread before the
        // asserts.
        Robolectric.buildService(ReminderService.class, alarm).create().get().onHandleIntent(alarm);

        // Exactly one notification is active, with the given id and the type's display name as its
        // title.
        assertEquals(1, manager.getActiveNotifications().length);
        final Notification notification = shadowOf(manager).getNotification(notificationId);
        assertEquals(type.displayName(context.getResources()), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        return Robolectric.buildActivity(Router.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
    }

    @Test
    public void chantReminderOpensTheChantTab() {
        // The chant tab binds ChantService, which the system connects.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context, ChantService.class),
                Robolectric.buildService(ChantService.class).create().get().onBind(ChantService.makeIntent(context)));
        // Chant reminders post id 1, and the Router opened from them selects the Chant tab.
        final TabLayout tabs = fire(NotificationType.CHANT_REMINDER, 1).findViewById(R.id.tabs);
        assertEquals("Chant", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void feedReminderShowsTheNewestItemAndOpensItsPage() {
        StandInServerStarter.start();
        final Router router = fire(NotificationType.NEW_TO_MY_FRIENDS, 2);
        // The newest feed item's text appears in the notification, trimmed of surrounding
        // whitespace.
        assertEquals("Each morning is a fresh start & a new chance.", shadowOf(manager).getNotification(2)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
        // Opening the notification titles the Router after the feed and loads the item's page in
        // its WebView.
        assertEquals("To My Friends", router.getTitle().toString());
        final WebView page = router.findViewById(R.id.webView);
        assertEquals("http://www.org-site.example/2026/12/14/a-new-dawn/", shadowOf(page).getLastLoadedUrl());
    }
}
