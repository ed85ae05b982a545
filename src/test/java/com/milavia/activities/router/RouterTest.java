package com.milavia.activities.router;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.milavia.activities.SplashActivity;
import com.milavia.activities.settings.SettingsPreferences;
import com.milavia.activities.settings.StartScreen;
import com.milavia.fragments.WebViewSGI;
import com.milavia.fragments.study.StudyTab;
import com.milavia.sgi.BuildConfig;
import com.milavia.sgi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private static int selectedTab(Router router) {
        return ((TabLayout) router.findViewById(R.id.tabs)).getSelectedTabPosition();
    }

    private static Fragment content(Router router) {
        return router.getSupportFragmentManager().findFragmentById(R.id.router_container);
    }

    @Test
    public void splashOpensRouterOnTheStartScreenSetting() {
        SettingsPreferences.create(RuntimeEnvironment.getApplication()).startScreen(StartScreen.STUDY);

        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(BuildConfig.SPLASH_DURATION - 100, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        final Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue(splash.get().isFinishing());

        final Router router = Robolectric.buildActivity(Router.class, next).setup().get();
        assertEquals(3, selectedTab(router));
        assertTrue(content(router) instanceof StudyTab);
    }

    @Test
    public void splashLeftAndResumedStillOpensRouter() {
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        splash.pause().stop();
        ShadowLooper.idleMainLooper(BuildConfig.SPLASH_DURATION, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        splash.restart().resume();
        ShadowLooper.idleMainLooper(BuildConfig.SPLASH_DURATION, TimeUnit.MILLISECONDS);
        assertEquals(Router.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void intentsOpenTheirTabOrPage() {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        final ActivityController<Router> controller =
                Robolectric.buildActivity(Router.class, Router.makeIntentFromNotification(app, "http://www.org-site.example/news/1", "News")).setup();
        final Router router = controller.get();
        assertEquals("News", router.getTitle().toString());
        assertEquals("http://www.org-site.example/news/1", content(router).getArguments().getString("arg.URL"));
        assertTrue(content(router) instanceof WebViewSGI);

        controller.newIntent(Router.makeIntentChant(app, true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertEquals(2, selectedTab(router));

        controller.newIntent(Router.makeIntentDigitalId(app));
        assertEquals(5, selectedTab(router));
    }
}
