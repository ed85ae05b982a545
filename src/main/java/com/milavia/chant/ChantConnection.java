/*
 * Entry point for binding to the chant service: create() returns the concrete implementation, and
 * connect() starts a connection that the returned Subscription ends. The listener gets connect and
 * disconnect events plus the ChantListener callbacks it inherits.
 */
package com.milavia.chant;

import android.content.Context;
import android.support.annotation.NonNull;

import com.milavia.utilities.Subscription;

public abstract class ChantConnection {

    @NonNull
    public static ChantConnection create(@NonNull Context context) {
        return new ChantConnectionImpl(context);
    }

    @NonNull
    public abstract Subscription connect(@NonNull ChantConnectionListener listener);

    public interface ChantConnectionListener extends ChantListener {

        void onConnected(@NonNull ChantController chantController);

        void onDisconnected();
    }
}
