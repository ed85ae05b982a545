/*
 * Stores the settings in the default SharedPreferences under two int keys, with the start screen
 * kept as its enum ordinal. SubscriptionImpl registers itself as a SharedPreferences listener when
 * constructed. It forwards only changes to those two keys to its OnChangedListener, until
 * unsubscribe unregisters it and drops both references.
 */
package com.milavia.activities.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.milavia.sgi.BuildConfig;
import com.milavia.utilities.Subscription;

class SettingsPreferencesImpl extends SettingsPreferences {

    private static final String KEY_DAIMOKU_RATE = "pref_chanting_rate";
    private static final String KEY_START_SCREEN = "pref_start_screen";

    /**
     * Used whenever no rate has been saved yet.
     */
    private static final int DEF_DAIMOKU_RATE = BuildConfig.DEF_DAIMOKU_RATE;
    private static final int DEF_START_SCREEN = StartScreen.TO_MY_FRIENDS.ordinal();

    private static class SubscriptionImpl implements Subscription, SharedPreferences.OnSharedPreferenceChangeListener {

        private SettingsPreferencesImpl preferences;
        private SettingsPreferences.OnChangedListener listener;

        SubscriptionImpl(@NonNull SettingsPreferencesImpl preferences, @NonNull SettingsPreferences.OnChangedListener listener) {
            this.preferences = preferences;
            this.listener = listener;
            this.preferences.preferences.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void unsubscribe() {
            // A null listener marks an ended subscription, so repeated unsubscribe calls do
            // nothing.
            if (listener != null) {
                preferences.preferences.unregisterOnSharedPreferenceChangeListener(this);
                listener = null;
                preferences = null;
            }
        }

        @Override
        public boolean isActive() {
            return listener != null;
        }

        @NonNull
        @Override
        public Subscription accept(@NonNull Subscription.Visitor visitor) {
            visitor.visit(this);
            return this;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Changes to any other key in the shared file are ignored, and the null check skips
            // delivery once unsubscribed.
            if (listener != null && (KEY_DAIMOKU_RATE.equals(key) || KEY_START_SCREEN.equals(key))) {
                listener.onSettingsChanged(preferences);
            }
        }
    }

    private final SharedPreferences preferences;

    SettingsPreferencesImpl(@NonNull Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int daimokuRate() {
        return preferences.getInt(KEY_DAIMOKU_RATE, DEF_DAIMOKU_RATE);
    }

    @Override
    public void daimokuRate(int value) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        // Registered change listeners, including SubscriptionImpl, are notified.
        preferences.edit().putInt(KEY_DAIMOKU_RATE, value).apply();
    }

    @Override
    @NonNull
    public StartScreen startScreen() {
        int startScreen = preferences.getInt(KEY_START_SCREEN, DEF_START_SCREEN);
        final StartScreen[] values = StartScreen.values();
        // An out-of-range ordinal falls back to index 0, not to DEF_START_SCREEN. For example, a
        // stored 9 when fewer constants exist returns the first StartScreen.
        if (startScreen < 0 || startScreen >= values.length) {
            startScreen = 0;
        }
        return values[startScreen];
    }

    @Override
    public void startScreen(@NonNull StartScreen value) {
        // The stored number depends on declaration order, so reordering StartScreen changes which
        // screen existing saved values select.
        preferences.edit().putInt(KEY_START_SCREEN, value.ordinal()).apply();
    }

    @NonNull
    @Override
    public Subscription registerOnChangedListener(@NonNull SettingsPreferences.OnChangedListener l) {
        return new SubscriptionImpl(this, l);
    }
}
