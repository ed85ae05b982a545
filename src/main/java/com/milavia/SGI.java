package com.milavia;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.milavia.activities.settings.reminders.ReminderScheduler;

import io.realm.Realm;

/**
 * The application: opens the Realm store, creates the notification channels and gives the
 * application context and the reminder scheduler to code that has no context of its own.
 */
public class SGI extends Application {

    private static SGI instance;

    private ReminderScheduler reminderScheduler;

    /**
     * Set when the member signs in during this run of the app; the digital ID card is shown only then.
     */
    private boolean authInCurrentSession;

    @NonNull
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @NonNull
    public static ReminderScheduler reminderScheduler() {
        if (instance.reminderScheduler == null) {
            instance.reminderScheduler = ReminderScheduler.create(instance);
        }
        return instance.reminderScheduler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Realm.init(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(
                    "Chanting channel", "Chanting channel", NotificationManager.IMPORTANCE_LOW));
            manager.createNotificationChannel(new NotificationChannel(
                    "Reminders channel", "Reminders channel", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void setAuthInCurrentSession(boolean authInCurrentSession) {
        this.authInCurrentSession = authInCurrentSession;
    }

    public boolean isAuthInCurrentSession() {
        return authInCurrentSession;
    }
}
