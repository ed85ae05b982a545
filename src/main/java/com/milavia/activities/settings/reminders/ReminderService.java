/*
 * Handles a fired reminder alarm: it parses the reminder id from the Intent, loads the reminder
 * from Realm only if it is still enabled, and posts one notification per notification type the
 * reminder lists. CHANT_REMINDER posts a chant prompt unless chanting is already running; every
 * other type parses a feed item and posts a notification linking to it, then records the item's
 * build date in FeedRemindersHistory. After the types are processed the reminder is scheduled
 * again, so each firing arms the next one. Each type has its own notification id and request code,
 * so a new notification of a type replaces the older one.
 */
package com.milavia.activities.settings.reminders;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.milavia.SGI;
import com.milavia.activities.router.Router;
import com.milavia.chant.ChantService;
import com.milavia.models.Reminder;
import com.milavia.sgi.BuildConfig;
import com.milavia.sgi.R;
import com.milavia.utilities.HtmlUtils;

import io.realm.Realm;

import ru.noties.debug.Debug;

public class ReminderService extends IntentService {

    private static final String ACTION = BuildConfig.REMINDER_ACTION;

    /**
     * The action must equal ACTION and the id is the last path segment of the data URI; extractId
     * reads back exactly this format.
     */
    @NonNull
    public static Intent makeIntent(@NonNull Context context, int reminderId) {
        final Intent intent = new Intent(context, ReminderService.class);
        intent.setAction(ACTION);
        intent.setData(Uri.parse("milavia://reminder/" + reminderId));
        return intent;
    }

    private final FeedRemindersHistory history;

    public ReminderService() {
        super("SGI-ReminderService");
        // A service's own context is not attached yet inside its constructor, so the history gets
        // a context from SGI instead.
        this.history = new FeedRemindersHistory(SGI.getContext());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // IntentService runs this on a worker thread, one Intent at a time, which keeps the feed
        // parsing in feedItem off the main thread.
        final Integer id = extractId(intent);
        // The reminder is read through this Realm instance, so everything that uses it,
        // rescheduling included, happens before realm.close() below.
        final Realm realm = Realm.getDefaultInstance();
        final Reminder reminder;
        if (id != null) {
            reminder = obtainReminder(realm, id);
        } else reminder = null;

        Debug.i(id, reminder);

        if (reminder != null) {
            process(reminder);
        }

        realm.close();
    }

    @Nullable
    private Integer extractId(@Nullable Intent intent) {

        final String action = intent != null
                ? intent.getAction()
                : null;

        // Another action, no data URI, an empty segment or a non-numeric segment all yield null;
        // e.g. a URI ending in "/42" yields 42.
        if (ACTION.equals(action)) {
            final Uri uri = intent.getData();
            final String id = uri != null
                    ? uri.getLastPathSegment()
                    : null;
            if (!TextUtils.isEmpty(id)) {
                try {
                    return Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    Debug.e(e);
                }
            }
        }

        return null;
    }

    @Nullable
    private Reminder obtainReminder(@NonNull Realm realm, int id) {
        // A disabled or deleted reminder gives null, so its alarm fires without effect and is not
        // scheduled again.
        return realm.where(Reminder.class)
                .equalTo("id", id)
                .and()
                .equalTo("isEnabled", true)
                .findFirst();
    }

    private void process(@NonNull Reminder reminder) {

        for (NotificationType type : reminder.notificationTypes()) {

            if (NotificationType.CHANT_REMINDER == type) {
                displayChantNotification();
            } else {
                prepareFeedNotification(type);
            }
        }

        // Rescheduling here is what keeps a reminder repeating; ReminderWhen picks its next weekly
        // slot after now.
        SGI.reminderScheduler().schedule(reminder);
    }

    private void displayChantNotification() {

        // No chant prompt is shown while chanting is already running.
        final boolean chantServiceRunning = ChantService.isChanting();
        if (chantServiceRunning) return;

        final PendingIntent intent = PendingIntent.getActivity(
                this,
                id(NotificationType.CHANT_REMINDER),
                Router.makeIntentChant(this, false),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        final Notification notification = new NotificationCompat.Builder(this, "Reminders channel")
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(NotificationType.CHANT_REMINDER.displayName(getResources()))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();

        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id(NotificationType.CHANT_REMINDER), notification);
        }
    }

    private void prepareFeedNotification(@NonNull NotificationType type) {

        // The notification is posted even when no item comes back; it then opens the type's
        // non-RSS page with empty text, and history is updated only for a real item.
        final FeedItem item = feedItem(feedNotificationUrl(type));
        Debug.i(type, item);

        displayFeedNotification(type, item);

        if (item != null) {
            history.update(type, item.lastBuildDate());
        }
    }

    private void displayFeedNotification(@NonNull NotificationType type, @Nullable FeedItem item) {

        // An item without a URL also falls back to the type's non-RSS page.
        String url = item != null && !TextUtils.isEmpty(item.url())
                ? item.url()
                : feedNotificationNotRssUrl(type);

        final CharSequence content = item == null
                ? ""
                : HtmlUtils.fromHtml(item.content());

        final PendingIntent intent = PendingIntent.getActivity(
                this,
                id(type),
                Router.makeIntentFromNotification(
                        this,
                        url,
                        type.displayShortName(getResources())
                ),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        final Notification notification = new NotificationCompat.Builder(this, "Reminders channel")
                .setTicker(type.displayShortName(getResources()))
                .setContentTitle(type.displayName(getResources()))
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build();

        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id(type), notification);
        }
    }

    @NonNull
    private static String feedNotificationUrl(@NonNull NotificationType type) {
        // Only three feed types have a feed URL; any other value throws, and process never passes
        // CHANT_REMINDER here.
        switch (type) {
            case NEW_TO_MY_FRIENDS:
                return "http://www.org-site.example/tag/to-my-friends/feed/";
            case NEW_NICHIREN_QUOTES:
                return "http://www.org-site.example/rss/dw/";
            case NEW_BUDDHISM_DAY_BY_DAY:
                return "http://www.org-site.example/rss/bdd/";
            default:
                throw new RuntimeException("Unexpected NotificationType: " + type);
        }
    }

    @NonNull
    private static String feedNotificationNotRssUrl(@NonNull NotificationType type) {
        switch (type) {
            case NEW_TO_MY_FRIENDS:
                return "http://www.org-site.example/tag/to-my-friends/";
            case NEW_NICHIREN_QUOTES:
                return "http://www.org-site.example/dw/";
            case NEW_BUDDHISM_DAY_BY_DAY:
                return "http://www.org-site.example/bdd/";
            default:
                throw new RuntimeException("Unexpected NotificationType: " + type);
        }
    }

    @Nullable
    private FeedItem feedItem(@NonNull String url) {
        return FeedItemParser.parse(url);
    }

    // notification ids start at 1
    private static int id(@NonNull NotificationType type) {
        // The same number serves as the PendingIntent request code, so each type keeps a single
        // notification and content intent; e.g. the type at ordinal 0 uses 1 for both.
        return type.ordinal() + 1;
    }
}
