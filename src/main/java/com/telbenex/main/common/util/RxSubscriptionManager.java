/*
 * A single shared registry of RxJava subscriptions: added ones are held in a set until
 * removeSubscription ends and drops them.
 */
package com.telbenex.main.common.util;

import java.util.HashSet;
import java.util.Set;

import rx.Subscription;

/**
 * Keeps running subscriptions so they can be ended from anywhere.
 */
public class RxSubscriptionManager {
    private static final RxSubscriptionManager instance = new RxSubscriptionManager();
    private final Set<Subscription> subscriptions = new HashSet<>();

    public static RxSubscriptionManager getInstance() {
        return instance;
    }

    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    public void removeSubscription(Subscription subscription) {
        if (subscription != null) {
            // It unsubscribes even if the subscription was never added; null is ignored in both
            // methods.
            subscription.unsubscribe();
            subscriptions.remove(subscription);
        }
    }
}
