/*
 * Ties one listener's registration to a Subscription, so cancelling it removes exactly that
 * listener from the Listeners it was added to.
 */
package com.milavia.utilities;

import android.support.annotation.NonNull;

import ru.noties.listeners.Listeners;

/**
 * Adds the listener on construction and removes it on unsubscribe.
 */
public class SubscriptionImpl<T> implements Subscription {

    private final Listeners<T> listeners;
    private final T listener;
    private boolean active;

    public SubscriptionImpl(@NonNull Listeners<T> listeners, @NonNull T listener) {
        this.listeners = listeners;
        this.listener = listener;
        this.listeners.add(listener);
        this.active = true;
    }

    @Override
    public void unsubscribe() {
        // The active flag makes unsubscribe idempotent, so the listener is removed only once even
        // when a composite also cancels it.
        if (active) {
            active = false;
            listeners.remove(listener);
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @NonNull
    @Override
    public Subscription accept(@NonNull Visitor visitor) {
        // Returning this lets a caller create, register with a visitor and keep the subscription
        // in one expression.
        visitor.visit(this);
        return this;
    }
}
