/*
 * Abstract access to two stored settings, daimoku rate and start screen, each with a getter and a
 * setter overload, plus a change subscription. create returns the SharedPreferences-backed
 * implementation bound to the application context rather than the caller's.
 */
package com.milavia.activities.settings;

import android.content.Context;
import android.support.annotation.NonNull;

import com.milavia.utilities.Subscription;

public abstract class SettingsPreferences {

    public interface OnChangedListener {

        void onSettingsChanged(@NonNull SettingsPreferences settings);
    }

    @NonNull
    public static SettingsPreferences create(@NonNull Context context) {
        return new SettingsPreferencesImpl(context.getApplicationContext());
    }

    public abstract int daimokuRate();

    public abstract void daimokuRate(int value);

    @NonNull
    public abstract StartScreen startScreen();

    public abstract void startScreen(@NonNull StartScreen value);

    @NonNull
    public abstract Subscription registerOnChangedListener(@NonNull OnChangedListener l);
}
