/*
 * Drives the Gongyo tab through a GongyoClock, which supplies the activity, its MusicService and a
 * tick counter. Each test presses buttons and moves the ticks on, then checks the ListView's
 * checked row and enabled state, the service's player3State or the application's bound
 * connections. Every click idles the main looper, so work posted by a button has run before the
 * next assertion.
 */
package com.milavia.fragments.gongyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.milavia.services.MusicService;
import com.milavia.sgi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/**
 * The highlighted line moves on once the time passes the end of the line (the first row ends at
 * 3.0 s), counting 0.10 s a tick from 200 ms after play, and not while paused, when the list
 * scrolls again. Play waits for the phone permissions, and closing the screen lets MusicService
 * go, which stops its players.
 */
@RunWith(RobolectricTestRunner.class)
public class GongyoTabTest {

    /**
     * Built anew for each test in setUp and closed in tearDown; every helper reaches the activity
     * and service through it.
     */
    private GongyoClock clock;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        clock = new GongyoClock();
        // The checked position of this ListView marks the highlighted line; it is looked up once
        // because one activity serves the whole test.
        list = clock.activity.findViewById(R.id.listview);
    }

    @After
    public void tearDown() {
        clock.close();
    }

    @Test
    public void theLineMovesOnlyPastItsEndTimeCountingFrom200MsAfterPlay() {
        click(R.id.playButton);
        clock.ticks(1 + 29); // the first tick comes before the 200 ms: 2.9 s
        // 2.9 s is still below the first row's 3.0 s end, so row 0 stays checked.
        assertEquals(0, list.getCheckedItemPosition());
        clock.ticks(2); // 3.1 s
        assertEquals(1, list.getCheckedItemPosition());
    }

    @Test
    public void whilePausedTheTimeStands() {
        click(R.id.playButton);
        clock.ticks(1 + 29); // 2.9 s
        click(R.id.pauseButton);
        // Counted, these 100 ticks would be 10 s and far past 3.0 s; row 0 staying checked shows
        // none of them counted.
        clock.ticks(100);
        assertEquals(0, list.getCheckedItemPosition());
        click(R.id.playButton);
        // Only the ticks after resuming add time: 2.9 s + 2 × 0.1 s = 3.1 s.
        clock.ticks(2); // 3.1 s
        assertEquals(1, list.getCheckedItemPosition());
    }

    @Test
    public void theListCanBeScrolledAgainOncePaused() {
        click(R.id.playButton);
        clock.ticks(3);
        assertFalse(list.isEnabled());
        click(R.id.pauseButton);
        // The list is checked one tick after the pause click, not straight after it.
        clock.ticks(1);
        assertTrue(list.isEnabled());
    }

    @Test
    public void playAsksForThePhonePermissionsAndPlaysOnceBothAreGranted() {
        askOnPlay();
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // player3State goes from 1, asserted in askOnPlay, to 3 only after both grants arrive.
        assertEquals(3, clock.service.player3State);
    }

    @Test
    public void aRefusedPhonePermissionShowsWhyAndDoesNotPlay() {
        askOnPlay();
        // One denied permission out of two is enough to show the toast and keep player3State at 1.
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(clock.activity.getString(R.string.phone_permissions_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, clock.service.player3State);
    }

    private void askOnPlay() {
        // With both permissions denied, Play must request them instead of starting, so
        // player3State stays 1.
        shadowOf(clock.activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
        click(R.id.playButton);
        assertEquals(1, clock.service.player3State);
    }

    private void answer(int... grants) {
        // Reuses the request code and permission list of the last recorded request; the grants
        // match that list by index.
        final PermissionsRequest request = shadowOf(clock.activity).getLastRequestedPermission();
        clock.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
    }

    @Test
    public void closingTheScreenUnbindsMusicService() {
        clock.close();
        // Once the clock is closed, the application holds no bound connection at all.
        assertTrue(shadowOf(clock.activity.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void destroyingMusicServiceStopsItsPlayer() {
        click(R.id.playButton);
        // onDestroy is called directly on the service while it plays; after ten more ticks the
        // THIRD player reports position 0.
        clock.service.onDestroy();
        clock.ticks(10);
        assertEquals(0, clock.service.getCurrentPosition(MusicService.MusicPlayer.THIRD));
    }

    private void click(int id) {
        // Idling runs the work the click posted before the test reads any state.
        clock.activity.findViewById(id).performClick();
        GongyoClock.idle();
    }
}
