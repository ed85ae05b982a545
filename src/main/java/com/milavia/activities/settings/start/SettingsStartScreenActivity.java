/*
 * Lets the user pick the screen the app opens on, shown as a header and one option per StartScreen
 * separated by dividers. The list is rebuilt from SettingsPreferences on every start and whenever
 * the preferences change, through a listener registered in onCreate and removed in onDestroy.
 * Tapping an option only writes the chosen screen to the preferences; the change listener then
 * rebuilds the items so the check mark moves. Leaving the screen by finishing prepares the
 * settings back transition.
 */
package com.milavia.activities.settings.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.milavia.activities.BaseActivity;
import com.milavia.activities.settings.SettingsPreferences;
import com.milavia.activities.settings.SettingsUtils;
import com.milavia.activities.settings.StartScreen;
import com.milavia.sgi.R;
import com.milavia.utilities.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.noties.vt.ViewTypesAdapter;

public class SettingsStartScreenActivity extends BaseActivity {

    private ViewTypesAdapter<StartScreenItem> adapter;

    private SettingsPreferences preferences;
    private Subscription preferencesSubscription;

    public static Intent makeIntent(@NonNull Context context) {
        return new Intent(context, SettingsStartScreenActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_start_screen);
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Each item class is registered with the view type that draws it, and only options get a
        // click handler. The handler reads the preferences field when a click arrives, after
        // onCreate has assigned it below.
        adapter = ViewTypesAdapter.builder(StartScreenItem.class)
                .register(StartScreenItem.Divider.class, new StartScreenView.DividerView(), null)
                .register(StartScreenItem.Header.class, new StartScreenView.HeaderView(), null)
                .register(StartScreenItem.Option.class, new StartScreenView.OptionView(),
                        (value, holder) -> preferences.startScreen(value.screen()))
                .setHasStableIds(true)
                .build(this);

        recyclerView.setAdapter(adapter);

        preferences = SettingsPreferences.create(this);
        // The subscription is kept so onDestroy can unregister the listener.
        preferencesSubscription = preferences.registerOnChangedListener(this::bindItems);

        findViewById(R.id.app_bar_back).setOnClickListener(view -> finish());
    }

    /**
     * Builds a header, then for each screen a divider followed by its option, then a closing
     * divider. Each divider's id is the list size when it is added, so ids are distinct and repeat
     * between rebuilds: with two screens the dividers get ids 1, 3 and 5.
     */
    private void bindItems(@NonNull SettingsPreferences preferences) {
        final List<StartScreenItem> items = new ArrayList<>();
        items.add(StartScreenItem.header(getString(R.string.settings_start_screen_header_text)));
        final StartScreen selectedScreen = preferences.startScreen();
        final StartScreen[] screens = StartScreen.values();

        // Сортируем экраны в порядке StartScreen.position
        Arrays.sort(screens, (left, right) -> left.position() - right.position());

        for (StartScreen screen : screens) {
            items.add(StartScreenItem.divider(items.size()));
            // Only the option whose screen equals the stored start screen is marked selected.
            items.add(StartScreenItem.option(screen, selectedScreen == screen));
        }

        items.add(StartScreenItem.divider(items.size()));

        adapter.setItems(items);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Builds the list each time the screen becomes visible, including the first time after
        // onCreate.
        bindItems(preferences);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The transition is prepared here only when the back press actually finished the activity.
        if (isFinishing()) {
            SettingsUtils.prepareBackTransition(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish so every way of closing, including the app bar back button,
        // gets the back transition.
        SettingsUtils.prepareBackTransition(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops preference callbacks from rebuilding items for a destroyed activity.
        preferencesSubscription.unsubscribe();
    }
}
