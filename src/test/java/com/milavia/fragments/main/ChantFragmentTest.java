/*
 * Opens Router with the Chant tab as its start screen against a ChantService that Robolectric
 * creates and hands to bindService, so the fragment and the test share one service instance. Tests
 * press views, move the Robolectric clock and then wait in chantFor until the Elapsed listener
 * sees the expected elapsed seconds, before reading the chronometer, the Realm counts,
 * notification 62 and the started intents. Commands that the system would deliver to the service,
 * from notification actions or the phone receiver, are replayed through
 * serviceController.withIntent(...).startCommand. setUp grants the phone permissions so Play
 * starts at once, and tearDown destroys the service.
 */
package com.milavia.fragments.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.activities.router.Router;
import com.milavia.activities.settings.SettingsPreferences;
import com.milavia.activities.settings.StartScreen;
import com.milavia.chant.ChantListener;
import com.milavia.chant.ChantService;
import com.milavia.chant.ChantSpeed;
import com.milavia.chant.ChantState;
import com.milavia.chant.ChantType;
import com.milavia.models.Campaign;
import com.milavia.models.Chant;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Chant tab as Router opens it, with ChantService bound the way the system connects it.
 * ChantTimer is instrumented so that its clock is Robolectric's: its thread ticks every 40 ms of
 * real time but counts only the time the test moves the clock on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milavia.chant.ChantTimer")
public class ChantFragmentTest {

    /**
     * Shared by the activity and the service; its shadow records started services and activities
     * and bound and unbound connections.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp before any screen opens, so the binder exists when Router binds.
     */
    private ServiceController<ChantService> serviceController;
    private ChantService service;
    /**
     * Replaced whenever a test opens or rebuilds the screen.
     */
    private ActivityController<Router> routerController;
    /**
     * Root view of ChantFragment; it is fetched again after the activity is rebuilt or receives a
     * new intent.
     */
    private View screen;

    /**
     * Records the elapsed time the service reports to its listeners, the last thing of a tick.
     */
    private static class Elapsed implements ChantListener {
        /**
         * chantFor polls this value on the test thread to know a tick has finished.
         */
        int seconds;

        @Override
        public void onTimeChanged(@NonNull ChantType type, int target, int elapsed) {
            seconds = elapsed;
        }

        @Override public void onStateChanged(@NonNull ChantState chantState) { }
        @Override public void onDaimokuChanged(int daimokuCount, int diff) { }
        @Override public void onChantSpeedChanged(@NonNull ChantSpeed chantSpeed) { }
        @Override public void onSoundEnabledChanged(boolean enabled) { }
    }

    private final Elapsed elapsed = new Elapsed();

    @Before
    public void setUp() {
        serviceController = Robolectric.buildService(ChantService.class).create();
        service = serviceController.get();
        // Maps the ChantService component to the binder from onBind, so Router's bindService
        // connects to this very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ChantService.class), service.onBind(ChantService.makeIntent(app)));
        // Granted up front so Play starts chanting instead of opening the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
        // Registered before any screen opens, so every tick of every test is seen.
        service.controller().registerListener(elapsed);
    }

    @After
    public void tearDown() {
        serviceController.destroy();
    }

    @Test
    public void stopwatchCountsIntoTodayAndTheCampaignAndGoesOnWithoutTheScreen() {
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // A campaign with goal 1000, progress 0 and ending today; the test expects chanted daimoku
        // to be added to its progress.
        final Campaign campaign = realm.createObject(Campaign.class, "c");
        campaign.realmSet$goal(1000.0);
        campaign.realmSet$progress(0.0);
        campaign.realmSet$enddate(Utils.today());
        realm.commitTransaction();

        open(StartScreen.CHANT_STOPWATCH);
        click(R.id.view_chant_controls_play);
        assertEquals(ChantState.CHANTING, state());
        // Play also starts the service, not only binds it, which keeps the session alive once the
        // screen goes.
        assertEquals(ChantService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Sound is off, so the rate is the Settings rate, 55 a minute.
        chantFor(60, 60);
        assertEquals("00:01:00", chronometer());
        assertEquals("55 daimoku", text(R.id.chant_chronometer_daimoku_count));
        assertEquals(55, todaysCount());
        assertEquals(55.0, campaign.realmGet$progress(), 0);

        click(R.id.view_chant_controls_play);
        assertEquals(ChantState.PAUSED, state());
        // Five paused minutes add nothing: the next minute of chanting brings elapsed to 120 s and
        // the count to 110 = 2 × 55.
        idleFor(Duration.ofMinutes(5));
        click(R.id.view_chant_controls_play);
        assertEquals(ChantState.CHANTING, state());
        chantFor(60, 120);
        assertEquals("00:02:00", chronometer());
        assertEquals(110, todaysCount());

        // A dialog over the screen, then the screen goes away: its connection is given back and
        // the session goes on.
        routerController.pause().resume().pause().stop().destroy();
        // Exactly one connection is given back and none stays bound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // The service keeps counting with no screen: 180 s gives 165 = 3 × 55, both today and in
        // the campaign.
        chantFor(60, 180);
        assertEquals(165, todaysCount());
        assertEquals(165.0, campaign.realmGet$progress(), 0);

        // Router is built from its chant intent this time rather than from the start screen
        // setting.
        routerController = Robolectric.buildActivity(Router.class, Router.makeIntentChant(app, false)).setup();
        screen = fragmentView();
        assertEquals("165 daimoku", text(R.id.chant_chronometer_daimoku_count));
        click(R.id.view_chant_controls_reset);
        assertEquals(ChantState.NOT_CHANTING, state());
        assertEquals("00:00:00", chronometer());
        assertEquals("0 daimoku", text(R.id.chant_chronometer_daimoku_count));
        realm.close();
    }

    @Test
    public void timerRunsOutAndBringsTheChantTabBack() {
        open(StartScreen.CHANT_TIMER);
        // The timer start screen shows the time picker; until a minute is set, Play leaves the
        // state NOT_CHANTING.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chant_time_picker_container).getVisibility());
        click(R.id.view_chant_controls_play);
        assertEquals(ChantState.NOT_CHANTING, state());

        ((ChantTimePicker) screen.findViewById(R.id.chant_time_picker)).setCurrentMinute(1);
        click(R.id.view_chant_controls_play);
        // The timer chronometer counts down from the target: 00:01:00 at start, 00:00:00 after 60
        // s.
        assertEquals("00:01:00", chronometer());
        chantFor(60, 60);
        assertEquals("00:00:00", chronometer());
        assertEquals(ChantState.CHANTING, state());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Whole seconds must pass the target.
        chantFor(1, 61);
        assertEquals(ChantState.TIMER_IS_RUN_OUT, state());
        assertEquals("-00:00:01", chronometer());
        // Intent.filterEquals ignores extras, so the extras are compared separately through their
        // string form.
        final Intent chant = shadowOf(app).getNextStartedActivity();
        final Intent expected = Router.makeIntentChant(app, true);
        assertTrue(expected.filterEquals(chant));
        assertEquals(expected.getExtras().toString(), chant.getExtras().toString());

        // The run-out intent is handed to the running Router; the fragment view is fetched again
        // afterwards.
        routerController.newIntent(chant);
        screen = fragmentView();
        assertFalse(screen.findViewById(R.id.view_chant_controls_play).isEnabled());
        click(R.id.view_chant_controls_reset);
        assertEquals(ChantState.NOT_CHANTING, state());
    }

    @Test
    public void timerRunsOutOnceStopsTheClockAndLeavesOnlyStopInTheNotification() throws InterruptedException {
        open(StartScreen.CHANT_TIMER);
        ((ChantTimePicker) screen.findViewById(R.id.chant_time_picker)).setCurrentMinute(1);
        click(R.id.view_chant_controls_play);
        // Ticks come on before the main thread runs the posted stop, and after it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        // The timer thread runs on real time, so the test sleeps until the Router intent shows
        // that a tick has seen the run-out.
        while (shadowOf(app).peekNextStartedActivity() == null) {
            Thread.sleep(10);
        }
        // 300 ms of real time lets several more 40 ms ticks run while the posted stop is still
        // waiting on the main looper.
        Thread.sleep(300);
        // No clock time is added; idling runs the posted stop and confirms elapsed is still 61.
        chantFor(0, 61);
        assertTrue(Router.makeIntentChant(app, true).filterEquals(shadowOf(app).getNextStartedActivity()));
        // Only one Router intent was started, although several ticks passed the target.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Stop", actions(notification()));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Thread.sleep(300);
        idle();
        // Five more seconds on the clock leave elapsed at 61, so the timer has stopped counting.
        assertEquals(61, elapsed.seconds);
        assertEquals("-00:00:01", chronometer());
    }

    @Test
    public void cancelWithNoSessionOnAnOlderDeviceStopsTheService() {
        final int sdk = Build.VERSION.SDK_INT;
        // Pretends to be API 25 just for this command; the finally block puts the real value back
        // for the rest of the run.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            // A cancel command while no session is running.
            serviceController.withIntent(ChantService.cancel(app)).startCommand(0, 1);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(ChantState.NOT_CHANTING, state());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void speedAndMuteSetTheRateAndIcons() {
        open(StartScreen.CHANT_STOPWATCH);
        click(R.id.view_chant_controls_play);
        assertEquals("55 per minute", text(R.id.chant_chronometer_daimoku_rate));

        click(R.id.view_chant_controls_mute);
        // The first mute press gives 28 a minute and the active mute icon; the speed press then
        // gives 42 and its second forward icon, and 60 s at 42 counts 42.
        assertEquals("28 per minute", text(R.id.chant_chronometer_daimoku_rate));
        assertEquals(R.mipmap.icon_mute_active, icon(R.id.view_chant_controls_mute));
        click(R.id.view_chant_controls_speed);
        assertEquals("42 per minute", text(R.id.chant_chronometer_daimoku_rate));
        assertEquals(R.mipmap.icon_forward_selected_2, icon(R.id.view_chant_controls_speed));
        chantFor(60, 60);
        assertEquals(42, todaysCount());

        click(R.id.view_chant_controls_mute);
        // A second mute press brings the rate back to 55 and shows the selected mute icon.
        assertEquals("55 per minute", text(R.id.chant_chronometer_daimoku_rate));
        assertEquals(R.mipmap.icon_mute_selected, icon(R.id.view_chant_controls_mute));
    }

    @Test
    public void notificationActionsActOnTheSession() {
        open(StartScreen.CHANT_STOPWATCH);
        click(R.id.view_chant_controls_play);
        chantFor(60, 60);

        Notification notification = notification();
        // The foreground notification uses id 62, the same id notification() reads back.
        assertEquals(62, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("55 daimoku", shadowOf(notification).getContentTitle().toString());
        assertTrue(Router.makeIntentChant(app, false).filterEquals(shadowOf(notification.contentIntent).getSavedIntent()));
        assertEquals("Pause Stop Unmute", actions(notification));

        // Index 2 is the third action, Unmute at first; after it the rate is 28 and the action
        // reads Mute.
        notification = act(notification, 2);
        assertEquals("28 per minute", text(R.id.chant_chronometer_daimoku_rate));
        assertEquals("Pause Stop Mute", actions(notification));
        // Index 0 toggles Pause and Resume; index 1 is Stop, which ends the session and removes
        // the notification.
        notification = act(notification, 0);
        assertEquals(ChantState.PAUSED, state());
        assertEquals("Resume Stop Mute", actions(notification));
        notification = act(notification, 0);
        assertEquals(ChantState.CHANTING, state());
        act(notification, 1);
        assertEquals(ChantState.NOT_CHANTING, state());
        assertNull(notification());
    }

    @Test
    public void bellRingsAndSwings() {
        open(StartScreen.CHANT_STOPWATCH);
        // Reaches the fragment's SoundPool through the private fields bellSound and soundPool;
        // marking the bell loaded lets its play be recorded.
        final Object bellSound = ReflectionHelpers.getField(fragment(), "bellSound");
        final SoundPool pool = ReflectionHelpers.getField(bellSound, "soundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.bell, true);

        click(R.id.bellButton);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.bell));
        final View bell = screen.findViewById(R.id.bellButton);
        // 200 ms after the press the bell is scaled below 0.8; 1.5 s after, it is back at scale 1.
        idleFor(Duration.ofMillis(200));
        assertTrue(bell.getScaleX() < 0.8f);
        idleFor(Duration.ofMillis(1300));
        assertEquals(1f, bell.getScaleY(), 0.01f);
    }

    @Test
    public void phoneCallsPauseTheSession() {
        open(StartScreen.CHANT_STOPWATCH);
        click(R.id.view_chant_controls_play);
        // Clears the start of the service done by Play, so deliverStartedService reads the one the
        // call broadcast starts.
        shadowOf(app).clearStartedServices();

        callState(TelephonyManager.EXTRA_STATE_RINGING);
        // The ringing broadcast starts the service with arg.PauseIfRunning; delivering that intent
        // pauses the session.
        deliverStartedService();
        assertEquals(ChantState.PAUSED, state());
        // Back to idle so the next call starts from an ended call, since the call state is kept
        // from one broadcast to the next.
        callState(TelephonyManager.EXTRA_STATE_IDLE);

        click(R.id.view_chant_controls_play);
        // The outgoing-call broadcast only notes the number; the following OFFHOOK after idle is
        // then an outgoing call, which also pauses.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550100"));
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        deliverStartedService();
        assertEquals(ChantState.PAUSED, state());
        callState(TelephonyManager.EXTRA_STATE_IDLE);
    }

    private void callState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
        // Runs the receivers' work before the test goes on.
        idle();
    }

    @Test
    public void playAsksForThePhonePermissionsFirst() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
        open(StartScreen.CHANT_STOPWATCH);
        // A denied answer shows the toast and leaves NOT_CHANTING; answerPermissions presses Play
        // again, and a grant then starts chanting.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.phone_permissions_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(ChantState.NOT_CHANTING, state());

        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(ChantState.CHANTING, state());
    }

    /**
     * Presses Play and answers the permission dialog it opens the way the system does.
     */
    private void answerPermissions(int result) {
        click(R.id.view_chant_controls_play);
        final Router router = routerController.get();
        final String[] permissions = shadowOf(router).getLastRequestedPermission().requestedPermissions;
        // Both phone permissions are requested together, in this order.
        assertEquals("[android.permission.READ_PHONE_STATE, android.permission.PROCESS_OUTGOING_CALLS]",
                Arrays.toString(permissions));
        // The request runs as an activity started for result; it is answered with the extras the
        // system's permission activity returns, one result for each permission.
        shadowOf(router).receiveResult(shadowOf(router).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        idle();
    }

    private void open(StartScreen startScreen) {
        // The start screen is stored before Router is built, because Router picks the tab it opens
        // from the settings.
        SettingsPreferences.create(app).startScreen(startScreen);
        routerController = Robolectric.buildActivity(Router.class).setup();
        idle();
        screen = fragmentView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private ChantFragment fragment() {
        return (ChantFragment) routerController.get().getSupportFragmentManager().findFragmentById(R.id.router_container);
    }

    private View fragmentView() {
        // Idling lets fragment transactions commit before getView is read.
        idle();
        return fragment().getView();
    }

    private ChantState state() {
        return service.controller().chantState();
    }

    /**
     * Moves the clock on, then waits (at most 30 s of real time) for ChantTimer's thread to tick
     * with it: the elapsed time it reports last in a tick reaches elapsedSeconds.
     */
    private void chantFor(int seconds, int elapsedSeconds) {
        idleFor(Duration.ofSeconds(seconds));
        // The deadline is measured in real time, because Robolectric's clock moves only when the
        // test moves it.
        final long end = System.nanoTime() + 30_000_000_000L;
        // An exact match: an elapsed value that overshoots never matches and fails at the
        // deadline.
        while (elapsed.seconds != elapsedSeconds) {
            if (System.nanoTime() > end) {
                fail("ChantTimer did not tick");
            }
            // Yielding gives the timer thread the CPU; idling runs whatever its tick posted to the
            // main looper.
            Thread.yield();
            idle();
        }
    }

    private int todaysCount() {
        final Realm realm = Realm.getDefaultInstance();
        try {
            final Chant chant = realm.where(Chant.class).equalTo("date", Utils.today()).findFirst();
            // No Chant row for today means nothing has been counted yet, so 0.
            return chant == null ? 0 : chant.getCount();
        } finally {
            realm.close();
        }
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // The resource id the ImageView's drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String chronometer() {
        final View c = screen.findViewById(R.id.chant_chronometer);
        // Builds "-HH:MM:SS" from four views; the "-" appears only while the negative view is
        // visible.
        return (c.findViewById(R.id.view_chant_chronometer_negative).getVisibility() == View.VISIBLE ? "-" : "")
                + ((TextView) c.findViewById(R.id.view_chant_chronometer_hour)).getText() + ":"
                + ((TextView) c.findViewById(R.id.view_chant_chronometer_minute)).getText() + ":"
                + ((TextView) c.findViewById(R.id.view_chant_chronometer_second)).getText();
    }

    private static String actions(Notification notification) {
        final StringBuilder titles = new StringBuilder();
        for (Notification.Action action : notification.actions) {
            titles.append(titles.length() > 0 ? " " : "").append(action.title);
        }
        return titles.toString();
    }

    /**
     * Sends the notification's action the way its PendingIntent starts the service, and returns
     * the notification shown afterwards.
     */
    private Notification act(Notification notification, int action) {
        // Replays the action's saved intent as a start command, as the PendingIntent would.
        serviceController.withIntent(shadowOf(notification.actions[action].actionIntent).getSavedIntent()).startCommand(0, 1);
        idle();
        return notification();
    }

    @Nullable
    private Notification notification() {
        // Null when no notification with id 62 is posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(62);
    }

    private void deliverStartedService() {
        final Intent intent = shadowOf(app).getNextStartedService();
        // The broadcast must have started the service with arg.PauseIfRunning set; it is delivered
        // as start id 2.
        assertTrue(intent.getBooleanExtra("arg.PauseIfRunning", false));
        serviceController.withIntent(intent).startCommand(0, 2);
        idle();
    }
}
