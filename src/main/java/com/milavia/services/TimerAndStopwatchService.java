/*
 * Runs a StopWatch either as a count-up stopwatch or as a countdown timer, and is reached through
 * its LocalBinder. startTimer stores the duration and listener, starts counting and posts an
 * ongoing notification. Each read of the remaining time or the running state goes through
 * stopTimerIfRunOut, which ends an expired timer by notifying the listener and resetting. pause
 * and reset both hide the notification; reset also drops timer mode, duration and listener.
 */
package com.milavia.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;

import com.milavia.sgi.R;
import com.milavia.utilities.StopWatch;
import com.milavia.utilities.Utils;

import java.util.Date;

@Deprecated
public class TimerAndStopwatchService extends Service {

    private static final String TAG = "TimerAndStopwatch";
    /**
     * Shared by show and hide, so cancel removes exactly the notification that was posted.
     */
    private static final int NOTIFICATION_ID = 76;

    private StopWatch m_stopwatch;
    private boolean isTimer = false;
    /**
     * Countdown length, compared against StopWatch elapsed time and formatted as milliseconds;
     * only read while isTimer is true.
     */
    private long timerTime = 0;
    /**
     * Cleared by reset, which stopTimerIfRunOut runs right after calling it, so it fires at most
     * once per startTimer.
     */
    private @Nullable onTimerFinishListener timerListener;

    private LocalBinder m_binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public TimerAndStopwatchService getService() {
            return TimerAndStopwatchService.this;
        }
    }

    public interface onTimerFinishListener {
        void onTimerFinished();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "bound");
        return m_binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "created");
        m_stopwatch = new StopWatch();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    public void startStopwatch() {
        Log.d(TAG, "start");
        // With isTimer false, stopTimerIfRunOut returns at once and never stops a stopwatch run.
        isTimer = false;
        m_stopwatch.start();
    }

    public void startTimer(long timerTime, onTimerFinishListener listener) {
        Log.d(TAG, "start");
        isTimer = true;
        this.timerTime = timerTime;
        timerListener = listener;
        m_stopwatch.start();
        showChantNotification();
    }

    public void pause() {
        Log.d(TAG, "pause");
        m_stopwatch.pause();
        hideChantNotification();
    }

    public void reset() {
        Log.d(TAG, "reset");
        isTimer = false;
        timerTime = 0;
        timerListener = null;
        m_stopwatch.reset();
        hideChantNotification();
    }

    public long getElapsedOrRemainingTime() {
        // Timer example: timerTime 60000 and elapsed 15000 give 45000; once elapsed reaches 60000
        // the timer is reset and 0 is returned instead of a negative value.
        return isTimer ? (stopTimerIfRunOut() ? 0 : timerTime - m_stopwatch.getElapsedTime()) : m_stopwatch.getElapsedTime();
    }

    public String getFormattedElapsedOrRemainingTime() {
        stopTimerIfRunOut();
        return formatElapsedOrRemainingTime(getElapsedOrRemainingTime());
    }

    public boolean isStopwatchRunning() {
        // An expired timer reports not running, and this check also triggers its finish handling.
        if (stopTimerIfRunOut()) return false;
        return m_stopwatch.isRunning();
    }

    private String formatElapsedOrRemainingTime(long time) {
        // Format time
        // The Date is formatted as milliseconds. HH wraps at 24 hours, so whole days are dropped
        // from the display.
        return DateFormat.format("HH:mm:ss", new Date(Utils.today().getTime() + time)).toString();
    }

    /**
     * Synchronized so two callers at the expiry moment cannot both pass the check; the first one's
     * reset sets isTimer false before the second one gets in.
     */
    private synchronized boolean stopTimerIfRunOut() {
        // Check if timer should stop and notify observer
        if (!isTimer) return false;
        if (m_stopwatch.getElapsedTime() >= timerTime) {
            if (timerListener != null) {
                // The listener runs before reset, so during the callback timer mode, duration and
                // listener are still set.
                timerListener.onTimerFinished();
            }
            reset();
            return true;
        }
        return false;
    }

    private void showChantNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // If the system returns no manager, the timer still runs, just without a notification.
        if (notificationManager != null) {
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "Chanting channel")
                            .setSmallIcon(R.drawable.ic_chant_notification)
                            .setContentTitle(getString(R.string.notification_chanting))
                            .setContentText(getString(R.string.application_name))
                            .setOngoing(true)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    private void hideChantNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

}
