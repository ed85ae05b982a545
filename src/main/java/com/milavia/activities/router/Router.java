package com.milavia.activities.router;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.milavia.SGI;
import com.milavia.activities.BaseActivity;
import com.milavia.activities.settings.SettingsActivity;
import com.milavia.activities.settings.SettingsPreferences;
import com.milavia.activities.settings.StartScreen;
import com.milavia.fragments.WebViewSGI;
import com.milavia.fragments.digitalid.DigitalCardTab;
import com.milavia.fragments.digitalid.LoginTab;
import com.milavia.fragments.intro.Intro;
import com.milavia.fragments.main.ChantFragment;
import com.milavia.fragments.study.StudyTab;
import com.milavia.services.digitalid.AuthStateManager;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

/**
 * The main screen: one tab for each start screen that shows its own content. It opens on the tab of
 * the start-screen setting, or on the one an intent asks for.
 */
public class Router extends BaseActivity {

    private static final String ARG_CHANT = "arg.Chant";
    private static final String ARG_TIMER_RUN_OUT = "arg.TimerRunOut";
    private static final String ARG_DIGITAL_ID = "arg.DigitalId";
    private static final String ARG_URL = "arg.Url";
    private static final String ARG_TITLE = "arg.Title";

    /**
     * The tabs in their order; both chant start screens land on the one chant tab.
     */
    private static final StartScreen[] TABS = {
            StartScreen.TO_MY_FRIENDS,
            StartScreen.INTRO,
            StartScreen.CHANT_STOPWATCH,
            StartScreen.STUDY,
            StartScreen.CONNECT,
            StartScreen.DIGITAL_ID
    };

    private static final int[] TAB_NAMES = {
            R.string.tomyfriends_simple,
            R.string.tab_intro,
            R.string.tab_chant,
            R.string.tab_study,
            R.string.tab_connect,
            R.string.tab_digital_id
    };

    @NonNull
    public static Intent makeIntentChant(@NonNull Context context, boolean timerRunOut) {
        return new Intent(context, Router.class)
                .putExtra(ARG_CHANT, true)
                .putExtra(ARG_TIMER_RUN_OUT, timerRunOut);
    }

    @NonNull
    public static Intent makeIntentDigitalId(@NonNull Context context) {
        return new Intent(context, Router.class)
                .putExtra(ARG_DIGITAL_ID, true);
    }

    @NonNull
    public static Intent makeIntentFromNotification(@NonNull Context context, String url, String title) {
        return new Intent(context, Router.class)
                .putExtra(ARG_URL, url)
                .putExtra(ARG_TITLE, title);
    }

    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router);

        tabs = findViewById(R.id.tabs);
        for (int name : TAB_NAMES) {
            tabs.addTab(tabs.newTab().setText(name), false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab);
            }
        });

        if (savedInstanceState == null) {
            route(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        route(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.router_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(SettingsActivity.makeIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void route(@NonNull Intent intent) {
        setTitle(R.string.application_name);
        if (intent.hasExtra(ARG_URL)) {
            setTitle(intent.getStringExtra(ARG_TITLE));
            show(WebViewSGI.newInstance(intent.getStringExtra(ARG_URL)));
            // While the page shows, no tab looks selected (a new strip draws every tab as selected).
            for (int i = 0; i < tabs.getTabCount(); i++) {
                ((View) tabs.getTabAt(i).view).setSelected(false);
            }
            tabs.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        } else if (intent.getBooleanExtra(ARG_CHANT, false)) {
            if (intent.getBooleanExtra(ARG_TIMER_RUN_OUT, false)) {
                Utils.wakeUpDevice(this);
            }
            select(StartScreen.CHANT_STOPWATCH);
        } else if (intent.getBooleanExtra(ARG_DIGITAL_ID, false)) {
            select(StartScreen.DIGITAL_ID);
        } else {
            select(SettingsPreferences.create(this).startScreen());
        }
    }

    private void select(@NonNull StartScreen screen) {
        final StartScreen tab = screen == StartScreen.CHANT_TIMER ? StartScreen.CHANT_STOPWATCH : screen;
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == tab) {
                tabs.getTabAt(i).select();
                // The strip can scroll to the tab only once it is laid out.
                final int position = i;
                tabs.post(() -> tabs.setScrollPosition(position, 0f, false));
            }
        }
    }

    /** Shows the tab's content; a tab tapped after a page from a notification looks selected again. */
    private void showTab(@NonNull TabLayout.Tab tab) {
        ((View) tab.view).setSelected(true);
        tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
        show(content(TABS[tab.getPosition()]));
    }

    private void show(@NonNull Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.router_container, fragment)
                .commitNowAllowingStateLoss();
    }

    @NonNull
    private Fragment content(@NonNull StartScreen screen) {
        switch (screen) {
            case INTRO:
                return Intro.newInstance();
            case STUDY:
                return StudyTab.newInstance();
            case CHANT_STOPWATCH:
            case CHANT_TIMER:
                return ChantFragment.newInstance();
            case CONNECT:
                return WebViewSGI.newInstance(getString(R.string.url_find_us));
            case DIGITAL_ID:
                // The card needs a stored sign-in and a password or fingerprint check in this run.
                return ((SGI) getApplication()).isAuthInCurrentSession()
                        && AuthStateManager.getInstance(this).getCurrent().isAuthorized()
                        ? DigitalCardTab.newInstance() : LoginTab.newInstance();
            default:
                return WebViewSGI.newInstance(getString(R.string.url_toMyFriends));
        }
    }
}
