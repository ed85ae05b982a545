/*
 * Binds to ChantService once per connect() call and hands the ChantController it exposes to the
 * listener. Each Subscription is its own ServiceConnection. Its constructor starts the bind.
 * onServiceConnected takes the controller from the binder, calls onConnected and registers the
 * listener for controller events. unsubscribe() reverses these steps in order, calling
 * onDisconnected only if a controller was received.
 */
package com.milavia.chant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.milavia.utilities.Subscription;

class ChantConnectionImpl extends ChantConnection {

    private final Context context;

    ChantConnectionImpl(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Subscription connect(@NonNull ChantConnectionListener listener) {
        return new SubscriptionImpl(listener);
    }

    private class SubscriptionImpl implements Subscription, ServiceConnection {

        private ChantConnectionListener listener;
        private ChantController chantController;
        private Subscription chantSubscription;
        /**
         * Set by unsubscribe(); a connection callback that arrives afterwards is ignored, so the
         * dropped listener is not called.
         */
        private boolean unsubscribed;

        SubscriptionImpl(@NonNull ChantConnectionListener listener) {
            this.listener = listener;
            final Intent intent = ChantService.makeIntent(context);
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void unsubscribe() {
            if (isActive()) {
                unsubscribed = true;

                if (chantController != null) {
                    listener.onDisconnected();
                }
                this.listener = null;

                if (chantSubscription != null) {
                    chantSubscription.unsubscribe();
                    chantSubscription = null;
                }
                // Unbinding comes last, after the listener registration on the controller has been
                // removed.
                context.unbindService(this);
            }
        }

        @Override
        public boolean isActive() {
            return !unsubscribed;
        }

        @NonNull
        @Override
        public Subscription accept(@NonNull Visitor visitor) {
            visitor.visit(this);
            return this;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!unsubscribed) {
                // The cast expects the binder to come from ChantService, which is the service
                // bound in the constructor.
                final ChantService.ChantBinder binder = (ChantService.ChantBinder) service;
                chantController = binder.chantController();

                bind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the controller reference is dropped; the bind and the listener stay in place,
            // and a later onServiceConnected calls bind() again with the new controller.
            chantController = null;
        }

        private void bind() {
            listener.onConnected(chantController);
            chantSubscription = chantController.registerListener(listener);
        }
    }
}
