// Stand-in for the venue-protocol library's account interface, second form: adds login-result listeners.
package com.zalriria.android.venueprotocol.helpers;

public interface UserManagerV2Helper extends UserManagerHelper {
    void addLoginResultListener(ResultListener resultListener);

    void removeLoginResultListener(ResultListener resultListener);
}
