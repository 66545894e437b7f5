/*
 * Lets ActivityResultListener objects be registered for activity results and unregistered again
 * later.
 */
package com.ixnelio.callbacks;

public interface ActivityResultSubscriber {
    void addOnActivityResultSubscription(ActivityResultListener listener);

    void removeOnActivityResultSubscription(ActivityResultListener listener);
}
