package com.milavia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.milavia.activities.SplashActivity;
import com.milavia.activities.router.Router;
import com.milavia.chant.ChantService;
import com.milavia.services.MusicService;
import com.milavia.sgi.BuildConfig;
import com.milavia.sgi.R;

import keystore.AndroidKeyStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): opens the app as its launcher does, lets the splash hand over to the
 * main screen and writes a screenshot of the splash, of each tab and of the Achievements and Prayers
 * screens to target/screens/.
 * Not named *Test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The host's part: the device's key store, which fingerprint sign-in asks for.
        AndroidKeyStoreStandIn.install();
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().visible();
        shot(splash.get().getWindow().getDecorView(), "0-splash");

        ShadowLooper.idleMainLooper(BuildConfig.SPLASH_DURATION, TimeUnit.MILLISECONDS);
        final Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Router.class.getName(), next.getComponent().getClassName());

        // The chant tab binds ChantService, which the system connects.
        shadowOf(splash.get().getApplication()).setComponentNameAndServiceForBindService(new ComponentName(splash.get(), ChantService.class),
                Robolectric.buildService(ChantService.class).create().get().onBind(ChantService.makeIntent(splash.get())));
        final Router router = Robolectric.buildActivity(Router.class, next).setup().visible().get();
        final TabLayout tabs = router.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            shot(router.getWindow().getDecorView(), (i + 1) + "-" + tabs.getTabAt(i).getText());
        }

        // The chant tab's two buttons open Achievements and Prayers (whose gongyo binds MusicService).
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        shadowOf(splash.get().getApplication()).setComponentNameAndServiceForBindService(new ComponentName(splash.get(), MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        for (int id : new int[]{R.id.achievements, R.id.prayers}) {
            router.findViewById(id).performClick();
            final Intent intent = shadowOf(router).getNextStartedActivity();
            final Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().visible().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            shot(screen.getWindow().getDecorView(), "7-" + screen.getClass().getSimpleName());
        }
    }

    private static void shot(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name.replace(' ', '_') + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screens/" + name.replace(' ', '_') + ".png");
    }
}
