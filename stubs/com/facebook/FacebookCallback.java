// Stand-in for the Facebook SDK's com.facebook.FacebookCallback (the SDK is not available here).
// Only onCancel is ever called: the stand-in login always answers cancelled.
package com.facebook;

/**
 * In the SDK all three methods are abstract and must be implemented.
 */
public interface FacebookCallback<RESULT> {

    // Each answer does nothing unless the callback overrides it.
    default void onSuccess(RESULT result) {
    }

    default void onCancel() {
    }

    default void onError(FacebookException error) {
    }
}
