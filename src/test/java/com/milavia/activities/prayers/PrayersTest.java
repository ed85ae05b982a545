/*
 * Robolectric tests for the Prayers screen: the prayer text and font-size menu, the play, pause,
 * mute and speed buttons that drive MusicService's third player, the info button, and the list row
 * that follows playback time. Each test opens the screen through GongyoClock and uses its
 * activity, service, ticks and close members to reach the screen, read player state and step time.
 * tearDown closes the clock and destroys any ChantService a test built. The chant test also sets
 * up a Router with a bound ChantService, so it can check that Play in Prayers pauses a running
 * chant session.
 */
package com.milavia.activities.prayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.milavia.activities.router.Router;
import com.milavia.chant.ChantService;
import com.milavia.fragments.gongyo.GongyoClock;
import com.milavia.fragments.main.Main;
import com.milavia.services.MusicService;
import com.milavia.services.TimerAndStopwatchService;
import com.milavia.sgi.R;
import com.milavia.sound.DaimokuSoundTrack;
import com.milavia.sound.SoundTrack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrayersTest {

    /**
     * Set by open; tearDown calls close on it, so every test must call an open method before it
     * ends.
     */
    private GongyoClock clock;
    private Prayers activity;
    /**
     * Only the chant-session test creates this; it stays null in the others, which is why tearDown
     * checks it.
     */
    private ServiceController<ChantService> chantService;

    /** Opens Prayers with the intent ChantFragment's prayers button sends. */
    private void open(Intent intent) throws Exception {
        // The screen under test is the activity the clock holds, and tests reach MusicService
        // through clock.service.
        clock = new GongyoClock(intent);
        activity = clock.activity;
    }

    /**
     * Opens Prayers with a plain explicit intent that carries no extras.
     */
    private void open() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), Prayers.class));
    }

    @After
    public void tearDown() {
        clock.close();
        if (chantService != null) {
            chantService.destroy();
        }
    }

    @Test
    public void prayerTextShowsAndTheFontSizeChoiceChangesIt() throws Exception {
        open();
        final TextView pray = activity.findViewById(R.id.pray_text_view);
        // The view holds the styled text that fromHtml produces, so both sides are compared as
        // plain strings with the markup dropped.
        assertEquals(Html.fromHtml(activity.getString(R.string.pray_text)).toString(), pray.getText().toString());
        // getTextSize and getDimension both return pixels, so the dimen resources compare with a
        // delta of 0.
        assertEquals(dimension(R.dimen.regular_font_size_normal), pray.getTextSize(), 0);
        assertEquals(dimension(R.dimen.gongyo_english_font_size_normal), englishSizeOfFirstLine(), 0);

        shadowOf(activity).clickMenuItem(R.id.font_size_large);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame lays the rows out again
        assertEquals(dimension(R.dimen.regular_font_size_large), pray.getTextSize(), 0);
        assertEquals(dimension(R.dimen.gongyo_english_font_size_large), englishSizeOfFirstLine(), 0);

        shadowOf(activity).clickMenuItem(R.id.font_size_small);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(dimension(R.dimen.regular_font_size_small), pray.getTextSize(), 0);
        // At the small size the test checks the first row's Chinese line rather than its English
        // one.
        assertEquals(dimension(R.dimen.gongyo_chinese_font_size_small), firstLine().<TextView>findViewById(R.id.chinese).getTextSize(), 0);
    }

    @Test
    public void playPausesTheChantPlaysAndTheLineFollowsTheTimeTableToTheEnd() throws Exception {
        // a stopwatch session runs on the chant tab, whose prayers button opens Prayers
        final Application app = RuntimeEnvironment.getApplication();
        // The service is created by hand and its binder registered, so the Router's bind to
        // ChantService connects to this instance.
        chantService = Robolectric.buildService(ChantService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChantService.class),
                chantService.get().onBind(ChantService.makeIntent(app)));
        // Granted up front for the chant session the Router starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
        final Router router = Robolectric.buildActivity(Router.class, Router.makeIntentChant(app, false)).setup().get();
        GongyoClock.idle();
        router.findViewById(R.id.view_chant_controls_play).performClick();
        GongyoClock.idle();
        // After the chant Play, the chant control shows the pause icon, which means a session is
        // running.
        assertIcon(router, R.mipmap.icon_play_pause, R.id.view_chant_controls_play);
        router.findViewById(R.id.prayers).performClick();
        // The intent the prayers button started is read back and used to open Prayers, so Prayers
        // gets exactly what the chant tab sends.
        open(shadowOf(router).getNextStartedActivity());

        final ListView list = activity.findViewById(R.id.listview);
        click(R.id.playButton);
        // Play in Prayers starts ChantService with the PauseIfRunning extra. The test finds that
        // intent among the recorded service starts and hands it to the service itself.
        final Intent pause = shadowOf(app).getAllStartedServices().stream()
                .filter(intent -> intent.getBooleanExtra("arg.PauseIfRunning", false)).findFirst().get();
        // Flags 0 and start id 2 for this second command to the service.
        chantService.withIntent(pause).startCommand(0, 2);
        GongyoClock.idle();
        // The chant control shows the play icon again, so Prayers' Play paused the running
        // session.
        assertIcon(router, R.mipmap.icon_play_active, R.id.view_chant_controls_play);
        // The test expects player3State to be 3 while the prayer audio plays, 2 after a pause and
        // 1 once the player is reset at the end.
        assertEquals(3, clock.service.player3State);
        assertPlaying(true);
        // Row 0 is checked from the start of playback.
        assertEquals(0, list.getCheckedItemPosition());

        // rows end at 3.0, 6.5 and 13.0 s; the time counts from 200 ms after play
        clock.ticks(2 + 31); // 3.2 s
        // 3.2 s is past the first row's 3.0 s end, so row 1 is checked, and the player position
        // reads about 3300 ms.
        assertEquals(1, list.getCheckedItemPosition());
        assertEquals(3300, position(), 100);
        click(R.id.speedButton);
        // After the speed click each tick moves the audio 0.15 s. So 24 ticks add 3.6 s, giving a
        // position of 3300 + 3600 ms and a time of 6.8 s, past row 1's 6.5 s end.
        clock.ticks(24); // 3.2 s + 24 * 0.15 s = 6.8 s
        assertEquals(2, list.getCheckedItemPosition());
        assertEquals(3300 + 3600, position(), 100);

        // the last row ends at 593 s: past it the player is reset and Play shows
        clock.ticks(3888 + 20); // 593.0 s less a float rounding
        // The 3908 extra ticks at 0.15 s add 586.2 s, taking the time from 6.8 s to 593.0 s. So
        // the last row, 155, is checked while the Pause button still shows.
        assertEquals(155, list.getCheckedItemPosition());
        assertPlaying(true);
        // Two more ticks pass the 593 s end, so the player goes to state 1 and Play shows again.
        clock.ticks(2);
        assertEquals(1, clock.service.player3State);
        assertPlaying(false);

        // the next Play starts over at the first row, with the time back at 0
        click(R.id.playButton);
        // The new run begins at row 0 even though the previous run ended on row 155.
        assertEquals(0, list.getCheckedItemPosition());
        // Speed is still fast from before, so 19 ticks give 2.85 s, still short of row 0's 3.0 s
        // end.
        clock.ticks(19); // 2.85 s
        assertEquals(0, list.getCheckedItemPosition());
        assertEquals(3, clock.service.player3State);
    }

    @Test
    public void pauseMuteAndSpeedActOnMusicService() throws Exception {
        open();
        click(R.id.playButton);
        // Two ticks let playback start before speed and mute are changed.
        clock.ticks(2);
        click(R.id.speedButton);
        assertIcon(R.mipmap.icon_forward_selected_2, R.id.speedButton);
        click(R.id.soundButton);
        assertIcon(R.mipmap.icon_mute_selected, R.id.soundButton);
        // Mute sets the third player's volume to 0.
        assertEquals(0f, volume(), 0);
        final long fast = position();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // At the fast speed, one second of looper time moves the audio 1500 ms.
        assertEquals(fast + 1500, position());

        click(R.id.pauseButton);
        // Pause puts the player in state 2, and ten more ticks leave the position where it was.
        assertEquals(2, clock.service.player3State);
        assertPlaying(false);
        final long paused = position();
        clock.ticks(10);
        assertEquals(paused, position());

        click(R.id.playButton);
        assertEquals(3, clock.service.player3State);
        // Resuming keeps the mute that was set before the pause.
        assertEquals(0f, volume(), 0);
        final long resumed = position();
        // Playback resumes within 50 ms of where the pause left it.
        assertEquals(paused, resumed, 50);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(resumed + 1500, position());

        click(R.id.soundButton);
        // A second sound click unmutes, bringing back volume 1 and the unmuted icon. A second
        // speed click returns to normal speed, where one second of looper time moves the audio one
        // second.
        assertIcon(R.mipmap.icon_mute_active, R.id.soundButton);
        assertEquals(1f, volume(), 0);
        click(R.id.speedButton);
        assertIcon(R.mipmap.icon_forward_selected_1, R.id.speedButton);
        final long normal = position();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(normal + 1000, position());
    }

    @Test
    public void infoOpensTheIntroductionPausingTheAudio() throws Exception {
        open();
        click(R.id.playButton);
        clock.ticks(2);
        click(R.id.infoButton);
        // Opening the introduction pauses the prayer audio, just as a Pause click does.
        assertEquals(2, clock.service.player3State);
        assertPlaying(false);

        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intro.class.getName(), next.getComponent().getClassName());
        final Intro intro = Robolectric.buildActivity(Intro.class, next).setup().get();
        final Fragment shown = intro.getSupportFragmentManager().findFragmentById(R.id.prayers_intro_container);
        assertTrue(shown instanceof com.milavia.fragments.intro.Intro);
        // The introduction screen hosts the intro fragment, which has three tabs.
        assertEquals(3, ((TabLayout) shown.getView().findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void mainOverPrayersStopsItsUiTimerWhenClosed() throws Exception {
        open();
        final Application app = RuntimeEnvironment.getApplication();
        // Main binds TimerAndStopwatchService, so a binder from a service set up here is
        // registered for that intent before the fragment is added.
        final Intent stopwatch = new Intent(app, TimerAndStopwatchService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(stopwatch, stopwatch.getComponent(),
                Robolectric.setupService(TimerAndStopwatchService.class).onBind(stopwatch));
        final Main main = Main.newInstance();
        // commitNow adds Main over Prayers' content straight away, so its views and timer exist
        // before close is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        GongyoClock.idle();
        clock.close();
        try {
            // java.util.Timer throws IllegalStateException from schedule once the timer is
            // cancelled. A schedule that succeeds therefore means closing the screen left Main's
            // timer running.
            ReflectionHelpers.<Timer>getField(main, "uiTimer").schedule(new TimerTask() {
                @Override
                public void run() { }
            }, 60000);
            fail("the 10 ms UI timer still runs");
        } catch (IllegalStateException cancelled) {
            // cancelled
        }
    }

    @Test
    public void theChantTrackPlaysFasterWhenAskedBeforeItsFirstPlay() throws Exception {
        open();
        final SoundTrack track = DaimokuSoundTrack.create(activity);
        // Speed is set before the first play, and the test checks that it still applies once the
        // ExoPlayer plays.
        track.goFaster(true);
        track.play();
        GongyoClock.idle();
        // Reads the track's private ExoPlayer by reflection; the faster setting means a speed of
        // 1.5.
        assertEquals(1.5f, ReflectionHelpers.<SimpleExoPlayer>getField(track, "mediaPlayer").getPlaybackParameters().speed, 0);
        track.release();
    }

    private long position() {
        // Position of the third MusicService player, the one the Prayers buttons act on.
        return clock.service.getCurrentPosition(MusicService.MusicPlayer.THIRD);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles after each click so that work the click posted has run before the asserts.
        GongyoClock.idle();
    }

    private void assertPlaying(boolean playing) {
        // The Play and Pause buttons swap, and only one of the two is visible at a time.
        assertEquals(playing ? View.GONE : View.VISIBLE, activity.findViewById(R.id.playButton).getVisibility());
        assertEquals(playing ? View.VISIBLE : View.GONE, activity.findViewById(R.id.pauseButton).getVisibility());
    }

    private void assertIcon(int icon, int button) {
        assertIcon(activity, icon, button);
    }

    private static void assertIcon(Activity screen, int icon, int button) {
        // Compares the resource id the shown drawable was loaded from, as recorded by the
        // Robolectric shadow.
        assertEquals(icon, shadowOf(((ImageView) screen.findViewById(button)).getDrawable()).getCreatedFromResId());
    }

    private float volume() throws Exception {
        // The volume that mute sets is read from MusicService's private mediaPlayer3 through
        // ExoPlayer's private volume field.
        final Field player = MusicService.class.getDeclaredField("mediaPlayer3");
        player.setAccessible(true);
        final Field volume = SimpleExoPlayer.class.getDeclaredField("volume");
        volume.setAccessible(true);
        return volume.getFloat(player.get(clock.service));
    }

    private float dimension(int id) {
        return activity.getResources().getDimension(id);
    }

    private View firstLine() {
        // Child 0 is the first row laid out, which is list row 0 while the list is scrolled to the
        // top.
        return ((ListView) activity.findViewById(R.id.listview)).getChildAt(0);
    }

    private float englishSizeOfFirstLine() {
        return firstLine().<TextView>findViewById(R.id.english).getTextSize();
    }
}
