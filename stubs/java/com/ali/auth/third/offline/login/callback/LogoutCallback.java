// Stand-in for the sign-in SDK's logout callback.
package com.ali.auth.third.offline.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
