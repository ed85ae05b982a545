package com.milavia.fragments.digitalid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.milavia.SGI;
import com.milavia.activities.router.Router;
import com.milavia.preferences.DigitalIdConfig;
import com.milavia.services.digitalid.AuthStateManager;
import com.milavia.sgi.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServerStarter;

/**
 * Drives the digital ID as the app opens it (Router on the Digital ID tab) against the stand-in server.
 */
final class DigitalIdRun {

    /** A new run of the app: no sign-in in this session, shared objects read preferences again. */
    static void newRun() throws Exception {
        StandInServerStarter.start();
        SGI app = (SGI) RuntimeEnvironment.getApplication();
        app.setAuthInCurrentSession(false);
        Field manager = AuthStateManager.class.getDeclaredField("INSTANCE_REF");
        manager.setAccessible(true);
        ((AtomicReference<Object>) manager.get(null)).set(new WeakReference<>(null));
        Field config = DigitalIdConfig.class.getDeclaredField("sInstance");
        config.setAccessible(true);
        config.set(null, new WeakReference<>(null));
    }

    static Router open(Intent intent) {
        return Robolectric.buildActivity(Router.class, intent).setup().get();
    }

    static Router openDigitalId() {
        return open(Router.makeIntentDigitalId(RuntimeEnvironment.getApplication()));
    }

    static Fragment shown(Router router) {
        return router.getSupportFragmentManager().findFragmentById(R.id.router_container);
    }

    /** Types into the sign-in form, taps Log in and waits for the answer; returns the intent it starts. */
    static Intent signIn(Router router, String username, String password) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((EditText) router.findViewById(R.id.usernameEditText)).setText(username);
        ((EditText) router.findViewById(R.id.passwordEditText)).setText(password);
        router.findViewById(R.id.create_or_save).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Waits for the app's own threads (sign-in executor, AppAuth's tasks) to hear from the server and
     * post to the main thread: real threads, which no looper or clock shadow can advance.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Runs the intent services started so far, as the system would, and delivers their results. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> service =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DigitalIdRun() {
    }
}
