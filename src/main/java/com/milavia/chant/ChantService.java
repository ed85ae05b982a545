/*
 * Runs a chanting session inside an Android service that is both bound and started. Clients get
 * one shared ChantController through the binder. Starting a timer or stopwatch also starts the
 * service, so the session outlives the bindings. A ChantTimer ticks on a background thread; each
 * tick turns running time into a fractional daimoku count, posts counts and seconds to listeners
 * on the main thread, and refreshes the foreground notification. The notification's buttons send
 * start intents carrying an action code back to onStartCommand, which routes them to the same
 * controller, while cancel and pause-if-running intents take a separate path that can stop the
 * service.
 */
package com.milavia.chant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.milavia.activities.router.Router;
import com.milavia.activities.settings.SettingsPreferences;
import com.milavia.sgi.BuildConfig;
import com.milavia.sgi.R;
import com.milavia.sound.DaimokuSoundTrack;
import com.milavia.utilities.HandlerUtils;
import com.milavia.utilities.Subscription;
import com.milavia.utilities.SubscriptionImpl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import ru.noties.debug.Debug;
import ru.noties.listeners.Listeners;

/**
 * Whether the service stops depends on two things together: the session state and the count of
 * bound clients.
 */
public class ChantService extends Service {

    /**
     * Tick period in milliseconds, used with TimeUnit.MILLISECONDS. Each tick adds rate/60000 ×
     * delta daimoku to a float buffer, and the rounding is taken on that running total, so the
     * interval changes how smoothly the count moves but not the total reached.
     */
    private static final long CHANT_TIMER_TICK_INTERVAL = 40l;

    /**
     * Extra key holding a ChantAction code. processAction checks that the key is present before
     * reading it, and treats -1 as "no action".
     */
    private static final String ARG_ACTION = "arg.ChantAction";

    /**
     * The codes also serve as PendingIntent request codes in ControllerImpl.actionIntent. Android
     * does not tell apart PendingIntents that differ only in their extras, so these values must
     * stay distinct and must not be -1. Otherwise FLAG_CANCEL_CURRENT would make one button's
     * intent replace another's.
     */
    private static final int ACTION_PAUSE = 2;
    private static final int ACTION_RESUME = 4;
    private static final int ACTION_STOP = 8;
    private static final int ACTION_TOGGLE_SOUND = 16;

    /**
     * The same id is passed to startForeground and to notify, so each update replaces the
     * foreground notification instead of adding a second one.
     */
    private static final int FOREGROUND_ID = 62;
    private static final String ARG_CANCEL = "arg.Cancel";
    private static final String ARG_PAUSE_IF_RUNNING = "arg.PauseIfRunning";

    /**
     * Static, so callers can read it without binding. start sets it and every stop clears it, so
     * it is already false while the state is TIMER_IS_RUN_OUT.
     */
    private static boolean sChanting;

    private final ChantBinder binder = new ChantBinder();

    /**
     * Created lazily by controller(), so it stays null until a client asks for it or the Android O
     * path calls controller(). onStartCommand and processAction read null as "no session was ever
     * set up".
     */
    private ControllerImpl controller;

    /**
     * Incremented in onBind and onRebind and decremented in onUnbind. stop(true) stops the service
     * only when this is zero.
     */
    private int boundClientsCount;

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        // Every bind counts as one client, and all clients receive the same binder, so they share
        // one controller.
        boundClientsCount++;
        return binder;
    }

    @NonNull
    public static Intent makeIntent(@NonNull Context context) {
        return new Intent(context, ChantService.class);
    }

    @NonNull
    public static Intent pauseIfRunning(@NonNull Context context) {
        final Intent intent = new Intent(context, ChantService.class);
        intent.putExtra(ARG_PAUSE_IF_RUNNING, true);
        return intent;
    }

    @NonNull
    public static Intent cancel(@NonNull Context context) {
        final Intent intent = new Intent(context, ChantService.class);
        intent.putExtra(ARG_CANCEL, true);
        return intent;
    }

    @NonNull
    private static Intent actionIntent(@NonNull Context context, @ChantAction int action) {
        final Intent intent = new Intent(context, ChantService.class);
        intent.putExtra(ARG_ACTION, action);
        return intent;
    }

    public static boolean isChanting() {
        return sChanting;
    }

    @NonNull
    public ChantController controller() {
        if (controller == null) {
            controller = new ControllerImpl();
        }
        return controller;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        Debug.i("intent: %s, flags: %s, startId: %s", intent, flags, startId);
        // A null intent is treated as a plain start with neither flag set.
        final boolean cancel;
        boolean pauseIfRunning = false;
        if (intent != null) {
            cancel = intent.getBooleanExtra(ARG_CANCEL, false);
            pauseIfRunning = intent.getBooleanExtra(ARG_PAUSE_IF_RUNNING, false);
        } else {
            cancel = false;
        }
        // Plain starts and button actions come here. For a plain start processAction returns false
        // and control falls through to the final return.
        if (!cancel && !pauseIfRunning) {
            Log.d("ChantService", "onStartCommand: else ");
            if (processAction(intent)) {
                // action processed, return now
                return START_REDELIVER_INTENT;
            }
            //fall further, it's a simple start of the service
        }else {
            Log.d("ChantService", "onStartCommand: cancel or pauseIfRunning");

            // On Android O and later this goes foreground first and also creates the controller. A
            // true result means the service already stopped itself because the state was
            // NOT_CHANTING.
            if (startNotificationServiceIfNeeded()) {
                return START_NOT_STICKY;
            }
            if (cancel) {
                // stop(true) needs a session: before the first one its model and timer are null.
                if (controller != null && ChantState.NOT_CHANTING != controller.chantState) {
                    controller.stop(true);
                }
                // With a client still bound, the service actually ends only after that client
                // unbinds.
                stopSelf();
            } else if (controller != null) {
                // pause() asserts CHANTING, so a PAUSED or run-out session is left untouched
                // rather than throwing.
                if (ChantState.CHANTING == controller.chantState) {
                    controller.pause();
                }
            } else {
                //controller was never assigned, we haven't been chanting
                stopSelf();
            }
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * Returns true only when an action ran. A missing extra, or a missing controller, makes it
     * return false, so the intent is then handled as a plain start.
     */
    private boolean processAction(@Nullable Intent intent) {
        final int action;
        if (intent != null && intent.hasExtra(ARG_ACTION)) {
            //noinspection ResourceType
            action = intent.getIntExtra(ARG_ACTION, -1);
        } else {
            action = -1;
        }

        if (action != -1) {
            if (controller == null) {
                Debug.e("Unexpected state, chant controller is not initialized");
                return false;
            }

            switch (action) {
                case ACTION_PAUSE:
                    controller.pause();
                    break;
                case ACTION_RESUME:
                    controller.resume();
                    break;
                case ACTION_STOP:
                    controller.stop(true);
                    break;
                case ACTION_TOGGLE_SOUND:
                    // The toggle goes through soundEnabled so that the rate, the notification and
                    // the listeners all update together.
                    controller.soundEnabled(!controller.isSoundEnabled());
                    break;
                default:
                    // Any code outside the four ChantAction values throws, instead of being
                    // ignored.
                    throw new ChantException("Unexpected action received: " + action);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.e();
        // Releases the timer thread, the ringtone and the sound track. The controller's state
        // values are not reset here.
        if (controller != null) {
            controller.destroy();
        }
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // Any state except NOT_CHANTING keeps the service alive, including PAUSED and
        // TIMER_IS_RUN_OUT. Returning true asks the system to call onRebind for the next client.
        final boolean chantingInProgress = controller != null && ChantState.NOT_CHANTING != controller.chantState;
        Debug.i(chantingInProgress);
        if (!chantingInProgress) {
            stopSelf();
        }
        // The decrement happens after the possible stopSelf. Only stop(true) reads the count.
        boundClientsCount--;
        return chantingInProgress; //rebind is possible only if we don't stop self
    }

    @Override
    public void onRebind(final Intent intent) {
        Debug.i("intent");
        super.onRebind(intent);
        boundClientsCount++;
    }

    @IntDef({
            ACTION_PAUSE,
            ACTION_RESUME,
            ACTION_STOP,
            ACTION_TOGGLE_SOUND
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ChantAction {
    }

    /**
     * Handed to every bound client. Each call returns the same lazily created controller.
     */
    class ChantBinder extends Binder {
        @NonNull
        ChantController chantController() {
            return controller();
        }
    }

    /**
     * Holds the session state machine: NOT_CHANTING → CHANTING ⇄ PAUSED, then to NOT_CHANTING on a
     * full stop or to TIMER_IS_RUN_OUT when a timer ends. startTimer, startStopWatch, pause and
     * resume assert the current state and throw ChantException otherwise. It is also the timer's
     * tick listener, so onTick runs on the timer thread.
     */
    private class ControllerImpl implements ChantController, ChantTimer.TickListener {

        private final Listeners<ChantListener> listeners;
        private final SettingsPreferences preferences;
        private final DaimokuSoundTrack soundTrack;

        private ChantState chantState;
        private ChantType chantType;
        private ChantSpeed chantSpeed;
        private ChantTimer chantTimer;
        private boolean soundEnabled;

        private int elapsedSeconds;

        /**
         * Fractional daimoku total for the session. chantSessionDaimokus holds its rounded value.
         * Keeping the float stops the tiny per-tick increments from being lost to integer
         * truncation.
         */
        private float chantSessionDaimokusBuffer;
        private int chantSessionDaimokus;

        /**
         * Target length of a TIMER session. A full stop resets it to 0 and startStopWatch never
         * sets it, so a stopwatch session reports 0.
         */
        private int typeTimerTargetSeconds;

        private ChantModel chantModel;

        private Ringtone timerRingtone;
        private NotificationManager notificationManager;
        /**
         * True once startForeground has been called for the current foreground period.
         * notifyChantStateUpdate clears it when the state returns to NOT_CHANTING.
         */
        private boolean isNotificationShown;


        /* package */ ControllerImpl() {
            this.listeners = Listeners.create(3);
            this.preferences = SettingsPreferences.create(getApplicationContext());
            this.soundTrack = DaimokuSoundTrack.create(getApplicationContext());
            this.chantState = ChantState.NOT_CHANTING;
            // Speed starts at NORMAL. stop sets it to null and then restores NORMAL through
            // chantSpeed(NORMAL).
            this.chantSpeed = ChantSpeed.NORMAL;
            isNotificationShown = false;

            notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        @NonNull
        @Override
        public ChantState chantState() {
            return chantState;
        }

        @Nullable
        @Override
        public ChantType chantType() {
            return chantType;
        }

        @Nullable
        @Override
        public ChantSpeed chantSpeed() {
            return chantSpeed;
        }

        @Override
        public boolean isSoundEnabled() {
            return soundEnabled;
        }

        @Override
        public void startTimer(final int forSeconds) {
            assertState("startTimer", ChantState.NOT_CHANTING, chantState);
            // The timer is created once and reused for later sessions, until destroy.
            initChantTimer();
            chantType = ChantType.TIMER;
            typeTimerTargetSeconds = forSeconds;
            start();
        }

        @Override
        public void startStopWatch() {
            assertState("startStopWatch", ChantState.NOT_CHANTING, chantState);
            initChantTimer();
            chantType = ChantType.STOPWATCH;
            start();
        }

        @Override
        public void pause() {
            assertState("pause", ChantState.CHANTING, chantState);
            chantState = ChantState.PAUSED;
            notifyChantStateUpdate();
            updateNotification();
            chantTimer.pause();
            soundTrack.mute(soundEnabled);
            soundTrack.mute(!soundEnabled);
            soundTrack.pause();
        }

        @Override
        public void resume() {
            assertState("resume", ChantState.PAUSED, chantState);
            chantState = ChantState.CHANTING;
            notifyChantStateUpdate();
            updateNotification();
            notifyChantSpeed(chantSpeed);
            chantTimer.resume();
            soundTrack.mute(soundEnabled);
            soundTrack.mute(!soundEnabled);
            soundTrack.resume();
        }

        /**
         * The state becomes CHANTING and listeners get zero counts before the timer starts, so the
         * first tick already counts. chantModel is reused across sessions. The service starts
         * itself, so the session outlives its clients' bindings.
         */
        private void start() {
            sChanting = true;
            startService(makeIntent(ChantService.this));
            if (chantModel == null) {
                chantModel = ChantModel.create();
            }
            // prepare runs for every session, whether chantModel is new or reused.
            chantModel.prepare();

            chantState = ChantState.CHANTING;
            notifyChantStateUpdate();
            notifyChantSpeed(chantSpeed);
            notifySoundEnabled(soundEnabled);
            // The rate sent here comes from the current sound setting and speed, so listeners show
            // the correct rate before any daimoku has been counted.
            notifyChantSessionDaimokus(0, daimokuRatePerMinute());
            notifyTimeUpdated(chantType, typeTimerTargetSeconds, 0);
            chantTimer.start();
            soundTrack.mute(!soundEnabled);
            soundTrack.play();
        }

        @Override
        public void stop(boolean fullStop) {
            sChanting = false;
            chantModel.release();

            chantSpeed = null;
            if (fullStop == true) {
                chantState = ChantState.NOT_CHANTING;
                chantType = null;
                elapsedSeconds = 0;
                typeTimerTargetSeconds = 0;

                chantSessionDaimokus = 0;
                chantSessionDaimokusBuffer = 0f;
            }
            else {
                chantState = ChantState.TIMER_IS_RUN_OUT;
            }

            notifyChantStateUpdate();
            // Only a full stop stops the timer. After a run-out the timer stays PAUSED, and
            // ChantTimer.stop accepts PAUSED, so a later stop(true) can still stop it.
            if (fullStop == true) {
                chantTimer.stop();

                stopChantTimerFinishedSound();
            }
            soundTrack.stop();
            // These reset calls notify listeners too, so after every stop listeners see sound off
            // and NORMAL speed, together with the rate for that combination.
            soundEnabled(false);
            chantSpeed(ChantSpeed.NORMAL);
            // After a run-out the notification is rebuilt without Pause, which would throw now.
            updateNotification();
            if (boundClientsCount == 0  && fullStop == true) {
                //we were bound, not anymore -> we should stop the service
                Debug.i("We are finished and have no bound clients, stopping");

                ChantService.this.stopSelf();
            }
        }

        @NonNull
        @Override
        public Subscription registerListener(@NonNull final ChantListener listener) {
            // A new listener gets the current state at once. During a session it also gets a full
            // snapshot, so it does not wait for the next tick or second to show values.
            listener.onStateChanged(chantState);
            if (ChantState.NOT_CHANTING != chantState) {
                listener.onChantSpeedChanged(chantSpeed);
                listener.onSoundEnabledChanged(soundEnabled);
                listener.onDaimokuChanged(chantSessionDaimokus, daimokuRatePerMinute());
                listener.onTimeChanged(chantType, typeTimerTargetSeconds, elapsedSeconds);
            }
            return new SubscriptionImpl<>(listeners, listener);
        }

        @Override
        public void soundEnabled(final boolean enabled) {
            final int oldDaimokuRate = daimokuRatePerMinute();
            soundEnabled = enabled;
            final int newDaimokuRate = daimokuRatePerMinute();
            if (newDaimokuRate != oldDaimokuRate) {
                notifyChantSessionDaimokus(chantSessionDaimokus, newDaimokuRate);
            }

            // During PAUSED or a run-out the notification keeps its old mute button until the next
            // update.
            if (ChantState.CHANTING == chantState)
                updateNotification();

            soundTrack.mute(!enabled);
            notifySoundEnabled(enabled);
        }

        @Override
        public void chantSpeed(@NonNull ChantSpeed chantSpeed) {
            Debug.i("chantSpeed %", chantSpeed.toString());
            this.chantSpeed = chantSpeed;
            boolean fast = ChantSpeed.FAST == chantSpeed;
            soundTrack.goFaster(fast);
            notifyChantSpeed(chantSpeed);
            notifyChantSessionDaimokus(chantSessionDaimokus, daimokuRatePerMinute());
        }

        private void initChantTimer() {
            if (chantTimer == null) {
                chantTimer = ChantTimer.create(CHANT_TIMER_TICK_INTERVAL, this);
            }
        }

        @Override
        public void onTick(final long millis, final long deltaMillis) {
            /*
             * Calculating how many daimoku has passed for this 40ms
             * So, for normal speed we have == 28 daimoku per minute -> 0.46 per sec (every 40ms we should add: 0.018666667 daimoku)
             * So, for fast speed we have == 42 daimoku per minute -> 0.7 per sec (every 40ms we should add: 0.028 daimoku)
             */
            final int rate = daimokuRatePerMinute();
            // we perform an addition to the counter of how many times
            // chant was uttered, then check the buffer against an integer rate
            // this rate depends on current speed and whether 'Sound' is switched on or off
            // we have to keep raw float value to avoid problems
            chantSessionDaimokusBuffer += rate / 60f / 1000f * deltaMillis;
            // cast buffer to int, handle rounding
            final int daimoku = (int) (chantSessionDaimokusBuffer + .5f);

            // A tick that arrives outside CHANTING still grows the buffer. justChanted is a
            // difference, so that amount is counted by the next CHANTING tick.
            if (chantSessionDaimokus != daimoku && chantState == ChantState.CHANTING) {
                final int justChanted = daimoku - chantSessionDaimokus;
                chantModel.appendDaimokus(justChanted);
                chantSessionDaimokus = daimoku;

                // rate and daimoku are captured at this tick, so the posted update matches the
                // values used for this increment.
                HandlerUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        notifyChantSessionDaimokus(daimoku, rate);
                    }
                });
                updateNotification();
            }

            final int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millis);
            // Using > means the target second must fully pass before the session ends.
            if (ChantType.TIMER == chantType && seconds > typeTimerTargetSeconds
                    && chantState == ChantState.CHANTING) {
                // stop(false) only runs later on the main thread. For the rest of this tick the
                // state is still CHANTING, while the ringtone, the activity launch and this
                // notification update happen right away.
                HandlerUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        stop(false);
                    }
                });
                playChantTimerFinishedSound();

                // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
                // SINGLE_TOP reuses the chant screen if it is already on top.
                startActivity(Router.makeIntentChant(ChantService.this, true)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                updateNotification();
                // The session ends at this tick, so no later tick runs out again or counts on.
                chantTimer.pause();
            }
            // Reported once per whole-second change. justChanted can be more than 1 if ticks were
            // delayed.
            if (elapsedSeconds != seconds) {
                final int justChanted = seconds - elapsedSeconds;
                chantModel.appendSeconds(justChanted);
                elapsedSeconds = seconds;

                HandlerUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A full stop may clear chantType before this post runs; in that case the
                        // update is skipped.
                        if (chantType != null) {
                            notifyTimeUpdated(chantType, typeTimerTargetSeconds, elapsedSeconds);
                        }
                    }
                });
                /*
                 * we do some aware updates to not flood the listeners, we will update if we have >= 1 second backlog
                 */
            }
        }

        /**
         * With sound off, the preference rate is used whatever the speed. With sound on, the speed
         * chooses between the fast and the normal build constant.
         */
        private int daimokuRatePerMinute() {
            return !soundEnabled
                    ? preferences.daimokuRate()
                    : ChantSpeed.FAST == chantSpeed
                        ? BuildConfig.CHANT_DAIMOKU_FAST
                        : BuildConfig.CHANT_DAIMOKU_NORMAL;
        }

        /* package */ void destroy() {
            if (chantTimer != null) {
                if (ChantTimer.State.NOT_RUNNING != chantTimer.state()) {
                    chantTimer.stop();
                }
                chantTimer.destroy();
                chantTimer = null;
            }
            stopChantTimerFinishedSound();
            soundTrack.release();
        }

        /**
         * Going back to NOT_CHANTING also removes the foreground notification. The next
         * updateNotification calls startForeground again.
         */
        private void notifyChantStateUpdate() {
            final ChantState state = chantState;
            for (ChantListener listener : listeners.begin()) {
                listener.onStateChanged(state);
            }
            final boolean willStopForeground = ChantState.NOT_CHANTING == state;
            Debug.i("chatState: %s, willStopForeground: %s", state, willStopForeground);

            if (ChantState.NOT_CHANTING == state
                    ) {
                stopForeground(true);
                isNotificationShown = false;
            }

        }

        private void notifyChantSessionDaimokus(final int daimokus, final int daimokuRate) {
            for (final ChantListener listener : listeners.begin()) {
                listener.onDaimokuChanged(daimokus, daimokuRate);
            }
        }

        private void notifyTimeUpdated(@NonNull ChantType type, int targetSeconds, int elapsedSeconds) {
            for (final ChantListener listener : listeners.begin()) {
                listener.onTimeChanged(type, targetSeconds, elapsedSeconds);
            }
        }

        private void notifyChantSpeed(@NonNull ChantSpeed chantSpeed) {
            for (final ChantListener listener : listeners.begin()) {
                listener.onChantSpeedChanged(chantSpeed);
            }
        }

        private void notifySoundEnabled(boolean soundEnabled) {
            for (final ChantListener listener : listeners.begin()) {
                listener.onSoundEnabledChanged(soundEnabled);
            }
        }

        /**
         * Throws ChantException naming the command, the actual state and the required state.
         */
        private void assertState(@NonNull String action, @NonNull ChantState required, @NonNull ChantState actual) {
            if (required != actual) {
                throw new ChantException(String.format(
                        "Cannot execute %s command as ChantState %s doesn't meet required %s",
                        action,
                        actual,
                        required
                ));
            }
        }

        /**
         * Acts only in CHANTING, PAUSED or TIMER_IS_RUN_OUT. The first call goes foreground; later
         * calls replace the same notification id.
         */
        private void updateNotification() {
            if (ChantState.CHANTING == chantState || ChantState.PAUSED == chantState || ChantState.TIMER_IS_RUN_OUT == chantState) {
                // When no notification has been shown yet, or the manager is null, this calls
                // startForeground, which also posts the notification.
                if (isNotificationShown && notificationManager != null) {
                    Log.d("ChantService", "updateNotification: notificationManager.notify");
                    notificationManager.notify(FOREGROUND_ID, foregroundNotification());
                } else {
                    Log.d("ChantService", "updateNotification: startForeground");
                    startForeground(FOREGROUND_ID, foregroundNotification());
                }
                isNotificationShown = true;
            }
        }

        // foreground notification
        @NonNull
        public Notification foregroundNotification() {
            // Title and text use the rounded daimoku count and the rate as it is right now.
            final CharSequence title = getString(R.string.chant_daimoku_count, chantSessionDaimokus);
            final CharSequence content = getString(R.string.daimoku_rate_label, String.valueOf(daimokuRatePerMinute()));
            final Intent contentIntent = Router.makeIntentChant(ChantService.this, false);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces the earlier content intent on every
            // rebuild.
            final PendingIntent pendingContentIntent = PendingIntent.getActivity(ChantService.this, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(ChantService.this, "Chanting channel")
                .setSmallIcon(R.drawable.ic_chant_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingContentIntent)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOnlyAlertOnce(true)
                .setOngoing(true);

            // Buttons depend on the state: CHANTING adds Pause, PAUSED adds Resume, every state
            // adds Stop, and every state except TIMER_IS_RUN_OUT adds the mute toggle. After a
            // run-out only Stop remains.
            if (ChantState.CHANTING == chantState) {
                builder.addAction(R.drawable.ic_pause_white_24dp, getString(R.string.chant_notification_pause), actionIntent(ACTION_PAUSE));
            } else if (ChantState.PAUSED == chantState) {
                builder.addAction(R.drawable.ic_play_arrow_white_24dp, getString(R.string.chant_notification_resume), actionIntent(ACTION_RESUME));
            }
            builder.addAction(R.drawable.ic_stop_white_24dp, getString(R.string.chant_notification_stop), actionIntent(ACTION_STOP));
            if (chantState != ChantState.TIMER_IS_RUN_OUT) {
                final int soundIcon;
                final int soundLabelRes;
                if (soundEnabled) {
                    // offer to mute
                    soundIcon = R.drawable.ic_volume_off_white_24dp;
                    soundLabelRes = R.string.chant_notification_mute;
                } else {
                    // offer to unmute
                    soundIcon = R.drawable.ic_volume_up_white_24dp;
                    soundLabelRes = R.string.chant_notification_unmute;
                }
                builder.addAction(soundIcon, getString(soundLabelRes), actionIntent(ACTION_TOGGLE_SOUND));
            }

            return builder.build();
        }

        // time is up sound
        private void playChantTimerFinishedSound() {
            // Any throwable while loading or playing the ringtone is only logged, so the run-out
            // path in onTick still goes on.
            try {
                final Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL);
                timerRingtone = RingtoneManager.getRingtone(ChantService.this, uri);

                final AudioAttributes attributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                timerRingtone.setAudioAttributes(attributes);
                timerRingtone.play();
            } catch (Throwable e) {
                Debug.e(e);
            }
        }

        private void stopChantTimerFinishedSound() {
            if (timerRingtone != null) {
                timerRingtone.stop();
            }
        }

        @NonNull
        private PendingIntent actionIntent(@ChantAction int action) {
            return PendingIntent.getService(ChantService.this, action, ChantService.actionIntent(ChantService.this, action), PendingIntent.FLAG_CANCEL_CURRENT);
        }
    }


    // Returns true if the service was stopped because nothing is being chanted
    private boolean startNotificationServiceIfNeeded() {
        // Below Android O nothing happens and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("ChantService", "start startForegound " + FOREGROUND_ID + " - controller: " + controller);

            //Running service as a Foreground one.
            startForeground(FOREGROUND_ID, ((ControllerImpl) controller()).foregroundNotification());
            if (controller != null &&
                    ChantState.NOT_CHANTING == controller.chantState
                   ) {
                stopSelf();
                return true;
            }
        }
        return false;
    }

}
