/*
 * Robolectric tests for how the Router activity is reached and which tab or page it shows. They
 * cover the splash screen's delayed hand-off with the start-screen setting, the intents for a
 * notification, the chant tab and the digital ID, scrolling the tab strip to the opened tab, and
 * how tabs are drawn while a notification page shows. selectedTab and content read the TabLayout
 * selection and the fragment in router_container. looksSelected reads the drawn selected state of
 * each tab view instead.
 */
package com.milavia.activities.router;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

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
        // The setting is saved before the splash starts, and StartScreen.STUDY leads to tab 3.
        SettingsPreferences.create(RuntimeEnvironment.getApplication()).startScreen(StartScreen.STUDY);

        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // At 100 ms before SPLASH_DURATION nothing has started yet. The remaining 100 ms trigger
        // the start, and the splash finishes itself.
        ShadowLooper.idleMainLooper(BuildConfig.SPLASH_DURATION - 100, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        final Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue(splash.get().isFinishing());

        // The Router is built from the intent the splash started.
        final Router router = Robolectric.buildActivity(Router.class, next).setup().get();
        assertEquals(3, selectedTab(router));
        assertTrue(content(router) instanceof StudyTab);
    }

    @Test
    public void splashLeftAndResumedStillOpensRouter() {
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is stopped after 1000 ms, and a full SPLASH_DURATION then passes while it is
        // stopped without the Router starting.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        splash.pause().stop();
        ShadowLooper.idleMainLooper(BuildConfig.SPLASH_DURATION, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        splash.restart().resume();
        // After restart and resume, a full SPLASH_DURATION is enough for the hand-off to happen.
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

        // newIntent delivers each intent to the running Router: the chant intent selects tab 2 and
        // the digital ID intent selects tab 5.
        controller.newIntent(Router.makeIntentChant(app, true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertEquals(2, selectedTab(router));

        controller.newIntent(Router.makeIntentDigitalId(app));
        assertEquals(5, selectedTab(router));
    }

    @Test
    public void theStripShowsTheTabAnIntentOpens() {
        // visible() attaches the window so the tab strip is measured and laid out, and idling lets
        // posted layout and scroll work run.
        final Router router = Robolectric.buildActivity(Router.class, Router.makeIntentDigitalId(RuntimeEnvironment.getApplication())).setup().visible().get();
        ShadowLooper.idleMainLooper();
        final TabLayout tabs = router.findViewById(R.id.tabs);
        final View digitalId = (View) tabs.getTabAt(5).view;
        // Tab 5's view must lie wholly inside the strip's visible scroll window.
        assertTrue(digitalId.getLeft() >= tabs.getScrollX() && digitalId.getRight() <= tabs.getScrollX() + tabs.getWidth());
    }

    @Test
    public void noTabLooksSelectedWhileAPageFromANotificationShows() {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        final ActivityController<Router> controller =
                Robolectric.buildActivity(Router.class, Router.makeIntentFromNotification(app, "http://www.org-site.example/news/1", "News")).setup();
        final TabLayout tabs = controller.get().findViewById(R.id.tabs);
        // While a notification page fills the container, no tab view is drawn as selected.
        assertEquals(-1, looksSelected(tabs));

        ((View) tabs.getTabAt(3).view).performClick();
        // Tapping Study brings back the drawn selection, and a second notification page clears it
        // again.
        assertEquals(3, looksSelected(tabs));
        controller.newIntent(Router.makeIntentFromNotification(app, "http://www.org-site.example/news/2", "News"));
        assertEquals(-1, looksSelected(tabs));

        ((View) tabs.getTabAt(3).view).performClick();
        assertEquals(3, looksSelected(tabs));
        // Tapping tab 3 after that page still replaces it with StudyTab.
        assertTrue(content(controller.get()) instanceof StudyTab);
    }

    /** The one tab drawn as selected, or -1 for none; fails when more than one is. */
    private static int looksSelected(TabLayout tabs) {
        // Stays -1 when no tab view is selected; the inner assert fails as soon as a second
        // selected view is found.
        int selected = -1;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (((View) tabs.getTabAt(i).view).isSelected()) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }
}
