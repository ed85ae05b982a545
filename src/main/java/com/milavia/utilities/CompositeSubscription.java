/*
 * Each visited subscription is stored until unsubscribe cancels the whole batch in insertion
 * order.
 */
package com.milavia.utilities;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects subscriptions and unsubscribes them all at once.
 */
public class CompositeSubscription implements Subscription.Visitor {

    private final List<Subscription> subscriptions = new ArrayList<>();

    @Override
    public void visit(@NonNull Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void unsubscribe() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        // Clearing afterwards makes a second call a no-op and lets the same composite collect a
        // new batch.
        subscriptions.clear();
    }
}
