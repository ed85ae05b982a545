package com.milavia.fragments.gongyo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.milavia.activities.prayers.Prayers;
import com.milavia.services.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Opens Prayers as ChantFragment does, with MusicService bound for real, and drives GongyoTab's
 * 100 ms tick by Robolectric's clock: java.util.Timer runs on a thread of its own that the clock
 * does not reach, so its timer is cancelled and the fragment's own TimerTask is run once every
 * 100 ms of clock.
 */
public final class GongyoClock {

    public final MusicService service;
    public final ActivityController<Prayers> controller;
    public final Prayers activity;
    private final TimerTask tick;
    private final boolean choreographerPaused;
    private final Duration frameDelay;

    public GongyoClock() throws Exception {
        this(new Intent(RuntimeEnvironment.getApplication(), Prayers.class));
    }

    public GongyoClock(Intent intent) throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
        service = Robolectric.setupService(MusicService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MusicService.class), service.onBind(null));
        controller = Robolectric.buildActivity(Prayers.class, intent).setup();
        activity = controller.get();
        idle();
        // frames wait for the clock instead of moving it on; one a tick is enough
        choreographerPaused = ShadowChoreographer.isPaused();
        frameDelay = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        GongyoTab.timer.cancel();
        tick = newTick(gongyoTab(activity));
    }

    public static GongyoTab gongyoTab(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GongyoTab) {
                return (GongyoTab) fragment;
            }
        }
        throw new AssertionError("no GongyoTab");
    }

    /** GongyoTab's anonymous TimerTask, made for the given tab. */
    private static TimerTask newTick(GongyoTab tab) throws Exception {
        for (int i = 1; ; i++) {
            final Class<?> type = Class.forName(GongyoTab.class.getName() + "$" + i);
            if (TimerTask.class.isAssignableFrom(type)) {
                final Constructor<?> constructor = type.getDeclaredConstructor(GongyoTab.class);
                constructor.setAccessible(true);
                return (TimerTask) constructor.newInstance(tab);
            }
        }
    }

    /** Lets the given number of 100 ms ticks pass on the clock. */
    public void ticks(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            tick.run();
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        ShadowChoreographer.setPaused(choreographerPaused);
        ShadowChoreographer.setFrameDelay(frameDelay);
    }
}
