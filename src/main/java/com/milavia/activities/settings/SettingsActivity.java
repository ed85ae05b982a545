/*
 * Shows the settings menu as a RecyclerView list of dividers and clickable text rows. bindItems
 * rebuilds the whole list from SettingsPreferences on every onStart, and whenever the rate or
 * start-screen preference changes, so row descriptions follow the stored values. A row click
 * dispatches on its SettingsItem.Type: it either opens a sub-screen with a forward transition or
 * runs an action in place. The preferences subscription is made in onCreate and released in
 * onDestroy.
 */
package com.milavia.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavia.activities.BaseActivity;
import com.milavia.activities.settings.reminders.RemindersActivity;
import com.milavia.activities.settings.start.SettingsStartScreenActivity;
import com.milavia.sgi.R;
import com.milavia.utilities.Subscription;
import com.milavia.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import ru.noties.debug.Debug;
import ru.noties.vt.ViewTypesAdapter;

public class SettingsActivity extends BaseActivity {

    public static Intent makeIntent(@NonNull Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    private ViewTypesAdapter<SettingsItem> adapter;
    private SettingsPreferences preferences;

    private Subscription preferencesSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only Text rows get a click handler. Dividers are registered with null, so they do not
        // react to taps.
        adapter = ViewTypesAdapter.builder(SettingsItem.class)
                .register(SettingsItem.Divider.class, new SettingsView.DividerType(), null)
                .register(SettingsItem.Text.class, new SettingsView.TextType(), ((item, holder) -> onItemClicked(item.type())))
                .setHasStableIds(true)
                .build(this);
        recyclerView.setAdapter(adapter);

        preferences = SettingsPreferences.create(this);
        // Calls bindItems whenever one of the two watched preferences changes, for example after
        // DaimokuRateActivity saves a new rate. The handle is kept for unsubscribing in onDestroy.
        preferencesSubscription = preferences.registerOnChangedListener(this::bindItems);

        findViewById(R.id.app_bar_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinding on each start covers both the first display and returns from sub-screens.
        bindItems(preferences);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops preference changes from calling bindItems after this activity is destroyed.
        preferencesSubscription.unsubscribe();
    }

    private void onItemClicked(@NonNull SettingsItem.Type type) {
        Debug.i(type);

        // Actions that open no screen leave intent null, so the start-and-transition step below is
        // skipped.
        Intent intent = null;
        switch (type) {
            case DAIMOKU_RATE: {
                intent = DaimokuRateActivity.makeIntent(this);
                break;
            }
            case DAIMOKU_COUNT: {
                intent = DaimokuCountActivity.makeIntent(this);
                break;
            }
            case START_SCREEN: {
                intent = SettingsStartScreenActivity.makeIntent(this);
                break;
            }
            case REMINDERS: {
                intent = RemindersActivity.makeIntent(this);
                break;
            }
            case SEND_FEEDBACK: {
                sendFeedback();
                break;
            }
            case RATE_THE_APP: {
                SettingsUtils.rateTheApp(this);
                break;
            }
            // Every current Type has a case above, so this is reached only if a constant is added
            // to the enum without a case here.
            default: {
                throw new IllegalStateException("Unknown SettingsItem.Type: " + type);
            }
        }

        if (intent != null) {
            startActivity(intent);
            SettingsUtils.prepareForwardTransition(this);
        }
    }

    /**
     * The order of the adds is the on-screen order. Only the rate row and the start-screen row
     * carry a description, and both are built from the passed preferences.
     */
    private void bindItems(@NonNull SettingsPreferences preferences) {

        final List<SettingsItem> items = new ArrayList<>();
        final Resources resources = getResources();

        items.add(SettingsItem.text(
                SettingsItem.Type.DAIMOKU_RATE,
                resources.getString(R.string.pref_chanting_rate_title),
                resources.getString(R.string.daimoku_per_minute, preferences.daimokuRate())
        ));

        items.add(SettingsItem.text(
                SettingsItem.Type.DAIMOKU_COUNT,
                resources.getString(R.string.settings_change_daimoku_screen_title)
        ));

        items.add(SettingsItem.text(
                SettingsItem.Type.START_SCREEN,
                resources.getString(R.string.settings_start_screen_title),
                resources.getString(SettingsUtils.startScreenName(preferences.startScreen()))
        ));

        items.add(SettingsItem.divider());

        items.add(SettingsItem.text(
                SettingsItem.Type.REMINDERS,
                resources.getString(R.string.settings_reminders_title)
        ));

        items.add(SettingsItem.divider());

        items.add(SettingsItem.text(
                SettingsItem.Type.SEND_FEEDBACK,
                resources.getString(R.string.settings_feedback_title)
        ));

        items.add(SettingsItem.text(
                SettingsItem.Type.RATE_THE_APP,
                resources.getString(R.string.settings_rate_the_app_title)
        ));

        // Replaces the full list on each call rather than patching single rows.
        adapter.setItems(items);
    }

    private void sendFeedback() {
        // If SettingsUtils.sendFeedback reports failure, a warning is shown instead.
        if (!SettingsUtils.sendFeedback(this)) {
            Utils.showWarning(this, getString(R.string.feedback_subj_not_configured));
        }
    }
}
