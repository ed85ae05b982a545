package com.milavia.utilities;

import android.support.annotation.NonNull;

/**
 * A registration that can be cancelled. Visitors collect subscriptions, e.g. {@link CompositeSubscription}.
 */
public interface Subscription {

    interface Visitor {
        void visit(@NonNull Subscription subscription);
    }

    void unsubscribe();

    boolean isActive();

    @NonNull
    Subscription accept(@NonNull Visitor visitor);
}
